/*
 * Sends free-text feedback to the school server. The submit button rejects an empty entry;
 * otherwise a background task posts the text with a fixed title and reads a status code back. A
 * progress dialog is shown before the request and cancelled when the result arrives, and onDestroy
 * dismisses it if the activity closes first. A status of "1" shows success and clears the input;
 * anything else, including no network or an unreadable reply, shows failure.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggestionBackActivity extends Activity implements View.OnClickListener {

	private EditText suggest_content;
	private ImageButton submit;
	private ProgressDialog pd;
	/**
	 * Snapshot of the input taken on the UI thread at submit time; doInBackground reads this
	 * rather than the EditText.
	 */
	private String suggest_content1;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		suggest_content.setOnClickListener(this);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void initData() {
	}

	private void initView() {
		suggest_content = (EditText) findViewById(R.id.suggest_content);
		submit = (ImageButton) findViewById(R.id.submit);
		back = (ImageButton) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.submit:
			suggest_content1 = suggest_content.getText().toString();
			// Only a zero-length string is rejected; whitespace-only text is still sent.
			if ("".equals(suggest_content1)) {
				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				AsyncGetData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// pd stays null until the first submit creates it in onPreExecute.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	// 利用AsyncTask异步访问网络获取数据
	private void AsyncGetData() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				pd = new ProgressDialog(SuggestionBackActivity.this);
				pd.setMessage("正在努力加载...");
				pd.show();
			}

			// Holds the parsed status; each submit builds a new task, so the value never carries
			// over between submissions.
			private String status;

			@Override
			protected String doInBackground(Void... params) {

				if (NetUtil.checkNet(getApplicationContext())) {
					SharedPreferences preferences_userInfo = getSharedPreferences(
							"userInfo", MODE_PRIVATE);
					String usertype = preferences_userInfo.getString(
							"usertype", "");
					String usercode = preferences_userInfo.getString(
							"usercode", "");

					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("ac", "feedback");
					params1.put("title", "家校通");
					params1.put("content", suggest_content1);
					String result = clientUtil.sendPost("http://server.example:8068/school/plugsJiaXiaoDB.do?",
							params1, getApplicationContext());

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// Expected reply is {"feedback":[{"status":...}]}; only the first
						// element's status is used.
						JSONArray ja = jsonObject.getJSONArray("feedback");
						JSONObject jsonObject2 = (JSONObject) ja.get(0);
						status = jsonObject2.getString("status");

						return status;

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Toast 只能在主线程中显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG).show();
						}
					});
				}
				// Null when offline or after any exception; onPostExecute treats it like any
				// status other than "1".
				return null;
			}

			// 完善ui操作
			protected void onPostExecute(String result) {
				if ("1".equals(result)) {
					Toast.makeText(getApplicationContext(), "意见提交成功", Toast.LENGTH_SHORT)
							.show();
					suggest_content.setText("");

				} else {
					Toast.makeText(getApplicationContext(), "意见提交失败", Toast.LENGTH_SHORT)
							.show();
				}
				// Cancelled on every outcome, so the dialog closes after both success and failure.
				pd.cancel();
			}

		}.execute();
	}
}
