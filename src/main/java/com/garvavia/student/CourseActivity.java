/*
 * Loads the class timetable once on creation in a background task. Each course name goes into the
 * grid cell view whose id name is built from the course's period and weekday. Any failure only
 * shows a toast.
 */
package com.garvavia.student;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级课程表：每门课放在第 period 行、第 weekday 列的 tv<period><weekday> 格子里
 */
public class CourseActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course);
		findViewById(R.id.back).setOnClickListener(this);
		AsyncGetCourse();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/*
	 * 网络链接
	 */
	private void AsyncGetCourse() {
		new AsyncTask<Void, Void, JSONArray>() {

			@Override
			protected JSONArray doInBackground(Void... arg0) {
				if (!NetUtil.checkNet(getApplicationContext())) {
					return null;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("ac", "course");
				String result = new HttpClientUtil().sendPost(
						"http://server.example:8068/app/plugsJiaXiaoDB.do?", map, getApplicationContext());
				try {
					// The reply nests the list at course[0].course; an empty or timeout reply from
					// sendPost is not JSON, so this throws and the screen gets null.
					return new JSONObject(result).getJSONArray("course").getJSONObject(0).getJSONArray("course");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(JSONArray courses) {
				if (courses == null) {
					Toast.makeText(getApplicationContext(), "获取课程表失败", Toast.LENGTH_SHORT).show();
					return;
				}
				for (int i = 0; i < courses.length(); i++) {
					JSONObject course = courses.optJSONObject(i);
					// The id is looked up by name at run time, e.g. period "3" and weekday "2"
					// give tv32.
					int id = getResources().getIdentifier(
							"tv" + course.optString("period") + course.optString("weekday"), "id", getPackageName());
					// 0 means the layout has no such view, so courses outside the grid are
					// skipped.
					if (id != 0) {
						((TextView) findViewById(id)).setText(course.optString("coursename"));
					}
				}
			}
		}.execute();
	}
}
