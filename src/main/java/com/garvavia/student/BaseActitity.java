package com.garvavia.student;

import android.app.Activity;

/**
 * 欢迎页面的基类
 */
public class BaseActitity extends Activity {
}
