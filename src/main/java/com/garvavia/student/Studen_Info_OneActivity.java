/*
 * Shows one student's details. The student number from the launching intent is posted to the
 * school server in a background task, and the JSON reply is flattened into string maps in
 * student_list. Back on the UI thread, a six-row list adapter is attached that reads only the
 * first map. student_list is shared state: doInBackground writes it and MyAdapter reads it, so the
 * adapter is set only after the task reports a non-empty list. A back button finishes the
 * activity, and a pager view built by ViewPager_Worke is appended to the header container.
 */
package com.garvavia.student;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.core.bean.Student_InfoBean;
import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学员信息页面
 */
public class Studen_Info_OneActivity extends Activity implements View.OnClickListener {
	private ListView stu_info_listview;
	private EditText stu_num_et;
	private EditText stu_nam_et;
	private ImageButton stu_info_search;
	private String stu_num;
	private String stu_nam;
	private List<Student_InfoBean> Student_Infos = new ArrayList<Student_InfoBean>();
	private View back_but;
	private String studentnumber;
	/**
	 * Extras map passed under the "student" key; only its "studentnumber" entry feeds the request.
	 */
	private Map<String, String> map;
	private Map<String, String> student_info;
	/**
	 * Cleared and refilled on each fetch; every element holds the seven keys put in
	 * doInBackground.
	 */
	private List<Map<String, String>> student_list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_info_one);
		// initView must run before setListener, because setListener dereferences back_but, which
		// initView looks up.
		initView();
		initData();
		setListener();
		initViewPager();
	}

	private void initViewPager() {
		LinearLayout viewpager_contain = (LinearLayout) findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		View view = viewpager.run();
		viewpager_contain.addView(view);
	}

	protected void setListener() {
		back_but.setOnClickListener(this);
	}

	protected void initView() {
		stu_info_listview = (ListView) findViewById(R.id.stu_info_listview);
		back_but = findViewById(R.id.back);
	}

	protected void initData() {
		// Requires the launching intent to carry a Serializable Map under "student"; if the intent
		// has no extras at all, getExtras() returns null and this line throws.
		map = (Map<String, String>) getIntent().getExtras().getSerializable(
				"student");
		studentnumber = map.get("studentnumber");

		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		for (Iterator it = entrySet.iterator(); it.hasNext();) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			String key1 = me.getKey();
			String value1 = me.getValue();
		}
		AsyncGetData();
	}

	// 利用AsyncTask异步访问网络获取数据
	private void AsyncGetData() {
		new AsyncTask<Void, Void, List<Map<String, String>>>() {

			@Override
			protected List<Map<String, String>> doInBackground(Void... params) {

				// With no network, a toast is posted through runOnUiThread, because doInBackground
				// runs off the main thread.
				if (NetUtil.checkNet(getApplicationContext())) {
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("ac", "student");
					params1.put("studentnumber", studentnumber);

					String reply = clientUtil.sendPost("http://server.example:8068/school/plugsJiaXiaoDB.do?",
							params1, getApplicationContext());
					System.out.println(reply + "111");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(reply);
						// Expected reply shape is {"student":[{"student":[ ...records... ]}]};
						// only the inner array of the first outer element is read.
						JSONArray ja = jsonObject.getJSONArray("student")
								.getJSONObject(0).getJSONArray("student");
						student_list.clear();
						for (int i = 0; i < ja.length(); i++) {

							JSONObject cur = ja.getJSONObject(i);

							// A fresh map per record, so each list entry stays independent even
							// though the student_info field is reused.
							student_info = new HashMap<String, String>();
							student_info.put("studentname",
									cur.getString("studentname"));
							student_info.put("studentstatus",
									cur.getString("studentstatus"));
							// The server's "ontime" value is stored under "belate", the key the
							// adapter's on-time row reads.
							student_info.put("belate", cur.getString("ontime"));
							student_info.put("classname",
									cur.getString("classname"));
							student_info.put("gradename",
									cur.getString("gradename"));
							student_info.put("studentnumber",
									cur.getString("studentnumber"));
							student_info.put("teachername",
									cur.getString("teachername"));

							student_list.add(student_info);
						}
						return student_list;

					} catch (Exception e) {
					}

				} else {
					// Toast 只能在主线程中显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "无网络", 100).show();
						}
					});
				}
				// Reached when offline or after any exception while parsing; null makes
				// onPostExecute show the not-found toast.
				return null;
			}

			// 完善ui操作
			protected void onPostExecute(java.util.List<Map<String, String>> result) {
				// Null covers both offline and parse failure; an empty array from the server also
				// falls into the else branch.
				if (result != null && !result.isEmpty()) {

					stu_info_listview.setAdapter(new MyAdapter());
				} else {
					Toast.makeText(getApplicationContext(), "无该学生信息...", Toast.LENGTH_SHORT).show();
				}

			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Always reports six rows, one per field label, all read from student_list.get(0); it is
	 * attached only once the list holds a record, and records after the first are never shown.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 6;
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

			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(getApplicationContext(),
					R.layout.student_info_one_item, null);

			TextView title = (TextView) view.findViewById(R.id.title);
			TextView content = (TextView) view.findViewById(R.id.content);

			switch (position) {
			case 0:
				title.setText("学号：");
				content.setText(student_list.get(0).get("studentnumber"));
				break;
			case 1:

				title.setText("姓名：");
				content.setText(student_list.get(0).get("studentname"));

				break;
			case 2:
				title.setText("班级：");
				// Grade and class are joined with no separator, e.g. grade "3" and class "2"
				// display as "32".
				content.setText(student_list.get(0).get("gradename")
						+ student_list.get(0).get("classname"));
				break;
			case 3:

				title.setText("所处状态：");
				content.setText(student_list.get(0).get("studentstatus"));
				break;
			case 4:

				title.setText("准时到校：");
				content.setText(student_list.get(0).get("belate"));
				break;
			case 5:
				title.setText("今天任课老师：");
				content.setText(student_list.get(0).get("teachername"));
				break;

			default:
				break;
			}

			return view;
		}

	}
}
