/*
 * Changes the user's password. Tapping sure copies the current password and the new one typed
 * twice into fields, then a background task posts them with ac=updatepassword. The server's msg is
 * then shown as a toast. A progress dialog opens before the request and is cancelled when it ends,
 * whatever the result.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordmodifyActivity extends Activity implements
		OnClickListener {
	private ImageButton back;
	private EditText password_et, password_new1_et, password_new2_et;
	private Button sure;
	private ProgressDialog pd;
	/**
	 * Written on the background thread and read in onPostExecute. It holds either the server msg
	 * or the local failure text.
	 */
	private String status;
	private String password,password_new1,password_new2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enrollacc); 
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		sure.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void initData() {
	}

	private void initView() {
		password_et = (EditText) findViewById(R.id.password);
		password_new1_et = (EditText) findViewById(R.id.password_new1);
		password_new2_et = (EditText) findViewById(R.id.password_new2);
		sure = (Button) findViewById(R.id.sure);
		back = (ImageButton) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			// The three texts are read on the UI thread here, so doInBackground never reads the
			// views. No local check is made: empty or unequal new passwords are sent exactly as
			// typed.
			password = password_et.getText().toString();
			password_new1 = password_new1_et.getText().toString();
			password_new2 = password_new2_et.getText().toString();
			AsyncGetData();
			break;		
		}
	}

	/*
	 * 网络链接
	 */
	private void AsyncGetData() {

		new AsyncTask<Void, Void, String>() {

			protected void onPreExecute() {
				super.onPreExecute();
				pd = new ProgressDialog(PasswordmodifyActivity.this);
				pd.setMessage("正在努力加载...");
				pd.show();

			};

			@Override
			protected String doInBackground(Void... arg0) {
				if (NetUtil.checkNet(getApplicationContext())) {
					SharedPreferences preferences_userInfo = getSharedPreferences(
							"userInfo", Context.MODE_PRIVATE);
					String usertype = preferences_userInfo
							.getString("usertype", "");
					String usercode = preferences_userInfo
							.getString("usercode", "");

					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> map = new HashMap<String, String>();
					map.put("ac", "updatepassword");
					map.put("password", password);
					map.put("newpasswd1", password_new1);
					map.put("newpasswd2", password_new2);
					String result = clientUtil.sendPost(
							"http://server.example:8068/app/plugsJiaXiaoDB.do?",
							map, getApplicationContext());

					try {
						// A reply that isn't JSON, or has no msg string, goes to the catch. The
						// catch returns a local failure text, so the user still gets a toast.
						JSONObject jsonObject = new JSONObject(result);

						status = jsonObject.getString("msg");

						return status;

					} catch (Exception e) {
						e.printStackTrace();
						status = "密码修改失败";
						return status;
					}

				} else {
					// Toasts must be shown on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "无网络",Toast.LENGTH_SHORT)
									.show();
						}
					});
				}

				// Reached only when offline. Returning null makes onPostExecute skip its toast,
				// because the no-network toast was already posted.
				return null;
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					Toast.makeText(getApplicationContext(),
							status,
							Toast.LENGTH_SHORT).show();
				}
				// Runs for every result, null included, so the dialog is closed on each path.
				pd.cancel();
			}
		}.execute();
	}
}
