/*
 * Shows an exam timetable for the grade id passed in the launching intent. onCreate binds views,
 * reads the id and starts a background POST whose JSON reply is flattened into list_result, one
 * string map per exam day with the keys day, day_timeN and day_courseN for N from 1 to 4. When the
 * task ends on the UI thread it sets MyAdapter on the list. The adapter shows two days per row: it
 * looks up each row's TextViews into shared activity fields that fillData then writes, so the
 * lookups and fillData must run back to back for each row.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Queryexam_oneActivity extends Activity implements
		View.OnClickListener {
	private Map<String, String> score = new HashMap<String, String>();
	private String studentnumber;
	ImageButton back;
	TextView query_score;
	LinearLayout year;
	LinearLayout grade_name;
	LinearLayout stu_score;
	TextView chinese_score;
	TextView query_exam;
	ImageButton score_search_bt;
	LinearLayout search_bg;
	private String gradeid;
	private List<Map<String, Object>> exams = new ArrayList<Map<String, Object>>();
	ListView stu_exam_listview;
	private ProgressDialog pd;
	/**
	 * Scratch map for the day being parsed; each loop pass replaces it with a new map before
	 * adding it to list_result, so entries never share a map.
	 */
	private Map<String, String> map_result;
	/**
	 * Filled only by the background task and read by the adapter after onPostExecute; nothing
	 * clears it, so every run of the task appends to what is already here.
	 */
	private List<Map<String, String>> list_result = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.queryexam_one);
		// initView must run before initData, because the task started there ends by setting an
		// adapter on the list view that initView finds.
		initView();
		initData();
		setListener();
		initViewPager();
	}

	private void initViewPager() {
		LinearLayout viewpager_contain = (LinearLayout) this
				.findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(
				Queryexam_oneActivity.this);
		// Whatever run() returns is added as a child of the viewpager_contain layout.
		viewpager_contain.addView(viewpager.run());
	}

	protected void setListener() {
		back.setOnClickListener(this);

	}

	protected void initView() {
		back = (ImageButton) findViewById(R.id.back);
		stu_exam_listview = (ListView) findViewById(R.id.stu_exam_listview);
		// A null divider removes the line drawn between rows.
		stu_exam_listview.setDivider(null);
	}

	protected void initData() {
		// getExtras returns null when the intent carries no extras, which would make the lookup
		// below throw, so the caller must supply the grade id.
		Bundle bundle = this.getIntent().getExtras();
		SharedPreferences preferences_userInfo = this.getSharedPreferences(
				"userInfo", Activity.MODE_PRIVATE);
		String usertype = preferences_userInfo.getString("usertype", "");
		// The grade id arrives under the key exam and is sent to the server as gradeid.
		gradeid = bundle.getString("exam");
		AsyncGetData_Exam();
	}

	private void AsyncGetData_Exam() {
		new AsyncTask<Void, Void, List<Map<String, String>>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected List<Map<String, String>> doInBackground(Void... params) {
				// Without a connection the task skips the request and returns null, which
				// onPostExecute reports with a toast.
				if (NetUtil.checkNet(Queryexam_oneActivity.this
						.getApplicationContext())) {
					SharedPreferences preferences_userInfo = Queryexam_oneActivity.this
							.getSharedPreferences("userInfo",
									Activity.MODE_PRIVATE);
					String usertype = preferences_userInfo.getString(
							"usertype", "");
					String usercode = preferences_userInfo.getString(
							"usercode", "");

					HttpClientUtil httpClientUtil = new HttpClientUtil();
					Map<String, String> params_values = new HashMap<String, String>();
					// The request carries the action name exam and the grade; the reply is parsed
					// below.
					params_values.put("ac", "exam");
					params_values.put("gradeid", gradeid);

					String response = httpClientUtil
							.sendPost(
									"http://school.example:8068/ezm/plugsJiaXiaoDB.do?",
									params_values,
									Queryexam_oneActivity.this
											.getApplicationContext());
					System.out.println(response + "111");
					try {
						// Expected shape: an object whose exam array has a first element holding
						// another exam array of day objects. A missing key or malformed reply
						// throws into the catch, and the task then returns null.
						JSONObject jsonObject_all = new JSONObject(response);
						JSONArray jsonArray_exam = jsonObject_all
								.getJSONArray("exam");
						JSONObject jsonObject_exam = (JSONObject) jsonArray_exam
								.get(0);

						JSONArray jsonArray_exam2 = jsonObject_exam
								.getJSONArray("exam");
						// An empty day array also yields null, so the toast appears and no adapter
						// is set.
						if (jsonArray_exam2.length() != 0) {
							for (int i = 0; i < jsonArray_exam2.length(); i++) {
								JSONObject jsonObject_exam2 = (JSONObject) jsonArray_exam2
										.get(i);
								map_result = new HashMap<String, String>();
								String day = jsonObject_exam2
										.getString("examdate");
								map_result.put("day", day);

								// Only the first two entries of each group are used: entries 0 and
								// 1 of this first group fill slots 1 and 2, and later entries
								// match no case and are ignored.
								if (jsonObject_exam2.has("上午")) {
									JSONArray jsonArray_am = jsonObject_exam2
											.getJSONArray("上午");
									for (int j = 0; j < jsonArray_am.length(); j++) {
										JSONObject jsonObject_course = (JSONObject) jsonArray_am
												.get(j);
										switch (j) {
										case 0:
											// The time range is fromtime and totime joined by a
											// dash, e.g. 08:00 and 10:00 give 08:00-10:00.
											String day_time1 = jsonObject_course
													.getString("fromtime")
													+ "-"
													+ jsonObject_course
															.getString("totime");
											String day_course1 = jsonObject_course
													.getString("examname");
											map_result.put("day_time1",
													day_time1);
											map_result.put("day_course1",
													day_course1);
											break;
										case 1:
											String day_time2 = jsonObject_course
													.getString("fromtime")
													+ "-"
													+ jsonObject_course
															.getString("totime");
											String day_course2 = jsonObject_course
													.getString("examname");
											map_result.put("day_time2",
													day_time2);
											map_result.put("day_course2",
													day_course2);
										}
									}
								}
								// The second group fills slots 3 and 4 the same way. A day lacking
								// either group gets no keys for those slots, so map lookups for
								// them return null.
								if (jsonObject_exam2.has("下午")) {
									JSONArray jsonArray_pm = jsonObject_exam2
											.getJSONArray("下午");
									for (int j = 0; j < jsonArray_pm.length(); j++) {
										JSONObject jsonObject_course = (JSONObject) jsonArray_pm
												.get(j);
										switch (j) {
										case 0:
											String day_time3 = jsonObject_course
													.getString("fromtime")
													+ "-"
													+ jsonObject_course
															.getString("totime");
											String day_course3 = jsonObject_course
													.getString("examname");
											map_result.put("day_time3",
													day_time3);
											map_result.put("day_course3",
													day_course3);
											break;
										case 1:
											String day_time4 = jsonObject_course
													.getString("fromtime")
													+ "-"
													+ jsonObject_course
															.getString("totime");
											String day_course4 = jsonObject_course
													.getString("examname");
											map_result.put("day_time4",
													day_time4);
											map_result.put("day_course4",
													day_course4);
										}
									}
								}
								list_result.add(map_result);
							}
							// Returns the field itself, so result in onPostExecute and list_result
							// are the same list.
							return list_result;
						} else {
							return null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				// Runs on the UI thread; a null result from any failure path shows a short toast
				// instead of filling the list.
				if (result != null) {
					stu_exam_listview.setAdapter(new MyAdapter());
				} else {
					Toast.makeText(Queryexam_oneActivity.this, "暂无考试", Toast.LENGTH_SHORT)
							.show();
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
	 * Pairs days into rows: row 0 shows days 0 and 1, row 1 shows days 2 and 3. getItem and
	 * getItemId just echo the position.
	 */
	private class MyAdapter extends BaseAdapter {
		private TextView time_schedule;

		@Override
		public int getCount() {
			// Row count for paired days, capped at two: 0 days give 0 rows, 1 or 2 days give 1,
			// and 3 or more give 2, so days past the fourth are never shown. E.g. 3 days give 2
			// rows.
			if (list_result.size() == 0) {
				return 0;
			} else if (list_result.size() <= 2) {
				return 1;
			} else {
				return 2;
			}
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
			// A fresh row is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.queryscore_exam_item1, parent, false);
			// The lookups go into activity fields rather than locals, so fillData below writes
			// into this row's views.
			day1 = (TextView) view.findViewById(R.id.day1);
			day1_am = (TextView) view.findViewById(R.id.day1_am);
			day1_pm = (TextView) view.findViewById(R.id.day1_pm);
			day1_time1 = (TextView) view.findViewById(R.id.day1_time1);
			day1_time2 = (TextView) view.findViewById(R.id.day1_time2);
			day1_time3 = (TextView) view.findViewById(R.id.day1_time3);
			day1_time4 = (TextView) view.findViewById(R.id.day1_time4);
			day1_course1 = (TextView) view.findViewById(R.id.day1_course1);
			day1_course2 = (TextView) view.findViewById(R.id.day1_course2);
			day1_course3 = (TextView) view.findViewById(R.id.day1_course3);
			day1_course4 = (TextView) view.findViewById(R.id.day1_course4);
			day2 = (TextView) view.findViewById(R.id.day2);
			day2_time1 = (TextView) view.findViewById(R.id.day2_time1);
			day2_time2 = (TextView) view.findViewById(R.id.day2_time2);
			day2_time3 = (TextView) view.findViewById(R.id.day2_time3);
			day2_time4 = (TextView) view.findViewById(R.id.day2_time4);
			day2_course1 = (TextView) view.findViewById(R.id.day2_course1);
			day2_course2 = (TextView) view.findViewById(R.id.day2_course2);
			day2_course3 = (TextView) view.findViewById(R.id.day2_course3);
			day2_course4 = (TextView) view.findViewById(R.id.day2_course4);
			// Must come directly after the lookups above, before another getView call replaces the
			// fields.
			fillData(position);
			return view;
		}
	}

	/**
	 * Views of the row currently being built; each getView call overwrites them, and they stay
	 * valid only until the next call.
	 */
	private TextView day1;
	private TextView day1_am;
	private TextView day1_pm;
	private TextView day1_time1;
	private TextView day1_time2;
	private TextView day1_time3;
	private TextView day1_time4;
	private TextView day1_course1;
	private TextView day1_course2;
	private TextView day1_course3;
	private TextView day1_course4;
	private TextView day2;
	private TextView day2_time1;
	private TextView day2_time2;
	private TextView day2_time3;
	private TextView day2_time4;
	private TextView day2_course1;
	private TextView day2_course2;
	private TextView day2_course3;
	private TextView day2_course4;

	/**
	 * Writes a row's day pair into the current day1 and day2 views. Row p holds days 2p and 2p+1,
	 * written as position and position+1 for row 0 and as position+1 and position+2 for row 1.
	 */
	public void fillData(int position) {
		if (position == 0) {
			day1.setText(list_result.get(position).get("day"));
			day1_time1.setText(list_result.get(position).get("day_time1"));
			day1_time2.setText(list_result.get(position).get("day_time2"));
			day1_time3.setText(list_result.get(position).get("day_time3"));
			day1_time4.setText(list_result.get(position).get("day_time4"));
			day1_course1.setText(list_result.get(position).get("day_course1"));
			day1_course2.setText(list_result.get(position).get("day_course2"));
			day1_course3.setText(list_result.get(position).get("day_course3"));
			day1_course4.setText(list_result.get(position).get("day_course4"));
			// The second half keeps its inflated text when the day count is odd, e.g. with 3 days
			// row 1 shows only day index 2, since 1+2 is not below 3.
			if (position + 1 < list_result.size()) {
				day2.setText(list_result.get(position + 1).get("day"));
				day2_time1.setText(list_result.get(position + 1).get(
						"day_time1"));
				day2_time2.setText(list_result.get(position + 1).get(
						"day_time2"));
				day2_time3.setText(list_result.get(position + 1).get(
						"day_time3"));
				day2_time4.setText(list_result.get(position + 1).get(
						"day_time4"));
				day2_course1.setText(list_result.get(position + 1).get(
						"day_course1"));
				day2_course2.setText(list_result.get(position + 1).get(
						"day_course2"));
				day2_course3.setText(list_result.get(position + 1).get(
						"day_course3"));
				day2_course4.setText(list_result.get(position + 1).get(
						"day_course4"));
			}
		} else if (position == 1) {
			// Row 1 starts at day index 2, after the two days shown in row 0.
			day1.setText(list_result.get(position + 1).get("day"));
			day1_time1.setText(list_result.get(position + 1).get("day_time1"));
			day1_time2.setText(list_result.get(position + 1).get("day_time2"));
			day1_time3.setText(list_result.get(position + 1).get("day_time3"));
			day1_time4.setText(list_result.get(position + 1).get("day_time4"));
			day1_course1.setText(list_result.get(position + 1).get(
					"day_course1"));
			day1_course2.setText(list_result.get(position + 1).get(
					"day_course2"));
			day1_course3.setText(list_result.get(position + 1).get(
					"day_course3"));
			day1_course4.setText(list_result.get(position + 1).get(
					"day_course4"));
			if (position + 2 < list_result.size()) {
				day2.setText(list_result.get(position + 2).get("day"));
				day2_time1.setText(list_result.get(position + 2).get(
						"day_time1"));
				day2_time2.setText(list_result.get(position + 2).get(
						"day_time2"));
				day2_time3.setText(list_result.get(position + 2).get(
						"day_time3"));
				day2_time4.setText(list_result.get(position + 2).get(
						"day_time4"));
				day2_course1.setText(list_result.get(position + 2).get(
						"day_course1"));
				day2_course2.setText(list_result.get(position + 2).get(
						"day_course2"));
				day2_course3.setText(list_result.get(position + 2).get(
						"day_course3"));
				day2_course4.setText(list_result.get(position + 2).get(
						"day_course4"));
			}
		}
	}
}
