/*
 * Shows a searchable list of student records and, for some users, a grid of per-student status for
 * one class, sharing one screen area toggled by visibility. onCreate builds the views, then
 * initData reads login values from the "userInfo" preferences. User type "3" fetches its students
 * at once. Other users restore the saved list, and when "isBanZhuRen" is "1" they start
 * GetDataTask; its results come back through InfuseMenJin and reach the handler on the main
 * thread. Searches go through AsyncGetData, which merges results into student_list, saves them as
 * one delimited string and refreshes the list. Tapping a row opens a detail activity with that
 * row's map.
 */
package com.garvavia.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.core.bean.MenJinBean;
import com.garvavia.core.bean.Student_InfoBean;
import com.garvavia.core.data.factory.AccessFactory;
import com.garvavia.core.data.interfaces.Inject_Menjin;
import com.garvavia.core.untils.MyPreferenceManager;
import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;
import com.garvavia.student.adpater.StuMenjinAdapter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Inject_Menjin so that, after the getDaoxiaoListJson call, results can be delivered to
 * InfuseMenJin on this activity.
 */
public class Studen_InfoActivity extends Activity implements OnClickListener,Inject_Menjin {

	private ListView stu_info_listview;
	private List<Student_InfoBean> Student_Infos = new ArrayList<Student_InfoBean>();
	private MyAdapter stuInfoAdapter;
	View back_but;
	private AutoCompleteTextView stu_nam_et;
	private ArrayAdapter<String> adapter;
	private ImageButton stu_info_search;
	private ImageView daoxiao;
	/**
	 * Holds the trimmed search text from onClick; AsyncGetData overwrites it with its URL-encoded
	 * form before sending it.
	 */
	private String stu_nam ;
	private StuMenjinAdapter menjinAdapter;
	private String usertype;
	/**
	 * Backing list for MyAdapter and the item-click handler; it can become null when no saved
	 * record exists, and then the list adapter is not attached in initData.
	 */
	private List<Map<String,String>> student_list;
	private String sessionId;
	private String auth;
	private AccessFactory factory;
	private LinearLayout menjin_layout;
	private LinearLayout menjin_status;
	private GridView stu_menjin_gv;
	private TextView className;
	private TextView daoxiao_count;
	/**
	 * In-memory search history that feeds the autocomplete; each change is written whole under the
	 * "SearchRecord" key.
	 */
	private HashSet<String> searchSet;
	private List<String> searchList;
	/**
	 * Latest grid data, written in InfuseMenJin just before message 1 is sent and read only by the
	 * handler.
	 */
	private List<MenJinBean> beans;
	private String stu_num;
	private MyPreferenceManager mPreferenceManager;
	private String info;
	private String claName;
	private String gdName;
	
	
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main looper and
	 * its cases may touch views.
	 */
	private Handler handler  = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				menjin_layout.setVisibility(View.VISIBLE);
				menjin_status.setVisibility(View.VISIBLE);
				stu_info_listview.setVisibility(View.GONE);
				className.setText(gdName+claName);
				// Only the first bean's counts fill the summary, e.g. daoxiao "12" and total "40"
				// give "12/40".
				String strDaoxiao = beans.get(0).getStuDaoxiao() + "/"+beans.get(0).getStuTotal();
				SpannableString spannableString = new SpannableString(strDaoxiao);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				// The span covers the daoxiao part only: for "12/40" it runs over characters 0 to
				// 2, so "12" is red and "/40" stays black.
				spannableString.setSpan(span, 0, beans.get(0).getStuDaoxiao().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				daoxiao_count.setText(spannableString);
				daoxiao_count.setTextColor(Color.BLACK);
				menjinAdapter = new StuMenjinAdapter(Studen_InfoActivity.this, beans);
				stu_menjin_gv.setAdapter(menjinAdapter);
				stu_menjin_gv.setClickable(false);
				break;
			case 2:
				Toast.makeText(Studen_InfoActivity.this, "获取到校情况失败,请稍后重试", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		};
	};
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.student_info);
		factory = new AccessFactory(this, this);
		initView();
		initData();
		setListener();
		initViewPager();
	}

	/**
	 * Adds the view built by ViewPager_Worke to the viewpager_contain layout.
	 */
	private void initViewPager() {
		LinearLayout viewpager_contain = (LinearLayout) findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		View view = viewpager.run();
		viewpager_contain.addView(view);
	}

	protected void setListener() {

		back_but.setOnClickListener(this);
		stu_info_search.setOnClickListener(this);
		daoxiao.setOnClickListener(this);
	}

	protected void initView() {
		stu_info_listview = (ListView) findViewById(R.id.stu_info_listview);
		back_but = findViewById(R.id.back);
		stu_nam_et = (AutoCompleteTextView) findViewById(R.id.stu_nam_et);
		stu_info_search = (ImageButton) findViewById(R.id.stu_info_search);
		daoxiao = (ImageView) findViewById(R.id.see_daoxiao);
		menjin_layout = (LinearLayout) findViewById(R.id.menjin_layout);
		menjin_status = (LinearLayout) findViewById(R.id.display_status);
		stu_menjin_gv = (GridView) findViewById(R.id.stu_men_jin);
		className  = (TextView) findViewById(R.id.class_stu);	
		daoxiao_count = (TextView) findViewById(R.id.daoxiao_count);
	}

	/**
	 * Sets up history, adapters and login values, then picks a load path by user type.
	 */
	protected void initData() {
		
		mPreferenceManager = new MyPreferenceManager();
		// Must run before changerSearchList and getSearchRecord, which read through the static
		// MyPreferenceManager methods.
		MyPreferenceManager.init(this);
		student_list = new ArrayList<Map<String,String>>();
		searchSet = new HashSet<String>();
		searchList = new ArrayList<String>();
		// Replaces the empty list created just above with one filled from the merged history.
		searchList = changerSearchList();
		stuInfoAdapter = new MyAdapter();

		// The adapter works on searchList directly, so the later clear and addAll in onClick
		// change the list it shows.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, searchList);
		stu_nam_et.setAdapter(adapter);
			
		usertype = getSharedPreferences("userInfo", MODE_PRIVATE).getString("usertype", "");
		sessionId = getSharedPreferences("userInfo", MODE_PRIVATE).getString("sessionId", "");
		auth = getSharedPreferences("userInfo", MODE_PRIVATE).getString("auth", "");
		String isBanzhuRen =  getSharedPreferences("userInfo", MODE_PRIVATE).getString("isBanZhuRen", "");	
		claName =  getSharedPreferences("userInfo", MODE_PRIVATE).getString("classname", "");
		gdName  = getSharedPreferences("userInfo", MODE_PRIVATE).getString("gradename","");
		System.out.println("isBanzhuRen---->"+isBanzhuRen);
		// This user type loads without a search term, and onClick refuses searches for it.
		if ("3".equals(usertype)) {
			
			AsyncGetData_Parent();
		} else {
			if ("1".equals(isBanzhuRen)) {
				daoxiao.setVisibility(View.VISIBLE);
				GetDataTask dataTask = new GetDataTask();
				// The second argument is parsed to an int in GetDataTask and passed as the load
				// code.
				dataTask.execute("http://school-server.example:8068/ezm/plugsJiaXiaoDB.do?ac=daoxiao","1");
			}
			info = MyPreferenceManager.getString("SearchRecordData",null);
			// Rebuilds the maps written by saveSearchRecord, so the last results appear before any
			// new search.
			student_list = getSearchRecord(info);
			if (student_list!=null) {
				stu_info_listview.setAdapter(stuInfoAdapter);
			}
			
		}

		stu_info_listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// With no students the adapter still shows one placeholder row, so this guard
				// keeps a tap on it from reading a missing map.
				if (student_list.isEmpty()) {
					return;
				}
				Intent intent = new Intent(getApplicationContext(), Studen_Info_OneActivity.class);
				Bundle bundle = new Bundle();
				// Every entry is a HashMap built by the parsers or by getSearchRecord, which lets
				// the cast to Serializable hold.
				bundle.putSerializable("student", (Serializable) student_list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Searches by the name in stu_nam and merges page 1 of the matches (up to 10) into
	 * student_list.
	 */
	private void AsyncGetData() {
		
		new AsyncTask<Void, Void, List<Map<String, String>>>() {

			protected List<Map<String, String>> doInBackground(Void... params) {
				List<Map<String, String>> data = null;
				if (NetUtil.checkNet(getApplicationContext())) {
					getSharedPreferences("userInfo", MODE_PRIVATE).getString("usercode", "");
					getSharedPreferences("userInfo", MODE_PRIVATE).getString("usertype", "");
					try {
						// Encodes the shared field itself, so after this call stu_nam holds the
						// encoded text, not the typed text.
						stu_nam = URLEncoder.encode(stu_nam,"UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("ac", "studentlist");
					params1.put("curPage", "1");
					params1.put("pageSize", "10");
					params1.put("search", stu_nam);

					String reply = clientUtil.sendPost("http://school-server.example:8068/ezm/plugsJiaXiaoDB.do?",
							params1, getApplicationContext());
					System.out.println(reply+"111");

					try {
						// Expects {"studentlist":[{"student":[...]}]}; a missing key, a missing
						// field or an unparseable reply ends in the catch, which sets data to
						// null.
						JSONObject jsonObject = new JSONObject(reply);
						JSONArray jsonArray = jsonObject.getJSONArray("studentlist");
						System.out.println("jsonArray－－－＞"+jsonArray.toString());
						JSONArray ja = jsonArray.getJSONObject(0).getJSONArray("student");
						data = new ArrayList<Map<String, String>>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject cur = ja.getJSONObject(i);
							System.out.println("cur----->"+cur.toString());
							Map<String, String> student_info = new HashMap<String, String>();
							student_info.put("gradename", cur.getString("gradename"));
							student_info.put("studentnumber", cur.getString("studentnumber"));
							student_info.put("studentname", cur.getString("studentname"));
							student_info.put("classname", cur.getString("classname"));
							System.out.println("student_info----->"+student_info.toString());
							data.add(student_info);
						}
					} catch (Exception e) {
						data = null;
					}
				} else {
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_SHORT).show();
						}
					});
				}
				return data;
			}

			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				
				// Both a failed request and an empty match list end here with a toast, leaving the
				// current list unchanged.
				if (result == null || result.isEmpty()) {
					Toast.makeText(getApplicationContext(), "无数据...", Toast.LENGTH_SHORT).show();
				} else {
					boolean isEqual = false;
					// Only the first result's studentnumber is compared: if it is already listed,
					// the whole result is dropped. With listed numbers A and B, a result [B, C]
					// adds nothing, while [C, B] adds both entries.
					if (student_list != null) {
						for (int i = 0; i < student_list.size(); i++) {
							if (result.get(0).get("studentnumber").equals(student_list.get(i).get("studentnumber"))) {
								isEqual = true;
								break;
							} 
							isEqual = false;
						}
						if(!isEqual){
							student_list.addAll(result);
						}
					} else {
						student_list = result;
					}
					stu_nam_et.setText("");
					// Saves the merged list so initData can restore it on the next launch.
					saveSearchRecord(student_list);
					stu_info_listview.setAdapter(stuInfoAdapter);
					stuInfoAdapter.notifyDataSetChanged();
					// Hides the grid so the refreshed list takes its place.
					menjin_layout.setVisibility(View.GONE);
					menjin_status.setVisibility(View.GONE);
					stu_info_listview.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	/**
	 * Same request and parsing as AsyncGetData but without a search term, so the server alone
	 * decides which students come back.
	 */
	private void AsyncGetData_Parent() {
		new AsyncTask<Void, Void, List<Map<String, String>>>() {

			protected List<Map<String, String>> doInBackground(Void... params) {
				List<Map<String, String>> data = null;
				if (NetUtil.checkNet(getApplicationContext())) {
					getSharedPreferences("userInfo", MODE_PRIVATE).getString("usercode", "");
					getSharedPreferences("userInfo", MODE_PRIVATE).getString("usertype", "");

					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("ac", "studentlist");
					params1.put("curPage", "1");
					params1.put("pageSize", "10");

					String reply = clientUtil.sendPost("http://school-server.example:8068/ezm/plugsJiaXiaoDB.do?",
							params1, getApplicationContext());
					System.out.println(reply+"111");
					
					try {
						JSONObject jsonObject = new JSONObject(reply);
						JSONArray jsonArray = jsonObject.getJSONArray("studentlist");

						JSONArray ja = jsonArray.getJSONObject(0).getJSONArray("student");
						data = new ArrayList<Map<String, String>>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject cur = ja.getJSONObject(i);
							Map<String, String> student_info = new HashMap<String, String>();
							student_info.put("gradename", cur.getString("gradename"));
							student_info.put("studentnumber", cur.getString("studentnumber"));
							Log.d("studentnumber",cur.getString("studentnumber"));
							student_info.put("studentname", cur.getString("studentname"));
							student_info.put("classname", cur.getString("classname"));
							data.add(student_info);
						}

					} catch (Exception e) {
						data = null;
					}
				} else {
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "无网络", 100).show();
						}
					});
				}
				return data;
			}

			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				// Unlike AsyncGetData, only null is rejected here; an empty list goes on to the
				// merge.
				if (result == null) {
					Toast.makeText(getApplicationContext(), "无该学生信息...", 100).show();
				} else {
					boolean isEqual = false;
					if (student_list != null) {
						for (int i = 0; i < student_list.size(); i++) {
							if (result.get(0).get("studentnumber").equals(student_list.get(i).get("studentnumber"))) {
								isEqual = true;
								break;
							} 
							isEqual = false;
						}
						if(!isEqual){
							student_list.addAll(result);
						}
					} else {
						student_list = result;
					}
					
					menjin_layout.setVisibility(View.GONE);
					menjin_status.setVisibility(View.GONE);
					stu_info_listview.setVisibility(View.VISIBLE);
					saveSearchRecord(student_list);
					stu_info_listview.setAdapter(stuInfoAdapter);
					stuInfoAdapter.notifyDataSetChanged();
				}
			}

		}.execute();
	}

	/**
	 * Shows each student as name over grade plus class, or a single placeholder text row when the
	 * list is empty.
	 */
	private class MyAdapter extends BaseAdapter {

		public int getCount() {
			// Reports one row for an empty list so the placeholder text is still drawn.
			return student_list.size() > 0 ? student_list.size() : 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (student_list.size() > 0) {
				// A new row view is inflated on each call; convertView is not reused.
				view = View.inflate(getApplicationContext(), R.layout.student_list_item, null);
				TextView name = (TextView) view.findViewById(R.id.title);
				name.setText(student_list.get(position).get("studentname"));
				TextView grade_name = (TextView) view.findViewById(R.id.gradename);
				grade_name.setText(student_list.get(position).get("gradename") + student_list.get(position).get("classname"));
			} else {
				
				TextView tv = new TextView(getApplicationContext());
				tv.setText("查无此人...");
				view = tv;
				
			}
			return view;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.see_daoxiao:
			// The status button toggles: a visible grid is hidden and the list shown, otherwise
			// the reverse.
			if (menjin_layout.getVisibility()==View.VISIBLE) {
				menjin_status.setVisibility(View.GONE);
				menjin_layout.setVisibility(View.GONE);
				stu_info_listview.setVisibility(View.VISIBLE);
				return;
			}
			menjin_status.setVisibility(View.VISIBLE);
			menjin_layout.setVisibility(View.VISIBLE);
			stu_info_listview.setVisibility(View.GONE);
			break;
		case R.id.stu_info_search:
			stu_nam = stu_nam_et.getText().toString().trim();

			if ("3".equals(usertype)) {
				Toast.makeText(getApplicationContext(), "您只能查看自己孩子的记录", Toast.LENGTH_SHORT).show();
				stu_nam_et.setText("");
				return;
			}
			// Blocks an empty or all-space name after trimming, before it reaches history or the
			// network.
			if (stu_nam == "" || "".equals(stu_nam)) {
				Toast.makeText(getApplicationContext(), "请输入姓名...", Toast.LENGTH_SHORT).show();
				return;
			}
			stu_nam_et.setText("");
			// The name is added to history before the request, so it is kept even when the search
			// finds nothing.
			saveSearchRecord(stu_nam);
			adapter.clear();
			// Rebuilds the suggestion list from the updated set and pushes it into the
			// autocomplete adapter.
			searchList = changerSearchList();
			adapter.addAll(searchList);

			adapter.notifyDataSetChanged();
			AsyncGetData();

			break;

		default:
			break;
		}
	}
	
	// Stores each student as "name,grade,class,number", entries separated by ';'
	public void saveSearchRecord(List<Map<String,String>> data){
		StringBuffer sBuffer  = new StringBuffer();
		for(int i=0;i<data.size();i++){
			sBuffer.append(data.get(i).get("studentname"))
			.append(",")
			.append(data.get(i).get("gradename"))
			.append(",");
			sBuffer.append(student_list.get(i).get("classname"));
			sBuffer.append(",")
			.append(data.get(i).get("studentnumber"));
			sBuffer.append(";");
		}
		MyPreferenceManager.commitString("SearchRecordData", sBuffer.toString());
	}

	
	/**
	 * Returns null for a null or empty string, otherwise one map per ';'-separated entry.
	 */
	public List<Map<String,String>> getSearchRecord(String str){
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		if (!TextUtils.isEmpty(str)) {
			// String.split drops trailing empty parts, so the final ';' adds no empty entry:
			// "Li,G1,C2,007;" gives one map.
			String[] searchs = str.split(";");
			Map<String, String> hashMap;
			for(String s:searchs){
				// Each entry needs four comma-separated fields in the saved order; a field that
				// itself holds a comma would shift the fields.
				String[] strs = s.split(",");
				hashMap = new HashMap<String, String>();
				hashMap.put("studentname", strs[0]);
				hashMap.put("gradename", strs[1]);
				hashMap.put("classname", strs[2]);
				hashMap.put("studentnumber", strs[3]);
				list.add(hashMap);
			}
			return list;
		}
		return null;
		
	}
	
	/**
	 * Merges the saved set into searchSet and copies it into a fresh list for the autocomplete.
	 */
	public List<String> changerSearchList() {
		List<String> list = new ArrayList<String>();
		if (MyPreferenceManager.getSet("SearchRecord") != null) {
			// addAll keeps earlier entries, so the in-memory set only grows, and the list order
			// follows HashSet iteration, not search order.
			searchSet.addAll(MyPreferenceManager.getSet("SearchRecord"));
		}
		if (searchSet != null) {
			Iterator<String> iterator = searchSet.iterator();
			while (iterator.hasNext()) {
				list.add(iterator.next());
			}
			return list;
		}
		Log.d("set", "set is null");
		return list;
	}

	public void saveSearchRecord(String str) {
		// Empty names are not stored; otherwise the whole set is committed again.
		if (!TextUtils.isEmpty(str)) {
			searchSet.add(str);
			MyPreferenceManager.commitSet("SearchRecord", searchSet);
		}
	}

	/**
	 * Runs the grid request off the main thread; params[0] is the URL and params[1] the numeric
	 * load code.
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			int code = Integer.parseInt(params[1]);
			 // The result is not returned here; it arrives later through InfuseMenJin.
			 factory.getDaoxiaoListJson(params[0], code,sessionId,auth);
			return null;
		}
		
	}

	@Override
	public void InfuseMenJin(Context mcontext, MenJinBean mBean,
			List<MenJinBean> maBeans, int loadcode) {
		// Load codes other than 1 and 2, and an empty list (a class with no students), are ignored.
		// beans is set before the message is sent so the handler reads the new list.
		if (loadcode==1 && !maBeans.isEmpty()) {
			beans = maBeans;
			Message msg = new Message();
			msg.what=1;
			handler.sendMessage(msg);
		}else if (loadcode == 2) {
			Message msg = new Message();
			msg.what=2;
			handler.sendMessage(msg);
		}
	}
	

}
