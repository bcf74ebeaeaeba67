/*
 * Checks that account and password are filled in, then posts them in a background task behind a
 * progress dialog. On status "1" it copies the user fields into the userInfo preferences and opens
 * the main tabs. The stored sessionId and auth are what HttpClientUtil sends as the cookie on
 * later requests.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends Activity implements OnClickListener {
	/** 登录返回中存入 userInfo 的字段 */
	private static final String[] USER_KEYS = { "uid", "name", "usertype", "usercode", "sessionId",
			"auth", "schoolname", "gradename", "classname", "picturepath", "balance", "credit", "rank",
			"isBanZhuRen" };
	private EditText account_et, password_et;
	private Button login_bt;
	private ProgressDialog pd;
	private String account, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		account_et = (EditText) findViewById(R.id.account_et);
		password_et = (EditText) findViewById(R.id.password);
		login_bt = (Button) findViewById(R.id.login_bt);
		login_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the account is trimmed; the password is sent as typed.
		account = account_et.getText().toString().trim();
		password = password_et.getText().toString();
		if ("".equals(account) || "".equals(password)) {
			Toast.makeText(getApplicationContext(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		AsyncLogin();
	}

	/*
	 * 网络链接
	 */
	private void AsyncLogin() {
		new AsyncTask<Void, Void, JSONObject>() {
			// Text for the failure toast: this default, or "无网络" when offline, or the server's msg
			// field when the reply parses.
			private String msg = "登录失败";

			protected void onPreExecute() {
				pd = new ProgressDialog(LoginActivity.this);
				pd.setMessage("正在登录...");
				pd.show();
			};

			@Override
			protected JSONObject doInBackground(Void... arg0) {
				if (!NetUtil.checkNet(getApplicationContext())) {
					msg = "无网络";
					return null;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("ac", "login");
				map.put("username", account);
				map.put("password", password);
				String result = new HttpClientUtil().sendPost(
						"http://server.example:8068/app/plugsJiaXiaoDB.do?", map, getApplicationContext());
				try {
					JSONObject user = new JSONObject(result).getJSONArray("login").getJSONObject(0);
					msg = user.optString("msg", msg);
					// A reply that parses but has another status still yields null, and its msg is
					// what the toast shows.
					return "1".equals(user.getString("status")) ? user : null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(JSONObject user) {
				// Dismissed first so it closes on failure as well as success.
				pd.cancel();
				if (user == null) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences.Editor editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
				for (String key : USER_KEYS) {
					// A key missing from the reply is stored as empty, so no value from an earlier
					// login survives.
					editor.putString(key, user.optString(key, ""));
				}
				// Committed synchronously, before the next screen starts and reads these values.
				editor.commit();
				startActivity(new Intent(LoginActivity.this, MainTabActvity.class));
				// Finishing keeps back from returning to the login form.
				finish();
			}
		}.execute();
	}
}
