/*
 * Shows a score tab and an exam tab whose content depends on the "usertype" string in the
 * "userInfo" preferences. For "3" users, two requests at start load their student rows into both
 * lists. For "2" users, a typed search adds students to a saved history. A sliding menu of nine
 * toggle buttons picks a school year, FIRST or SECOND, and MID or FINAL. Tapping a score row opens
 * QueryScore_oneActivity with that student and the three picks, but only after a confirm found all
 * three groups picked. AsyncTasks parse JSON off the main thread, and onPostExecute merges their
 * rows into the lists that the adapters read.
 */
package com.garvavia.student;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.core.untils.MyPreferenceManager;
import com.garvavia.core.view.slidingmenu.BaseSlidingFragmentActivity;
import com.garvavia.core.view.slidingmenu.SlidingMenu;
import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for every button and row it registers, and onClick dispatches
 * on the view id.
 */
public class QueryScoreActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener{
	ImageButton showSliMenu,showLeft_parent;
	private EditText score_search;
	TextView query_score,query_exam;
	ImageButton back;
	private Adapter_exam_grades adapter_exam;
	private MyAdapter stuInfoAdapter;
	private MyPreferenceManager mPreferenceManager;
	ImageButton score_search_bt;
	LinearLayout search_bg,year,grade_name,stu_score;
	private LinearLayout grade_parent;
	private SlidingMenu sm;
	private LinearLayout ck_1213_p,ck_1314_p,ck_1415_p,ck_1516_p,ck_1617_p,ck_exam1_p,ck_exam2_p,ck_3_p,ck_4_p;
	private ImageButton ck_1213,ck_1314,ck_1415,ck_1516,ck_1617,ck_exam1,ck_exam2,ck_3,ck_4;
	private List<Boolean> statuses;
	private TextView grade_bt;
	private Button sli_sure;
	private Map<String,String> score=new HashMap<String,String>();
	/**
	 * For "2" users this holds searched students plus the saved history, and it is null after
	 * initData when no history is stored; for "3" users AsyncGetExam fills it with rows that also
	 * carry gradeid, which the exam list click reads.
	 */
	private List<Map<String,String>> student_list=new ArrayList<Map<String,String>>();
	/**
	 * Filled only by AsyncGetScore_Parent, shown by MyAdapter_par and read by the score list click
	 * for "3" users.
	 */
	private List<Map<String,String>> child_list=new ArrayList<Map<String,String>>();
	/**
	 * Rows with gradeid and gradename from AsyncGetGrades_Teacher, shown in the exam list through
	 * Adapter_exam_grades.
	 */
	private List<Map<String,String>> grade_list=new ArrayList<Map<String,String>>();
	private Map<String,String> student_info;
	private ProgressDialog pd;
	TextView chinese_score;
	ListView stu_exam_listview,stu_score_listview;
	private ExpandableListView exlistview;
	/**
	 * Holds the typed search text, which AsyncGetScore sends as the "search" parameter.
	 */
	private String studentnumber;
	private String usertype;
	private String info;
	/**
	 * Count of true flags at the last confirm, still 0 before any confirm, so the score list click
	 * only opens details when that confirm had one pick in each of the three groups.
	 */
	private int size=0;
	private TextView totalhours,attend,begin,casualleave,sickleave,schoolyear,schoolteam,classname,studentname;
	private TextView absence,absent,belate,queryscore_title,recess;
	/**
	 * Criteria strings set by the menu picks and passed as extras to the detail screen; they stay
	 * empty until the matching group is picked.
	 */
	private String year_c="";
	private String exam_c="";
	private String mid_c="";
	private Map<String, String> grade_info;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.queryscore_result);
		initView();
		initData();
		setListener();
		initViewPager();
	}
	/**
	 * Places the view built by ViewPager_Worke inside the viewpager_contain layout.
	 */
	private void initViewPager(){
		LinearLayout viewpager_contain = (LinearLayout)findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		View view = viewpager.run();
		viewpager_contain.addView(view);
	}
	/**
	 * Only the main screen controls are registered here; the menu buttons and rows get their
	 * listeners in initSlidingMenu.
	 */
	protected void setListener() {
		back.setOnClickListener(this);
		query_score.setOnClickListener(this);
		query_exam.setOnClickListener(this);
		score_search.setOnClickListener(this);
		score_search_bt.setOnClickListener(this);
		showSliMenu.setOnClickListener(this);
		showLeft_parent.setOnClickListener(this);
	}

	protected void initView() {
		back=(ImageButton) findViewById(R.id.back);
		query_score=(TextView) findViewById(R.id.query_score);
		query_exam=(TextView) findViewById(R.id.query_exam);
		score_search_bt = (ImageButton) findViewById(R.id.score_search_bt);
		score_search = (EditText) findViewById(R.id.score_search);
		search_bg=(LinearLayout) findViewById(R.id.search_bg);
		stu_exam_listview = (ListView) findViewById(R.id.stu_exam_listview);
		stu_score_listview = (ListView) findViewById(R.id.stu_score_listview);
		grade_bt = (TextView) findViewById(R.id.grade_bg);
		showSliMenu = (ImageButton) findViewById(R.id.showLeft);
		grade_parent = (LinearLayout) findViewById(R.id.grade_parent);
		showLeft_parent = (ImageButton) findViewById(R.id.showLeft_parent);
		// The menu's toggle buttons are looked up inside initSlidingMenu only after
		// setBehindContentView has inflated the menu layout.
		initSlidingMenu();
		stuInfoAdapter = new MyAdapter();
	}
	private void initSlidingMenu() {
		setBehindContentView(R.layout.behind_slidingmenu);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setBehindScrollScale(0.0f);
		// All nine flags start false, so a confirm before any pick counts 0 and shows the hint.
		statuses = new ArrayList<Boolean>(){};
		for (int i = 0; i < 9; i++) {
			statuses.add(false);
		}
		ck_1213=(ImageButton) findViewById(R.id.ck_1213);
		ck_1314=(ImageButton) findViewById(R.id.ck_1314);
		ck_1415=(ImageButton) findViewById(R.id.ck_1415);
		ck_1516=(ImageButton) findViewById(R.id.ck_1516);
		ck_1617=(ImageButton) findViewById(R.id.ck_1617);
		ck_exam1=(ImageButton) findViewById(R.id.ck_exam1);
		ck_exam2=(ImageButton) findViewById(R.id.ck_exam2);
		ck_3=(ImageButton) findViewById(R.id.ck_3);
		ck_4=(ImageButton) findViewById(R.id.ck_4);
		ck_1213_p=(LinearLayout) findViewById(R.id.ck_1213_p);
		ck_1314_p=(LinearLayout) findViewById(R.id.ck_1314_p);
		ck_1415_p=(LinearLayout) findViewById(R.id.ck_1415_p);
		ck_1516_p=(LinearLayout) findViewById(R.id.ck_1516_p);
		ck_1617_p=(LinearLayout) findViewById(R.id.ck_1617_p);
		ck_exam1_p=(LinearLayout) findViewById(R.id.ck_exam1_p);
		ck_exam2_p=(LinearLayout) findViewById(R.id.ck_exam2_p);
		ck_3_p=(LinearLayout) findViewById(R.id.ck_3_p);
		ck_4_p=(LinearLayout) findViewById(R.id.ck_4_p);
		sli_sure=(Button) findViewById(R.id.sli_sure);
		ck_1213.setOnClickListener(this);
		ck_1314.setOnClickListener(this);
		ck_1415.setOnClickListener(this);
		ck_1516.setOnClickListener(this);
		ck_1617.setOnClickListener(this);
		ck_exam1.setOnClickListener(this);
		ck_exam2.setOnClickListener(this);
		ck_3.setOnClickListener(this);
		ck_4.setOnClickListener(this);
		sli_sure.setOnClickListener(this);
		ck_1213_p.setOnClickListener(this);
		ck_1314_p.setOnClickListener(this);
		ck_1415_p.setOnClickListener(this);
		ck_1516_p.setOnClickListener(this);
		ck_1617_p.setOnClickListener(this);
		ck_exam1_p.setOnClickListener(this);
		ck_exam2_p.setOnClickListener(this);
		ck_3_p.setOnClickListener(this);
		ck_4_p.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each menu row shares a case with its button, so tapping either picks the same option; a
		// pick paints its button checkok and the others in its group checkno.
		switch (v.getId()) {
		case R.id.ck_1213_p:
		case R.id.ck_1213:
			ck_1213.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkok));
			ck_1314.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1415.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1516.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1617.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			statuses.set(0, true);
			statuses.set(1, false);
			statuses.set(2, false);
			statuses.set(3, false);
			statuses.set(4, false);
			year_c="1213";
			break;
		case R.id.ck_1314_p:
		case R.id.ck_1314:
			ck_1213.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1314.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkok));
			ck_1415.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1516.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1617.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			statuses.set(1, true);
			statuses.set(0, false);
			statuses.set(2, false);
			statuses.set(3, false);
			statuses.set(4, false);
			year_c="1314";
			break;
		case R.id.ck_1415_p:
		case R.id.ck_1415:
			ck_1213.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1314.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1415.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkok));
			ck_1516.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1617.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			statuses.set(2, true);
			statuses.set(1, false);
			statuses.set(0, false);
			statuses.set(3, false);
			statuses.set(4, false);
			year_c="1415";
			break;
		case R.id.ck_1516_p:
		case R.id.ck_1516:
			ck_1213.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1314.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1415.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1516.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkok));
			ck_1617.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			statuses.set(3, true);
			statuses.set(1, false);
			statuses.set(2, false);
			statuses.set(0, false);
			statuses.set(4, false);
			year_c="1516";
			break;
		case R.id.ck_1617_p:
		case R.id.ck_1617:
			ck_1213.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1314.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1415.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1516.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_1617.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkok));
			statuses.set(4, true);
			statuses.set(1, false);
			statuses.set(2, false);
			statuses.set(3, false);
			statuses.set(0, false);
			year_c="1617";
			break;
		case R.id.ck_exam1_p:
		case R.id.ck_exam1:
			// The exam and term pairs work like the year group, and picking again overwrites
			// exam_c or mid_c.
			ck_exam1.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkok));
			ck_exam2.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			statuses.set(5, true);
			statuses.set(6, false);
			exam_c="FIRST";
			break;
		case R.id.ck_exam2_p:
		case R.id.ck_exam2:
			ck_exam1.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_exam2.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkok));
			statuses.set(6, true);
			statuses.set(5, false);
			exam_c="SECOND";
			break; 
		case R.id.ck_3_p:
		case R.id.ck_3:
			ck_3.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkok));
			ck_4.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			statuses.set(7, true);
			statuses.set(8, false);
			mid_c="MID";
			break;
		case R.id.ck_4_p:
		case R.id.ck_4:
			ck_3.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkno));
			ck_4.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.checkok));
			statuses.set(8, true);
			statuses.set(7, false);
			mid_c="FINAL";
			break;
		case R.id.sli_sure:
			// Reset before recounting so a second confirm does not add to the first count.
			size=0;
			// statuses holds nine flags in three groups: 0-4 for the school year, 5-6 for FIRST or
			// SECOND, and 7-8 for MID or FINAL. Each case above clears the other flags in its own
			// group, so a group holds at most one true flag. A count of exactly 3 therefore means
			// one pick in every group.
			for (int j = 0; j < statuses.size(); j++) {
				if (statuses.get(j)) {
					size++;
				}
			}
			// For example, a year and FIRST picked with no term gives size 2 and the hint, and
			// showContent runs only at 3.
			if(size!=3){
				Toast.makeText(QueryScoreActivity.this, "请选择查询条件", Toast.LENGTH_SHORT).show();
			}else{
				showContent();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.showLeft:
			// The menu is opened only when the sliding menu reports itself shown; otherwise the
			// tap does nothing.
			if (sm.isShown()) {
				sm.showMenu();
			}
			break;
		case R.id.query_exam:
			// The two tab headers swap highlight colours, and the exam list replaces the score
			// list.
			query_exam.setTextColor(Color.parseColor("#fdde00"));
			query_exam.setBackgroundColor(Color.parseColor("#202125"));
			query_score.setTextColor(Color.parseColor("#987ce3"));
			query_score.setBackgroundColor(Color.parseColor("#3c3c3c"));
			stu_exam_listview.setVisibility(View.VISIBLE);
			stu_score_listview.setVisibility(View.GONE);
			// "3" users only reveal views, since their exam rows were loaded at start, while "2"
			// users refetch the grades on every tap.
			if("3".equals(usertype)){
				search_bg.setVisibility(View.GONE);
				grade_parent.setVisibility(View.VISIBLE);
				grade_bt.setVisibility(View.VISIBLE);
				grade_bt.setText("考试安排");
			}else if("2".equals(usertype)){
				search_bg.setVisibility(View.GONE);
				grade_bt.setVisibility(View.VISIBLE);
				grade_bt.setText("考试安排");
				AsyncGetGrades_Teacher();
			}
			break;
		case R.id.query_score:
			// Switching back to scores shows the search bar only for "2" users; "3" users see a
			// fixed heading instead.
			query_score.setTextColor(Color.parseColor("#fdde00"));
			query_score.setBackgroundColor(Color.parseColor("#202125"));
			query_exam.setTextColor(Color.parseColor("#987ce3"));
			query_exam.setBackgroundColor(Color.parseColor("#3c3c3c"));
			if("3".equals(usertype)){
				search_bg.setVisibility(View.GONE);
				grade_parent.setVisibility(View.VISIBLE);
				grade_bt.setVisibility(View.VISIBLE);
				grade_bt.setText("您孩子的成绩");
			}else if("2".equals(usertype)){
				search_bg.setVisibility(View.VISIBLE);
				grade_bt.setVisibility(View.GONE);
			}
			stu_exam_listview.setVisibility(View.GONE);
			stu_score_listview.setVisibility(View.VISIBLE);
			break;
		case R.id.score_search_bt:
			// Empty text shows a toast and leaves the switch with no request.
			studentnumber = score_search.getText().toString();
			if (studentnumber == null || studentnumber.isEmpty()) {
				Toast.makeText(QueryScoreActivity.this,
						"学生姓名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// For "3" users the request ignores the typed text and reloads their own list, and "2"
			// users send the text.
			if("3".equals(usertype)){
				AsyncGetScore_Parent();
			}else if("2".equals(usertype)){
				AsyncGetScore();
			}
			break;
		case R.id.showLeft_parent:
			if (sm.isShown()) {
				sm.showMenu();
			}
			break;
		default:
			break;
		}
	}
	
	protected void initData() {
		// init must run before the static getString and commitString calls that read and write the
		// search history.
		mPreferenceManager = new MyPreferenceManager();
		MyPreferenceManager.init(this);
		query_score.setTextColor(Color.parseColor("#fdde00"));
		query_score.setBackgroundColor(Color.parseColor("#202125"));
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		usertype=sp.getString("usertype", "");
		// "2" users get an exam adapter over an empty grade_list, so the exam list stays blank
		// until query_exam fetches grades.
		if("3".equals(usertype)){
			AsyncGetExam();
			grade_parent.setVisibility(View.VISIBLE);
			search_bg.setVisibility(View.GONE);
			grade_bt.setVisibility(View.VISIBLE);
			grade_bt.setText("您孩子的成绩");
		}else if("2".equals(usertype)){
			adapter_exam = new Adapter_exam_grades();
			stu_exam_listview.setAdapter(adapter_exam);
		}
		
		// Every type other than "3" takes the history branch, not only "2".
		if("3".equals(usertype)){
			AsyncGetScore_Parent();
		}else{
			// getSearchRecord returns null when nothing was stored, leaving student_list null.
			info=MyPreferenceManager.getString("SearchRecordData", null);
			student_list=getSearchRecord(info);
			// With no history the adapter is attached later, when AsyncGetScore gets its first
			// result.
			if (student_list!=null) {
				stu_score_listview.setAdapter(stuInfoAdapter);
			}
		}
		stu_score_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapters show one blank row for an empty list, so tapping that row
						// returns here without opening anything.
						if (("3".equals(usertype) ? child_list : student_list).isEmpty()) {
							return;
						}
						if (size == 3) {
							Intent intent_score = new Intent(getApplicationContext(),
									QueryScore_oneActivity.class);
							Bundle bundle=new Bundle();
							// The tapped row's HashMap is passed as a Serializable together with
							// the three picked criteria.
							bundle.putSerializable("student", (Serializable) ("3".equals(usertype) ? child_list : student_list).get(position));
							bundle.putString("year_c", year_c);
							bundle.putString("exam_c", exam_c);
							bundle.putString("mid_c", mid_c);
							intent_score.putExtras(bundle);
							startActivity(intent_score);
						}else{
							Toast.makeText(QueryScoreActivity.this, "请在侧滑栏选择条件", Toast.LENGTH_SHORT).show();
						}
						
					}
		});
		stu_exam_listview
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent_exam = new Intent(QueryScoreActivity.this,
						Queryexam_oneActivity.class);
				Bundle bundle = new Bundle();
				// For types other than "3" and "2" no "exam" extra is added, and the detail screen
				// still starts.
				if("3".equals(usertype)){
					if (student_list.isEmpty()) {
						return;
					}
					// Parents read gradeid from student_list and teachers read it from grade_list,
					// and the position indexes that list.
					bundle.putString("exam", student_list.get(position).get("gradeid"));
				}else if("2".equals(usertype)){
					bundle.putString("exam", grade_list.get(position).get("gradeid"));
				}
				intent_exam.putExtras(bundle);
				startActivity(intent_exam);
			}
		});
	}
	//查询年级老师
	private void AsyncGetGrades_Teacher() {
		// Requests the grade list with ac=school and turns it into gradeid and gradename rows.
		new AsyncTask<Void, Void, List<Map<String, String>>>() {
			@Override
			protected List<Map<String, String>> doInBackground(Void... params) {
				if (NetUtil.checkNet(getApplicationContext())) {
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("ac", "school");
					String reply = clientUtil.sendPost(
							"http://school-server.example:8068/app/plugsJiaXiaoDB.do?", params1,
							getApplicationContext());
					System.out.println(reply+"111");
					// The reply string "网络超时" is treated as a failed request and yields null.
					if (reply.equals("网络超时")) {
						return null;
					}else{
						try {
							// The grades sit at school[0].school[0].grade; a missing key, an empty
							// array or a non-string field throws, and the empty catch falls
							// through to return null.
							JSONObject jobj = new JSONObject(reply);
							JSONArray jarr = jobj.getJSONArray("school");
							JSONObject schoolgrade = (JSONObject) jarr.get(0);
							JSONArray jarr2 = schoolgrade.getJSONArray("school");
							JSONObject grade = (JSONObject) jarr2.get(0);
							JSONArray arr = grade.getJSONArray("grade");
							List<Map<String, String>> temp_data = new ArrayList<Map<String, String>>();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								grade_info = new HashMap<String, String>();
								grade_info.put("gradeid", obj.getString("gradeid"));
								grade_info.put("gradename", obj.getString("gradename"));
								temp_data.add(grade_info);
							}
							return temp_data;
						} catch (Exception e) {
						}
					}
				}
				// Also reached when checkNet reports no network, and onPostExecute then shows the
				// retry toast.
				return null;
			}
			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				if (result != null) {
					boolean isEqual=false;
					score_search.setText("");
					MyAdapter_par adapter = new MyAdapter_par();
					// The whole result is appended unless its first gradeid already exists, and
					// only that first row is compared; for example, grade_list [g1,g2] with result
					// [g2,g3] appends nothing.
					if(grade_list!=null){
						for (int i = 0; i < grade_list.size(); i++) {
							if(result.get(0).get("gradeid").equals(grade_list.get(i).get("gradeid"))){
								isEqual=true;
								break;
							}else{
								isEqual=false;
							}
						}
						if(!isEqual){
							grade_list.addAll(result);
						}
					}else{
						grade_list=result;
					}
					// A new adapter is attached each time so the list redraws from the merged
					// grade_list.
					Adapter_exam_grades adapter_grades = new Adapter_exam_grades();
					stu_exam_listview.setAdapter(adapter_grades);
				} else {
					Toast.makeText(QueryScoreActivity.this, "请求数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	//家长查询子女
	private void AsyncGetScore_Parent() {
		// Requests ac=studentlist for page 1 with size 10 and no search term, returning the rows
		// the server gives for the stored login.
		new AsyncTask<Void, Void, List<Map<String, String>>>() {
			@Override
			protected List<Map<String, String>> doInBackground(Void... params) {
				if (NetUtil.checkNet(getApplicationContext())) {
					String usercode=getSharedPreferences("userInfo", MODE_PRIVATE).getString("usercode", "");
					String usertype=getSharedPreferences("userInfo", MODE_PRIVATE).getString("usertype", "");
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("ac", "studentlist");
					params1.put("curPage", "1");
					params1.put("pageSize", "10");
					String reply = clientUtil.sendPost(
							"http://school-server.example:8068/app/plugsJiaXiaoDB.do?", params1,
							getApplicationContext());
					System.out.println(reply+"111");
					// Same timeout reply check as in the grade request.
					if (reply.equals("网络超时")) {
						return null;
					}else{
						try {
							JSONObject jobj = new JSONObject(reply);
							JSONArray jarr = jobj
									.getJSONArray("studentlist");
							// Rows sit at studentlist[0].student; each keeps gradename,
							// studentnumber, studentname and classname, and any parse failure ends
							// in null.
							JSONObject de = (JSONObject) jarr.get(0);
							JSONArray arr = de.getJSONArray("student");
							List<Map<String, String>> temp_data = new ArrayList<Map<String, String>>();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								student_info = new HashMap<String, String>();
								student_info.put("gradename",obj.getString("gradename"));
								student_info.put("studentnumber",obj.getString("studentnumber"));
								student_info.put("studentname",obj.getString("studentname"));
								student_info.put("classname",obj.getString("classname"));
								temp_data.add(student_info);
							}
							return temp_data;
						} catch (Exception e) {
						}
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				if (result != null) {
					boolean isEqual=false;
					score_search.setText("");
					MyAdapter_par adapter = new MyAdapter_par();
					// Like the grade merge, only the first row's studentnumber is compared, and on
					// a match none of the new rows are added.
					if(child_list!=null){
						for (int i = 0; i < child_list.size(); i++) {
							if(result.get(0).get("studentnumber").equals(child_list.get(i).get("studentnumber"))){
								isEqual=true;
								break;
							}else{
								isEqual=false;
							}
						}
						if(!isEqual){
							child_list.addAll(result);
						}
					}else{
						child_list=result;
					}
					// The score list switches to MyAdapter_par, so it then shows child_list
					// instead of student_list.
					stu_score_listview.setAdapter(adapter);
				} else {
					Toast.makeText(QueryScoreActivity.this, "请求数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	//老师查询
	private void AsyncGetScore() {
		// Sends the same studentlist request as the parent load, plus the typed text as "search".
		new AsyncTask<Void, Void, List<Map<String, String>>>() {
			@Override
			protected List<Map<String, String>> doInBackground(Void... params) {
				if (NetUtil.checkNet(getApplicationContext())) {
					String usercode=getSharedPreferences("userInfo", MODE_PRIVATE).getString("usercode", "");
					String usertype=getSharedPreferences("userInfo", MODE_PRIVATE).getString("usertype", "");
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("ac", "studentlist");
					params1.put("curPage", "1");
					params1.put("pageSize", "10");
					params1.put("search",studentnumber);
					String reply = clientUtil.sendPost(
							"http://school-server.example:8068/app/plugsJiaXiaoDB.do?", params1,
							getApplicationContext());
					System.out.println(reply+"111");
					// There is no timeout reply check here, so a non-JSON reply fails in the
					// JSONObject constructor and the catch leads to null.
					try {
						JSONObject jobj = new JSONObject(reply);
						JSONArray jarr = jobj
								.getJSONArray("studentlist");
						JSONObject de = (JSONObject) jarr.get(0);
						JSONArray arr = de.getJSONArray("student");
						List<Map<String, String>> temp_data = new ArrayList<Map<String, String>>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							student_info = new HashMap<String, String>();
							student_info.put("gradename",obj.getString("gradename"));
							student_info.put("studentnumber",obj.getString("studentnumber"));
							student_info.put("studentname",obj.getString("studentname"));
							student_info.put("classname",obj.getString("classname"));
							temp_data.add(student_info);
						}
						return temp_data;
					} catch (Exception e) {
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				// A null or empty result covers no network, an unparsable reply, missing fields and no match,
				// and all of them show the same hint to check the name.
				if (result == null || result.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							"请输入正确的学生姓名...", 100).show();
				} else {
					// Merge rule as in the other loads: the first returned studentnumber decides
					// whether all rows are appended or none.
					boolean isEqual=false;
					if(student_list!=null){
						for (int i = 0; i < student_list.size(); i++) {
							if(result.get(0).get("studentnumber").equals(student_list.get(i).get("studentnumber"))){
								isEqual=true;
								break;
							}else{
								isEqual=false;
							}
						}
						if(!isEqual){
							student_list.addAll(result);
						}
					}else{
						// student_list is null when no saved history existed, because
						// getSearchRecord returns null for an empty string. In that case the
						// result list itself becomes student_list.
						student_list=result;
					}
					// The full merged list is written back, so the history grows with each new
					// search and survives restarts.
					saveSearchRecord(student_list);
					score_search.setText("");
					stu_score_listview.setAdapter(stuInfoAdapter);
				}
			}
		}.execute();
	}
	//获取考试安排
	private void AsyncGetExam() {
		// Sends the same request as AsyncGetScore_Parent but also keeps gradeid, which the exam
		// list click forwards.
		new AsyncTask<Void, Void, List<Map<String, String>>>() {
			@Override
			protected List<Map<String, String>> doInBackground(Void... params) {
				if (NetUtil.checkNet(getApplicationContext())) {
					String usercode=getSharedPreferences("userInfo", MODE_PRIVATE).getString("usercode", "");
					String usertype=getSharedPreferences("userInfo", MODE_PRIVATE).getString("usertype", "");
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("ac", "studentlist");
					params1.put("curPage", "1");
					params1.put("pageSize", "10");
					String reply = clientUtil.sendPost(
							"http://school-server.example:8068/app/plugsJiaXiaoDB.do?", params1,
							getApplicationContext());
					System.out.println(reply+"111");
					try {
						JSONObject jobj = new JSONObject(reply);
						JSONArray jarr = jobj
								.getJSONArray("studentlist");
						JSONObject de = (JSONObject) jarr.get(0);
						JSONArray arr = de.getJSONArray("student");
						List<Map<String, String>> temp_data = new ArrayList<Map<String, String>>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							student_info = new HashMap<String, String>();
							student_info.put("gradename",obj.getString("gradename"));
							student_info.put("gradeid",obj.getString("gradeid"));
							student_info.put("studentnumber",obj.getString("studentnumber"));
							student_info.put("studentname",obj.getString("studentname"));
							student_info.put("classname",obj.getString("classname"));
							temp_data.add(student_info);
						}
						return temp_data;
					} catch (Exception e) {
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				if (result != null) {
					boolean isEqual=false;
					// Merges into student_list, the list the exam list click reads for "3" users.
					if(student_list!=null){
						for (int i = 0; i < student_list.size(); i++) {
							if(result.get(0).get("studentnumber").equals(student_list.get(i).get("studentnumber"))){
								isEqual=true;
								break;
							}else{
								isEqual=false;
							}
						}
						if(!isEqual){
							student_list.addAll(result);
						}
					}else{
						student_list=result;
					}
					// MyAdapter reads student_list, so the exam list shows these student rows
					// rather than grade names.
					MyAdapter adapter = new MyAdapter();
					stu_exam_listview.setAdapter(adapter);
				} else {
					Toast.makeText(getApplicationContext(),
							"请求数据失败", 100).show();
				}
			}
		}.execute();
	}
	//存储查询历史
	public void saveSearchRecord(List<Map<String, String>> data) {
		// Each row becomes "studentname,gradename,classname,studentnumber;", for example two rows
		// give "A,G1,C1,1;B,G1,C2,2;", and a null field is written as the text "null".
		StringBuffer sBuffer = new StringBuffer();
	 	for (int i = 0; i < data.size(); i++) {
	 		sBuffer.append(data.get(i).get("studentname")).append(",")
			.append(data.get(i).get("gradename")).append(",");
	 		sBuffer.append(data.get(i).get("classname"));
	 		sBuffer.append(",").append(data.get(i).get("studentnumber"));
 			sBuffer.append(";");
	 	}
	 	// Overwrites the previous history with the whole list.
	 	MyPreferenceManager.commitString("SearchRecordData", sBuffer.toString());
	}
	//读取查询历史
	public List<Map<String, String>> getSearchRecord(String str) {
		List<Map<String, String>> list=new ArrayList<Map<String,String>>();
		if(!TextUtils.isEmpty(str)) {
			// split drops the trailing empty piece after the last ';', so "A,G1,C1,1;B,G1,C2,2;"
			// gives exactly two records.
			String searchs[] = str.split(";");
			for (String s : searchs) {
				// Each record must hold at least four comma-separated fields; the field order
				// matches saveSearchRecord.
				String strs[] = s.split(",");
				Map<String, String> hashMap = new HashMap<String, String>();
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
	 * Shows grade names from grade_list, with no rows when the list is null or empty.
	 */
	private class Adapter_exam_grades extends BaseAdapter {
		@Override
		public int getCount() {
			return grade_list!=null?grade_list.size():0;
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
			// A new row view is inflated on every call, and convertView is not reused.
			View view = View.inflate(getApplicationContext(), R.layout.student_list_item,
					null);
			TextView name = (TextView) view.findViewById(R.id.title);
			if (grade_list.size()!=0) {
				name.setText(grade_list.get(position)
						.get("gradename"));
			}
			return view;
		}
	}
	/**
	 * Shows student_list rows, reading name, number, grade name and class name from each map.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An empty list still reports one row so a blank placeholder is drawn; getView leaves
			// its text fields unset.
			return student_list.size()>0?student_list.size():1;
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
			View view = View.inflate(getApplicationContext(), R.layout.student_list_item,
					null);
			TextView name = (TextView) view.findViewById(R.id.title);
			TextView number = (TextView) view.findViewById(R.id.content);
			TextView grade_name = (TextView) view.findViewById(R.id.gradename);
			TextView classname = (TextView) view.findViewById(R.id.classname);
			if (student_list.size()>0) {
				System.out.println("student_list"+student_list.toString());
				name.setText(student_list.get(position)
						.get("studentname"));
				number.setText(student_list.get(position).get("studentnumber")+"");
				grade_name.setText(student_list.get(position)
						.get("gradename")+"");
				classname.setText(student_list.get(position)
						.get("classname")+"");
			}
			return view;
		}
	}
	/**
	 * Same row layout as MyAdapter, but reads child_list, so it shows the loaded rows for "3"
	 * users.
	 */
	private class MyAdapter_par extends BaseAdapter {
		@Override
		public int getCount() {
			// Like MyAdapter, an empty child_list yields one blank placeholder row, and getView
			// only logs for it.
			return child_list.size()>0?child_list.size():1;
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
			View view = View.inflate(getApplicationContext(), R.layout.student_list_item,
					null);
			TextView name = (TextView) view.findViewById(R.id.title);
			TextView number = (TextView) view.findViewById(R.id.content);
			TextView grade_name = (TextView) view.findViewById(R.id.gradename);
			TextView classname = (TextView) view.findViewById(R.id.classname);
			if (child_list.size()>0) {
				System.out.println("child_list"+child_list.toString());
				name.setText(child_list.get(position)
						.get("studentname"));
				number.setText(child_list.get(position).get("studentnumber")+"");
				grade_name.setText(child_list.get(position)
						.get("gradename")+"");
				classname.setText(child_list.get(position)
						.get("classname")+"");
			}else{
				System.out.println("无数据");
			}
			return view;
		}
	}
}
