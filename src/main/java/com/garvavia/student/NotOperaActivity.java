/*
 * Shows a fixed placeholder screen from the notopera layout and has no logic of its own.
 */
package com.garvavia.student;

import android.app.Activity;
import android.os.Bundle;

/**
 * 用来提示该功能未开发
 * 
 */
public class NotOperaActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notopera);
	}
}
