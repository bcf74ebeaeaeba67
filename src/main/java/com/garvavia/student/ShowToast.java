/*
 * Shows a short toast of the given text with the given context.
 */
package com.garvavia.student;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示提示信息
 */
public class ShowToast {
	public static void Showtoasts(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
