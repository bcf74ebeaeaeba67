/*
 * Shows the user's call history as a list of contacts with call and video buttons, and lets the
 * user filter it by name. onCreate loads records from CallNumberDao into call_persons and binds
 * MyAdapter. A search copies matching entries into call_persons_search and swaps in SearchAdapter.
 * Both adapters share the holder field and MyButtonListener, which starts a phone call for the
 * number captured when the row was bound. AsyncGetData can instead append records fetched from a
 * server to call_persons and rebind MyAdapter.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.core.bean.Person_Call;
import com.garvavia.core.dao.CallNumberDao;
import com.garvavia.core.untils.network.ImageLoader;
import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallActivity extends Activity implements View.OnClickListener {
	/**
	 * Backs MyAdapter; it is filled from the database in initData and appended to by AsyncGetData.
	 */
	private List<Person_Call> call_persons = new ArrayList<Person_Call>();
	/**
	 * Backs SearchAdapter and is cleared and refilled on each search.
	 */
	private List<Person_Call> call_persons_search = new ArrayList();
	private ImageLoader loader;
	ImageButton back;
	TextView search_name;
	RadioButton back_main;
	/**
	 * Scratch reference reassigned on every getView call of either adapter; it carries no state
	 * between rows.
	 */
	private ViewHolder holder;
	private MyAdapter myadapter;
	private ProgressDialog progressDialog;
	private CallNumberDao callnumberdao;
	ListView tel_listview;
	ImageButton search_button;
	/**
	 * True once the current search has found at least one match.
	 */
	private Boolean isSearched = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any adapter is set, since both getView methods use it to load row images.
		loader = new ImageLoader(getApplicationContext());
		setContentView(R.layout.call);
		// initView must run first, because initData uses tel_listview and setListener uses the
		// buttons it looks up.
		initView();
		initData();
		setListener();
		initViewPager();
	}

	/**
	 * 滑动窗口
	 */
	private void initViewPager() {
		LinearLayout viewpager_contain = (LinearLayout) findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		View view = viewpager.run();
		viewpager_contain.addView(view);
	}

	protected void setListener() {
		back.setOnClickListener(this);
		search_button.setOnClickListener(this);
	}

	protected void initView() {
		tel_listview = (ListView) findViewById(R.id.tel_listview);
		back = (ImageButton) findViewById(R.id.back);
		search_button = (ImageButton) findViewById(R.id.search_button);
		search_name = (TextView) findViewById(R.id.search_name);
		
	}

	protected void initData() {
		callnumberdao = new CallNumberDao(getApplicationContext());
		// With zero records no adapter is set, so the list stays empty.
		if (callnumberdao.findCallNumbersCount() == 0) {// 数据库里没有数据即表明用户没拨打过电话
			Toast.makeText(getApplicationContext(), "您没有拨打过任何号码", Toast.LENGTH_SHORT).show();
		} else {
			call_persons = callnumberdao.findPartCallNumber(0, 30);
			call_persons.toString();
			myadapter = new MyAdapter();
			tel_listview.setAdapter(myadapter);
		}
	}

	/**
	 * 从网络数据加载更新
	 */
	private void AsyncGetData() {
		// Shows a progress dialog, posts the user's type and code from the userInfo preferences
		// with ac=dial, parses the reply and rebinds the list on the UI thread.
		new AsyncTask<Void, Void, List<Person_Call>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new ProgressDialog(CallActivity.this);
				progressDialog.setMessage("正在努力加载...");
				progressDialog.show();
			}

			@Override
			protected List<Person_Call> doInBackground(Void... params) {
				if (NetUtil.checkNet(getApplicationContext())) {
					SharedPreferences preferences_userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
					// Missing preferences fall back to empty strings, which are still sent.
					final String usertype = preferences_userInfo.getString("usertype", "");
					final String usercode = preferences_userInfo.getString("usercode", "");
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> requestParams = new HashMap<String, String>();
					requestParams.put("ac", "dial");
					requestParams.put("usertype", usertype);
					requestParams.put("usercode", usercode);
					String reply = clientUtil.sendPost("http://school.example:8068/app/plugsJiaXiaoDB.do?",
							requestParams, getApplicationContext());
					System.out.println(reply + "111");
					try {
						// Expects {"dial":[{"dial":[{"name","phone"},...]}]}; each entry is
						// appended rather than replacing existing rows, and any parse error falls
						// through to return null.
						JSONObject jsonobject = new JSONObject(reply);
						JSONObject json = (JSONObject) jsonobject.getJSONArray("dial").get(0);
						JSONArray jsonArray_dial = json.getJSONArray("dial");
						for (int i = 0; i < jsonArray_dial.length(); i++) {
							JSONObject cur = jsonArray_dial.getJSONObject(i);
							call_persons.add(new Person_Call(cur.getString("name"), cur.getString("phone"), cur
									.getString("name")));
						}
						return call_persons;
					} catch (Exception e) {
					}

				} else {
					Toast.makeText(getApplicationContext(), "无网络", 1000).show();
				}
				return null;
			}

			protected void onPostExecute(List<Person_Call> result) {
				// null means no network or an unparsable reply; the dialog is cancelled in both
				// outcomes.
				if (result == null) {
					Toast.makeText(getApplicationContext(), "无数据", 1000).show();
				} else {
					myadapter = new MyAdapter();
					tel_listview.setAdapter(myadapter);
				}
				progressDialog.cancel();
			}

		}.execute();
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// Equivalent to size(), since a list size is never negative.
			return call_persons.size() > 0 ? call_persons.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Person_Call.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = null;
			View view;
			// A recycled row is reused only when it is a LinearLayout, and its tag is then taken
			// as the ViewHolder; otherwise call_item is inflated and its views are cached in a new
			// holder.
			if (convertView == null || !(convertView instanceof LinearLayout)) {

				view = LayoutInflater.from(CallActivity.this).inflate(R.layout.call_item, parent, false);
				holder = new CallActivity.ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.phone = (ImageButton) view.findViewById(R.id.call);
				holder.imagepath = (ImageView) view.findViewById(R.id.imagepath);
				holder.video_phone = (ImageButton) view.findViewById(R.id.video_call);// 视频按钮
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.name.setText(call_persons.get(position).getName());
			loader.DisplayImage(call_persons.get(position).getImagepath(), holder.imagepath);
			// Listeners are reset on every bind because a recycled row would otherwise dial the
			// number of the row it showed before.
			holder.phone.setOnClickListener(new MyButtonListener(call_persons.get(position).getPhone()));
			holder.video_phone.setOnClickListener(new View.OnClickListener() {// 视频监听

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CallActivity.this,NotOperaActivity.class);
							startActivity(intent);
						}
					});
			return view;

		}

	}

	/**
	 * Holds the number fixed at bind time, so the click dials that row's contact even after the
	 * list changes.
	 */
	class MyButtonListener implements View.OnClickListener {
		private String phonenumber;

		MyButtonListener(String phonenumber) {
			this.phonenumber = phonenumber;
		}

		@Override
		public void onClick(View v) {
			call(phonenumber);
		}
	}

	/**
	 * 拨打电话。
	 * 
	 * @param phonenumber
	 */
	public void call(String phonenumber) {
		// 需要 android.permission.CALL_PHONE 权限
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// With the tel: scheme, ACTION_CALL dials the number directly instead of opening the
		// dialer.
		intent.setData(Uri.parse("tel:" + phonenumber));
		startActivity(intent);
	}

	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_button:
			String searchname = search_name.getText().toString();
			// Only an empty field is rejected; whitespace-only text goes on to the search.
			if (searchname == "" || "".equals(searchname)) {
				Toast.makeText(getApplicationContext(), "请输入要查找的姓名", Toast.LENGTH_SHORT).show();
			} else {
				// Cleared first so results from an earlier search do not accumulate.
				call_persons_search.clear();
				isSearched = false;
				// Case-sensitive substring match over call_persons: with names Anna and Hanna, the
				// query Ann matches only Anna, while nna matches both.
				for (int i = 0; i < call_persons.size(); i++) {
					System.out.println(call_persons.get(i).getName());
					if (call_persons.get(i).getName().contains(searchname)) {
						Person_Call person = new Person_Call(call_persons.get(i).getName(), call_persons.get(i)
								.getPhone(), call_persons.get(i).getImagepath());
						call_persons_search.add(person);
						isSearched = true;
					}
				}
				if (!isSearched) {
					Toast.makeText(getApplicationContext(), "查无此人", 100).show();
				} else {
					// On a match the input is cleared and the list switches to the filtered
					// results.
					search_name.setText("");
					tel_listview.setAdapter(new SearchAdapter());
				}
			}
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 搜索适配器
	 */
	private class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return call_persons_search.size() > 0 ? call_persons_search.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows the same way as MyAdapter, but rows it inflates leave video_phone unset
		 * and wire only the call button.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = null;
			View view;
			if (convertView == null || !(convertView instanceof LinearLayout)) {

				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.call_item, parent, false);
				holder = new CallActivity.ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.phone = (ImageButton) view.findViewById(R.id.call);
				holder.imagepath = (ImageView) view.findViewById(R.id.imagepath);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.name.setText(call_persons_search.get(position).getName());
			loader.DisplayImage(call_persons_search.get(position).getImagepath(), holder.imagepath);
			holder.phone.setOnClickListener(new MyButtonListener(call_persons_search.get(position).getPhone()));
			return view;
		}

	}

	/**
	 * Caches a row's child views so rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView name;
		ImageButton phone;
		ImageView imagepath;
		ImageButton video_phone;//视频通话
	}

}
