/*
 * Shows a two-person chat screen and keeps it in step with a local store and a server. onCreate
 * reads both user ids and names from the launching intent, creates a table for the pair in a local
 * SQLite database, and loads that history into a list. Sending adds the message to the list and
 * the local store, then posts it to a server on a background task. Incoming messages reach the
 * screen through the broadcast receiver, which passes the newest entry from the application's
 * monitored list to a static handler. That handler appends the message only if it comes from this
 * chat's peer, using the static list, adapter and ids that onCreate and initView set up.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.app.MyApplication;
import com.garvavia.core.bean.ChatMsgEntity;
import com.garvavia.core.bean.Person_Monitor;
import com.garvavia.core.dao.ChattingOperate;
import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;
import com.garvavia.student.adpater.ChatMsgViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends Activity implements View.OnClickListener {
	private java.lang.String picturepath;
	/**
	 * Text posted by the next background send, built in send as the stored user name, a colon and
	 * the typed text; for example, name X and text hi give X:hi.
	 */
	private static String sendcontent;
	private java.lang.String name;
	private String topic;
	private static String fromuid;
	private static String touid;
	private static String toname;
	private static String fromname;
	private ProgressDialog pd;
	private TextView toname_tv;
	private String dates;
	private ImageButton mBtnHeadSetting;
	private Button mBtnBack;
	private Button mBtnSend;
	private EditText mEditTextContent;// 发送内容
	private static ListView mListView;
	private static ChatMsgViewAdapter mAdapter;
	/**
	 * Backing list shared by the adapter, send and the static handler; initData clears and refills
	 * it, the other two append to it.
	 */
	private static List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private static ChattingOperate operate;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_xiaohei);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		SharedPreferences userinfo = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		picturepath = userinfo.getString("picturepath", "");
		name = userinfo.getString("name", "");
		fromuid = getIntent().getStringExtra("fromuid");
		fromname = getIntent().getStringExtra("fromname");
		touid = getIntent().getStringExtra("touid");
		topic = getIntent().getStringExtra("topic");
		System.out.println("touid------------------" + touid);
		toname = getIntent().getStringExtra("toname");
		SQLiteDatabase db2 = SQLiteDatabase.openOrCreateDatabase(
				getDatabasePath("studenttalk.db").getPath(), null);
		// The table name is an underscore, then touid, then fromuid, so touid 7 and fromuid 3 give
		// table _73; IF NOT EXISTS keeps earlier history when the screen is reopened.
		db2.execSQL("CREATE TABLE IF NOT EXISTS " + quoteIdentifier("_" + touid + fromuid)
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid varchar(10),touid varchar(10),name varchar(10),pubtime varchar(40),content varchar(300),msgtype varchar(20),msgstate varchar(20),imgpath varchar(300))");
		db2.close();
		// Given the same ids and database path as the table created just above.
		operate = new ChattingOperate(this, touid, fromuid,
				getDatabasePath("studenttalk.db").getPath());
		initView();
		initData();
	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b", and
	 * the whole id string is read as one identifier.
	 */
	private static String quoteIdentifier(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStart() {
		super.onStart();
	}

	public void initView() {
		toname_tv = (TextView) findViewById(R.id.toname);
		toname_tv.setText(toname);
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		mBtnHeadSetting = (ImageButton) findViewById(R.id.right_btn);
		mBtnHeadSetting.setVisibility(View.GONE);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
	}

	public void initData() {
		mDataArrays.clear();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The copy into list_demo, the clear, and the indexed rebuild below put the history in
		// display order; for example [c,b,a] becomes [a,b,c].
		List<ChatMsgEntity> list = operate.seleteHistoryOfChat();
		List<ChatMsgEntity> list_demo = new ArrayList<ChatMsgEntity>();
		for (int j = 0; j < list.size(); j++) {
			list_demo.add(list.get(j));
		}
		list.clear();
		// history comes newest first; reverse it
		for (int i = 0; i < list_demo.size(); i++) {
			list.add(list_demo.get(list_demo.size() - i - 1));
		}
		if (list.size() > 0) {
			// Copies the ordered history into the shared list that the adapter shows.
			for (int i = 0; i < list.size(); i++) {
				mDataArrays.add(list.get(i));
				list.get(i).getImgpath();
				Boolean.valueOf((list.get(i).getMsgType()));
				System.out.println("11");

			}
		}
		// A fresh adapter is bound to the shared list, so later appends only need
		// notifyDataSetChanged to appear.
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String contString = mEditTextContent.getText().toString();
		// Empty input is ignored, so no blank message is stored or posted.
		if (contString.length() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
			dates = getDate();
			entity.setDate(getDate());
			entity.setName(fromname);
			// false marks an outgoing message; the handler sets true for received ones.
			entity.setMsgType(false);
			entity.setText(contString);
			sendcontent = name + ":" + contString;
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
			mEditTextContent.setText("");// 清空编辑框数据
			// Stored locally before the network post, so the message stays in history even if the
			// send fails.
			operate.addMessage(entity, fromuid, touid, fromname, true,
					picturepath);
			// Must run after sendcontent is set above, because the background task reads that
			// static field.
			AsyncGetData();
			mListView.setSelection(mListView.getCount() - 1);// 发送一条消息时，ListView显示选择最后一项
		}
	}

	/**
	 * Builds year-month-day hour:minute with no zero padding, so minute 7 shows as 7, not 07;
	 * Calendar months start at zero, hence the +1.
	 */
	private static String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String
				.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DATE));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);

		return sbBuffer.toString();
	}

	public void head_xiaohei(View v) {
		finish();
	}

	/**
	 * The progress dialog is shown on the UI thread before the post runs in the background.
	 * doInBackground returns "ok" only when the reply's first talk entry has status "1"; a
	 * different status, a parse error or no network all give null.
	 */
	private void AsyncGetData() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = new ProgressDialog(ChatActivity.this);
				pd.setMessage("正在发送...");
				pd.show();
			}
			protected String doInBackground(Void... params) {
				if (NetUtil.checkNet(getApplicationContext())) {
					SharedPreferences preferences_userInfo = getSharedPreferences(
							"userInfo", Context.MODE_PRIVATE);
					String utype = preferences_userInfo
							.getString("usertype", "");

					String ucode = preferences_userInfo
							.getString("usercode", "");
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("ac", "talk");
					params1.put("senduid", fromuid);
					params1.put("receiveuid", touid);
					params1.put("message", sendcontent);

					String reply = clientUtil.sendPost(
							"http://ezm.example:8068/ezm/pushtalk.do?", params1,
							getApplicationContext());
					System.out.println("sendPosts" + fromuid + "---" + touid
							+ "====" + sendcontent + reply);
					try {
						JSONObject jsonObject = new JSONObject(reply);
						JSONArray message = jsonObject.getJSONArray("talk");
						JSONObject jsonObject_to = (JSONObject) message.get(0);
						String states_st = jsonObject_to.getString("status");
						String msg = jsonObject_to.getString("msg");
						if (states_st.equals("1")) {
							return "ok";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// doInBackground runs off the UI thread, so the toast is posted back to the UI
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "请检查网络设置。",
									1000).show();
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Only null or "ok" can arrive here, so the dialog is cancelled in both branches.
				if (result == null) {
					pd.cancel();
					Toast.makeText(getApplicationContext(), "发送失败",
							1000).show();
				} else if (result.equals("ok")) {
					pd.cancel();
					Toast.makeText(getApplicationContext(), "发送成功",
							1000).show();
				}
			}

		}.execute();
	}
	
	private static int connt=0;
	/**
	 * Handles one incoming message at a time, posted by setDateForNews.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// only a message from the person this chat is with
			if (touid.equals(((Person_Monitor) msg.obj).getUid())) {
				Person_Monitor person = (Person_Monitor) msg.obj;
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setDate(getDate());
				// true marks a received message, as opposed to the false set in send.
				entity.setMsgType(true);
				entity.setText(person.getContent());
				entity.setName(person.getName());
				entity.setImgpath(person.getImagepath());
				entity.setFromid(person.getUid());
				mDataArrays.add(entity);
				// Without an adapter the entry still goes into the shared list but is not drawn;
				// initData clears that list when the screen is built.
				if(mAdapter!=null){ 
				mAdapter.notifyDataSetChanged();
				mAdapter.notifyDataSetInvalidated();
				mListView.setSelection(mListView.getCount()-1);}
			}
		}

	};

	/**
	 * Wraps the person in a Message and posts it, so the list update runs on the handler's thread
	 * rather than in the caller.
	 */
	public static void setDateForNews(Person_Monitor person) {
		Message message = new Message();
			message.obj = person;
			handler.sendMessage(message);

	}
	
	
	/**
	 * On each broadcast it waits 500 ms, gets the notification manager on first use, and forwards
	 * the last entry of the application's monitored list to the chat handler. An empty list
	 * forwards nothing.
	 */
	public static class TalkReceiver extends BroadcastReceiver{
		private String STARTRECEIVER="com.garvavia.student.STARTSERVICERECEIVER";
        private NotificationManager nm;
		public void onReceive(Context context, Intent intent) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if(nm==null){
		    	nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
            }
			MyApplication application = (MyApplication)context.getApplicationContext();
			List<Person_Monitor>persons_app=application.getMonitor_persons();
			// forward the newest received message to the chat list
			if(persons_app.size()!=0){
				setDateForNews(persons_app.get(persons_app.size()-1));
			}
		}
	}

}
