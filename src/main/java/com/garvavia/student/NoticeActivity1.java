/*
 * Fetches a single page of announcements with a POST (curPage 1, pageSize 2) and lists them. The
 * reply is parsed into maps of content, title and time, which are appended to notice_list. Both
 * the adapter and the click handler read notice_list; a click opens NewsContentsActivity with that
 * map's fields. A progress dialog is opened before the request and cancelled when the result
 * arrives.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeActivity1 extends Activity implements OnClickListener {
	ImageButton back;
	ListView notice_listview;
	private Map<String, String> notice_map;
	/**
	 * Filled on the background thread, then read by the adapter and the click handler. Nothing in
	 * this class clears it.
	 */
	private List<Map<String, String>> notice_list = new ArrayList<Map<String, String>>();
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice);
		initView();
		initData();
		setListener();
		initViewPager();
	}
	
	
	private void initViewPager() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(NoticeActivity1.this);
		viewpager.run();
	}


	private void initData() {
		AsyncGetData();
	}


	private void setListener() {
		back.setOnClickListener(this);
	}

	private void initView() {
		notice_listview = (ListView) findViewById(R.id.notice_listview);
		back = (ImageButton) findViewById(R.id.back);
		notice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position - 1 maps the tapped row to notice_list, so position 1 opens the
						// first notice.
						Map<String, String> noticebean = notice_list
								.get(position - 1);
						Intent intent = new Intent(getApplicationContext(),
								NewsContentsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", noticebean.get("title"));
						bundle.putString("time", noticebean.get("time"));
						bundle.putString("content", noticebean.get("content"));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}
	
	/*
	 * 网络链接
	 */
	private void AsyncGetData() {

		new AsyncTask<Void, Void, List<Map<String, String>>>() {

			// Runs on the UI thread before the background work. onPostExecute cancels pd whatever
			// the result.
			protected void onPreExecute() {
				super.onPreExecute();
				pd = new ProgressDialog(NoticeActivity1.this);
				pd.setMessage("正在努力加载...");
				pd.show();

			};

			@Override
			protected List<Map<String, String>> doInBackground(Void... arg0) {
				// When offline, no request is made: a toast is posted to the UI thread and the
				// task returns null.
				if (NetUtil.checkNet(getApplicationContext())) {
					SharedPreferences preferences_userInfo = getSharedPreferences(
							"userInfo", Context.MODE_PRIVATE);
					String usertype = preferences_userInfo
							.getString("usertype", "");
					String usercode = preferences_userInfo
							.getString("usercode", "");
					
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> map = new HashMap<String, String>();
					map.put("ac", "announcement");
					map.put("curPage", "1");
					map.put("pageSize", "2");
					String result = clientUtil.sendPost("http://server.example:8068/app/plugsJiaXiaoDB.do?", map,getApplicationContext());
					
					try {
						// Expected shape: an announcement array whose first element holds its own
						// announcement array of {content, title, time} objects. Only that first
						// outer element is read. A missing key, an empty array or a non-JSON reply
						// throws, is printed, and ends in null.
						JSONObject jsonObject = new JSONObject(result);

						JSONArray jsonArray = jsonObject
								.getJSONArray("announcement");
						
						JSONObject jsonObject_object = (JSONObject) jsonArray.get(0);
						
						JSONArray jsonArray_content = jsonObject_object
								.getJSONArray("announcement");
						for (int i = 0; i < jsonArray_content.length(); i++) {
							notice_map = new HashMap<String, String>();
							JSONObject noticeObject = jsonArray_content.getJSONObject(i);
							String content = noticeObject.getString("content");
							notice_map.put("content", content);
							String title = noticeObject.getString("title");
							notice_map.put("title", title);
							String time = noticeObject.getString("time");
							notice_map.put("time", time);

							notice_list.add(notice_map);
						}
						// Returns the shared list itself. onPostExecute only checks it for null,
						// and the adapter reads the field directly.
						return notice_list;
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					// Toasts must be shown on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"无网络", 1000).show();
						}
					});
				}
				
				return null;
			}

			// null means no network or a parse failure and shows the no-data toast. Otherwise a
			// new adapter is set over notice_list.
			protected void onPostExecute(List<Map<String, String>> result) {
				if(result==null){
					Toast.makeText(getApplicationContext(),
							"无数据", 1000).show();
					}else{
						notice_listview.setAdapter(new MyAdapter());
					}
				pd.cancel();
			}
		}.execute();
	}

	
	private class MyAdapter extends BaseAdapter {
		private TextView title;
		private TextView content;
		private TextView time;

		@Override
		public int getCount() {
			return notice_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew. Only content and time are filled, so the title view keeps
			// its layout text.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.notice_item, parent, false);
			
			title = (TextView) view.findViewById(R.id.title);	
			content = (TextView) view.findViewById(R.id.content);
			time = (TextView) view.findViewById(R.id.time);
			
			content.setText(notice_list.get(position).get("content"));
			time.setText(notice_list.get(position).get("time"));

			return view;
		}
	}
	
	
}
