/*
 * Lets the user enter a title and content and post them to the school server as a class message.
 * The send button runs checkSend, which trims both fields and requires each to be non-empty before
 * starting AsynSend. The task shows a dialog and posts in the background, then either closes the
 * screen on a non-null reply or keeps it open with a failure toast so the user can retry. The back
 * button just finishes the activity.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class SendMessage extends Activity implements View.OnClickListener {

	private ImageButton back;
	private ImageButton send;
	private EditText etTitle;
	private EditText etContent;
	/**
	 * Set by checkSend on the UI thread before the task starts, then read by doInBackground.
	 */
	private String title;
	private String content;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features have to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_message);
		initView();
		setClickListener();
	}

	public void initView() {
		etTitle = (EditText) findViewById(R.id.et_send_title);
		etContent = (EditText) findViewById(R.id.et_send_context);
		back = (ImageButton) findViewById(R.id.back);
		send = (ImageButton) findViewById(R.id.send);
	}

	public void setClickListener() {
		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	public void checkSend() {
		title = etTitle.getText().toString().trim();
		content = etContent.getText().toString().trim();
		// The title is checked first, so with both fields empty only the title toast appears.
		if (title != "" && !"".equals(title)) {
			if (content != "" && !"".equals(content)) {
				AsynSend();
			} else {
				Toast.makeText(SendMessage.this, "内容不能为空", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(SendMessage.this, "标题不能为空", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void AsynSend() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Kept in a field so onPostExecute can cancel it on either outcome.
				dialog = new Dialog(SendMessage.this);
				dialog.setTitle("正在发送中...");
				dialog.show();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Any non-null reply counts as success; its content is not inspected.
				if (result != null) {
					Toast.makeText(SendMessage.this, "发送成功", Toast.LENGTH_SHORT)
							.show();
					dialog.cancel();
					finish();
				} else {
					Toast.makeText(SendMessage.this, "发送失败", Toast.LENGTH_SHORT)
							.show();
					dialog.cancel();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				// When offline, no request is made and null is returned, which onPostExecute
				// reports as a failure.
				if (NetUtil.checkNet(getApplicationContext())) {
					HttpClientUtil httpClientUtil = new HttpClientUtil();
					Map<String, String> params_values = new HashMap<String, String>();
					params_values.put("ac", "sendClassSMS");
					params_values.put("title", title);
					params_values.put("content", content);
					String response = httpClientUtil
							.sendPost(
									"http://school.example:8068/ezm/plugsJiaXiaoDB.do?", params_values, getApplicationContext());
					Log.d("sendPost", response);
					return response;
				}
				return null;
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			checkSend();
			break;

		}
	}
}
