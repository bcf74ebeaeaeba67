/*
 * Shows one student's attendance and per-course scores for a chosen school year, term and exam
 * type. onCreate binds the views, reads the student map and the three selectors from the launching
 * intent, and starts a background request. The first element of the reply's "score" array fills
 * the shared `score` map with header and attendance values, and fills `score_all` with
 * course-to-score pairs. onPostExecute copies both maps into the text views and closes the
 * progress dialog. A ViewPager_Worke view is added below, and the back button finishes the
 * activity.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryScore_oneActivity extends Activity implements View.OnClickListener{

	//搜索
	private LinearLayout search_bg;//搜索的父布局
	private EditText score_search;//搜索框
	private TextView schoolyear,schoolteam,//学年学期

					 classname,//班级
					 studentname,//姓名
					 
					 totalhours,//总节次

					 attend,//出勤
					 absence,//迟到
					 absent,//早退
					 casualleave,//事假
					 sickleave,//病假
					 belate,//缺勤
					 queryscore_title,//标题
					 recess,//课间
					 begin;//早读
					 
	
	LinearLayout stu_score;//学生测验与考试父布局
	ListView stu_exam_listview;//学生考试成绩列表
	
	ImageButton score_search_bt,back;//搜索、返回
	LinearLayout grade_name,year;//年级、学年父布局
	
	/**
	 * Row counter for onPostExecute; it starts at 0 and is incremented before each switch, so the
	 * first course lands in row 1. As a field, it keeps its value for the life of this activity
	 * instance.
	 */
	private int i=0;
	private TextView subject1,score1,//所有课程名称、成绩
	subject2,score2,
	subject3,score3,
	subject4,score4,
	subject5,score5,
	subject6,score6,
	subject7,score7,
	subject8,score8,
	subject9,score9,
	subject10,score10,
	subject11,score11,
	subject12,score12;
	
	
	/**
	 * Header and attendance values under the keys onPostExecute reads; it is written on the
	 * background thread and returned as the task result.
	 */
	private Map<String, String> score=new HashMap<String, String>();
	/**
	 * Course name to score; a repeated course name keeps only its last score, and HashMap
	 * iteration order need not follow the reply's array order.
	 */
	private Map<String, String> score_all=new HashMap<String, String>();
	/**
	 * Created in onPreExecute, cancelled in onPostExecute, and dismissed in onDestroy if it was
	 * created.
	 */
	private ProgressDialog pd; 
	
	private Map<String,String> map;
	/**
	 * Filled by initData; studentnumber, year_c, exam_c and mid_c go into the request, while the
	 * other values are only copied into the displayed map.
	 */
	private String studentnumber,gradename,classname2,studentname2,year_c,exam_c,mid_c;
	TextView query_score,query_exam;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.queryscore_one);
		
		// initView must run first, so the views and the back button are bound before the task's
		// result is shown and before setListener registers the click handler.
		initView();//初始化所有控件
		initData();
		
		setListener();//给各个控件加监听器
		initViewPager();
	}

	/**
	 * 初始化ViewPager的布局_全体面板
	 */
	private void initViewPager() {
		LinearLayout viewpager_contain = (LinearLayout) this.findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		View view = viewpager.run();
		viewpager_contain.addView(view);
	}
	 
	/**
	 * Only back is registered, matching the single case in onClick.
	 */
	protected void setListener() {
		back.setOnClickListener(this);
	}
	
	@SuppressWarnings("deprecation")
	protected void initView() {
		back=(ImageButton) this.findViewById(R.id.back);//返回
		
		stu_score=(LinearLayout) this.findViewById(R.id.stu_score);//成绩查询父布局
		search_bg=(LinearLayout) this.findViewById(R.id.search_bg);
		year=(LinearLayout) this.findViewById(R.id.year);
		grade_name=(LinearLayout) this.findViewById(R.id.grade_name);
		
		stu_exam_listview = (ListView) this.findViewById(R.id.stu_exam_listview);
		
		queryscore_title = (TextView) this.findViewById(R.id.queryscore_title);//考试名称和考试时间
		//学年
		schoolyear = (TextView)this.findViewById(R.id.schoolyear);
		schoolteam = (TextView)this.findViewById(R.id.schoolteam);
		//年纪与班级名称
		
		classname = (TextView)this.findViewById(R.id.classname);
		
		studentname = (TextView)this.findViewById(R.id.studentname);
		
		totalhours =(TextView)this.findViewById(R.id.totalhours);
		
		//出勤情况
		
		attend = (TextView)this.findViewById(R.id.attend);
		absence = (TextView)this.findViewById(R.id.absence);
		casualleave = (TextView)this.findViewById(R.id.casualleave);
		sickleave = (TextView)this.findViewById(R.id.sickleave);
		belate = (TextView)this.findViewById(R.id.belate);
		absent = (TextView)this.findViewById(R.id.absent);
		recess = (TextView)this.findViewById(R.id.recess);
		begin = (TextView)this.findViewById(R.id.begin);
		
		//课程名称、成绩
		subject1 = (TextView)this.findViewById(R.id.subject1);
		subject2 = (TextView)this.findViewById(R.id.subject2);
		subject3 = (TextView)this.findViewById(R.id.subject3);
		subject4 = (TextView)this.findViewById(R.id.subject4);
		subject5 = (TextView)this.findViewById(R.id.subject5);
		subject6 = (TextView)this.findViewById(R.id.subject6);
		subject7 = (TextView)this.findViewById(R.id.subject7);
		subject8 = (TextView)this.findViewById(R.id.subject8);
		subject9 = (TextView)this.findViewById(R.id.subject9);
		subject10 = (TextView)this.findViewById(R.id.subject10);
		subject11 = (TextView)this.findViewById(R.id.subject11);
		subject12 = (TextView)this.findViewById(R.id.subject12);
		
		score1 = (TextView)this.findViewById(R.id.score1);
		score2 = (TextView)this.findViewById(R.id.score2);
		score3 = (TextView)this.findViewById(R.id.score3);
		score4 = (TextView)this.findViewById(R.id.score4);
		score5 = (TextView)this.findViewById(R.id.score5);
		score6 = (TextView)this.findViewById(R.id.score6);
		score7 = (TextView)this.findViewById(R.id.score7);
		score8 = (TextView)this.findViewById(R.id.score8);
		score9 = (TextView)this.findViewById(R.id.score9);
		score10 = (TextView)this.findViewById(R.id.score10);
		score11 = (TextView)this.findViewById(R.id.score11);
		score12 = (TextView)this.findViewById(R.id.score12);
		
	}
	
	protected void initData() {
		Bundle bundle=getIntent().getExtras();
		// The launching intent must carry extras with a "student" Map; without them, bundle or map
		// is null and the following lines throw.
		map=(Map<String, String>) bundle.getSerializable("student");
		studentnumber=map.get("studentnumber");
		gradename=map.get("gradename");
		classname2=map.get("classname");
		studentname2=map.get("studentname");
		// These three extras are placed into the request's schoolyear, schoolterm and examtype
		// parameters.
		year_c=(String) bundle.get("year_c");
		exam_c=(String) bundle.get("exam_c");
		mid_c=(String) bundle.get("mid_c");
		AsyncGetData();
			
	}

	
	
	/**
	 * 异步获取数据更改UI
	 */
	private void AsyncGetData(){
		// A null result covers both the offline case and any failure while requesting or parsing.
		new AsyncTask<Void, Void, Map<String, String>>() {
	
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				pd = new ProgressDialog(QueryScore_oneActivity.this);
				pd.setMessage("正在努力加载...");
				pd.show();
				
  
			}
			protected Map<String, String> doInBackground(Void... params) {
			// When offline, a toast is posted to the UI thread and the method falls through to
			// return null.
			if(NetUtil.checkNet(getApplicationContext())){
				//得到用户类型
				SharedPreferences preferences_userInfo=getSharedPreferences("userInfo", MODE_PRIVATE);
				preferences_userInfo.getString("usertype", "");
				
				
				//获取当前登录的用户类型与编号
				preferences_userInfo.getString("usercode", "");
				HttpClientUtil clientUtil=new HttpClientUtil();
				Map<String, String> params1=new HashMap<String, String>();
				// The values are substituted as-is, in the order studentnumber, year_c, exam_c,
				// mid_c.
				String path=String.format("http://jiaxiao.example:8068/ezm/plugsJiaXiaoDB.do?ac=score&studentnumber=%s&schoolyear=%s&schoolterm=%s&examtype=%s",studentnumber,year_c,exam_c,mid_c);
				// params1 is empty, so every parameter travels in the query string.
				String json = clientUtil.sendPost(path, params1, getApplicationContext());
				System.out.println(json+"111");
				try {
					// The expected reply is an object whose "score" array's first element holds
					// the year, term, attendance counts and a nested "score" array of
					// coursename/score objects. An empty array makes get(0) throw, which ends in
					// the catch.
					JSONObject jsonObject=new JSONObject(json);
					JSONArray jsonArray=jsonObject.getJSONArray("score");
					 jsonObject=(JSONObject) jsonArray.get(0);
					
					// totalhours, recess and begin are given empty strings, so their views are
					// cleared rather than filled from the reply.
					score.put("totalhours", "");
					
					score.put("schoolyear", jsonObject.get("schoolyear").toString());
					// The reply key "schoolterm" is stored under "schoolteam", which is the key
					// onPostExecute reads.
					score.put("schoolteam", jsonObject.get("schoolterm").toString());
					
					// Class, grade and name come from the intent's student map, not from the
					// reply.
					score.put("classname", classname2);
					score.put("gradename", gradename);
					score.put("studentname",studentname2);
					
					score.put("attend", jsonObject.get("attend").toString());
					score.put("absence", jsonObject.get("absence").toString());
					score.put("sickleave", jsonObject.get("sickleave").toString());
					score.put("casualleave", jsonObject.get("casualleave").toString());
					score.put("belate", jsonObject.get("belate").toString());
					score.put("absent", jsonObject.get("absent").toString());
					score.put("recess", "");
					score.put("begin", "");
					
					JSONArray jsonArray_score = jsonObject.getJSONArray("score");
					
					// For example, a nested array [{coursename: A, score: 90}, {coursename: B,
					// score: 85}] yields the entries A→90 and B→85.
					for(int i=0; i<jsonArray_score.length(); i++){
						JSONObject cur = jsonArray_score.getJSONObject(i);
						score_all.put(cur.getString("coursename"), cur.getString("score"));
					}
					// The map is returned only when every lookup above succeeded; a missing key
					// throws a JSONException.
					return score;
					
				} catch (Exception e) {
					// After the exception, control falls through to return null.
					e.printStackTrace();
				}
				
			}else{
				// Toast 只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "无网络", 1000).show();
					}
				});
			}
				
			return null;

			}
			@Override
			protected void onPostExecute(Map<String, String> result) {
				
				// A null result shows a toast and leaves all views unchanged.
				if(null==result){
					Toast.makeText(getApplicationContext(), "无数据", 1000).show();
				}else{
					schoolyear.setText(result.get("schoolyear"));
					schoolteam.setText(result.get("schoolteam"));
					// Grade and class are joined with no separator, e.g. "G7" + "C2" gives "G7C2".
					classname.setText(result.get("gradename")+result.get("classname"));
					
					studentname.setText(result.get("studentname"));
					recess.setText(result.get("recess"));
					begin.setText(result.get("begin"));
					totalhours.setText(result.get("totalhours"));
					//出勤情况
					attend.setText(result.get("attend"));
					absence.setText(result.get("absence"));
					
					casualleave.setText(result.get("casualleave"));
					sickleave.setText(result.get("sickleave"));
					
					belate.setText(result.get("belate"));
					absent.setText(result.get("absent"));
					
					Set<Map.Entry<String,String>> entrySet = score_all.entrySet();
					
					Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
					// Each entry advances i and fills the matching numbered row. Entries past the
					// twelfth match no case and are not shown, and rows beyond the course count
					// keep their layout text.
					while(iterator.hasNext()){
						i++;
						Map.Entry<String, String> me = iterator.next();
						String key = me.getKey();
						String value = me.getValue();
						
						switch(i){
						case 1:
							subject1.setText(key);
							score1.setText(value);
							break;
						case 2:
							subject2.setText(key);
							score2.setText(value);
							break;
						case 3:
							subject3.setText(key);
							score3.setText(value);
							break;
						case 4:
							subject4.setText(key);
							score4.setText(value);
							break;
						case 5:
							subject5.setText(key);
							score5.setText(value);
							break;
						case 6:
							subject6.setText(key);
							score6.setText(value);
							break;
						case 7:
							subject7.setText(key);
							score7.setText(value);
							break;
						case 8:
							subject8.setText(key);
							score8.setText(value);
							break;
						case 9:
							subject9.setText(key);
							score9.setText(value);
							break;
						case 10:
							subject10.setText(key);
							score10.setText(value);
							break;
						case 11:
							subject11.setText(key);
							score11.setText(value);
							break;
						case 12:
							subject12.setText(key);
							score12.setText(value);
							break;
						}
					}
					
				}
				// Runs in both branches, so the dialog always closes once the task finishes.
				pd.cancel();
			}
		}.execute();
	}
	@Override
	protected void onDestroy() {
		// pd is checked first because it is only set once onPreExecute has run.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			// Finishing leads to onDestroy, which dismisses any dialog still showing.
			finish();
			break;
			
		}
	}
	
}
