/*
 * Shows a list of chat partners loaded from a local DAO and kept up to date by a broadcast
 * receiver, plus a name search that tries the student, parent and teacher contact queries in turn.
 * A search starts in onClick, which runs GetDataAsyncTask with code 1; the AccessFactory reports
 * back through Infuse, which posts to handler, and handler either shows the results with
 * SearchAdapter or starts the next stage with code 2, then 3. The static monitor_persons list and
 * adpter are shared between the activity's MyAdapter and the static TalkReceiver, which merges in
 * the application's list and refreshes the rows. The list_searched flag is set by whichever
 * adapter last built a row, and it decides which list a tapped row is read from. Past search terms
 * are kept in a preference set and feed the autocomplete dropdown.
 */
package com.garvavia.student;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.app.MyApplication;
import com.garvavia.core.bean.ClassBean;
import com.garvavia.core.bean.Person_Monitor;
import com.garvavia.core.dao.TalkerListDao;
import com.garvavia.core.data.factory.AccessFactory;
import com.garvavia.core.data.interfaces.Inject_ClassBean;
import com.garvavia.core.untils.ImageLoader;
import com.garvavia.core.untils.ImageLoaderfortalk;
import com.garvavia.core.untils.MyPreferenceManager;
import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MonitorActivity extends Activity implements View.OnClickListener,Inject_ClassBean{
	private ImageButton back,search_bt,mess_bt,contact_bt;//返回、搜索、消息按钮
	private String user;//当前登录名称
	private String auth;//登录凭证
	/**
	 * Static so the static TalkReceiver can refresh the rows; initData replaces it every time it
	 * runs.
	 */
	private static MyAdapter adpter;
	private AccessFactory factory;
	private ListView monitor_listview;//人员列表项
	private AutoCompleteTextView search_et; //搜索栏
	/**
	 * Shared with TalkReceiver; initData replaces it from the DAO only when the DAO count is
	 * nonzero, otherwise the current contents stay.
	 */
	public static List<Person_Monitor> monitor_persons = new ArrayList<Person_Monitor>();//人员对象列表

	/**
	 * formuid comes from the "uid" preference in initData and is sent to ChatActivity as the
	 * sender id.
	 */
	private String formuid,fromuid;
	private String fromname;
	public static Boolean last = false;
	/**
	 * Made visible by TalkReceiver when a broadcast arrives, but only if something has set it.
	 */
	public static ImageView token;
	private ProgressDialog pd;
	private String sessionId;
	private String searchname;
	/**
	 * Each MyAdapter row overwrites these; every row task keeps its own copies (rowUid, rowAvatar,
	 * rowName), so rows do not read these fields back.
	 */
	public String uid;
	public String newusername;
	public String newavatar;

	public static List<Person_Monitor> search_persons = new ArrayList<Person_Monitor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.monitor);
		initView();
		initViewPager();
		setListener();

		
	}
	@Override
	protected void onRestart() {
		// onRestart runs before onStart, and onStart then rebuilds the adapter through initData
		// anyway.
		if(adpter!=null){
		adpter.notifyDataSetChanged();
		}
		super.onRestart();
	}

	@Override
	protected void onStart() {
		// Runs on every onStart, so the list is reloaded from the DAO each time the screen becomes
		// visible.
		initData();
		super.onStart();
	}

	private void initViewPager(){
		LinearLayout viewpager_contain = (LinearLayout)findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		View view = viewpager.run();
		viewpager_contain.addView(view);
	}

	protected void setListener() {
		back.setOnClickListener(this);
		monitor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
				// list_searched is true only after SearchAdapter has built a row and goes back to
				// false once MyAdapter builds one, so position indexes whichever list is shown.
				if(list_searched==false){
				intent.putExtra("fromuid", formuid);
				intent.putExtra("touid", monitor_persons.get(position).getUid().trim());
				intent.putExtra("toname", monitor_persons.get(position).getName());
				startActivity(intent);
				}else{
					intent.putExtra("fromuid", formuid);
					intent.putExtra("touid", list.get(position).getId().trim());
					intent.putExtra("toname", list.get(position).getStudentname().trim());
					startActivity(intent);	
				}
			}
		});
	}

	protected void initView() {
		monitor_listview = (ListView)findViewById(R.id.monitor_listview);
		back = (ImageButton)findViewById(R.id.back);
		search_et= (AutoCompleteTextView) findViewById(R.id.search_et);
		search_bt = (ImageButton)findViewById(R.id.search_bt);
		search_bt.setOnClickListener(this);

		//初始底部控制栏
		contact_bt = (ImageButton)findViewById(R.id.contact_bt);
		mess_bt = (ImageButton)findViewById(R.id.mess_bt);
		contact_bt.setOnClickListener(this);
		mess_bt.setOnClickListener(this);

		// The activity is passed as the Inject_ClassBean callback, so search results arrive in
		// Infuse.
		factory = new AccessFactory(this, this);
		mPreferenceManager = new MyPreferenceManager();
		// Must run before changerSearchList, which reads the stored set through the static getSet.
		MyPreferenceManager.init(this);
		searchSet = new HashSet<String>();
		searchList = new ArrayList<String>();
		// searchSet must already exist here because changerSearchList adds the stored terms into
		// it; the list assigned on the line above is thrown away.
		searchList = changerSearchList();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, searchList);
		search_et.setAdapter(adapter);
		SharedPreferences preferences_userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);                  
		// sessionId and auth are read once here and passed to every factory request.
		sessionId = preferences_userInfo.getString("sessionId", "");
		auth = preferences_userInfo.getString("auth", "");
	}

	protected void initData() {
		SharedPreferences preferences_userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);                  
		user = preferences_userInfo.getString("name", "");
		formuid = preferences_userInfo.getString("uid", "");

		TalkerListDao talkerlistdao = new TalkerListDao(this.getApplicationContext());
		// With an empty DAO the list keeps whatever it holds, for example entries TalkReceiver
		// added earlier.
		if(!(talkerlistdao.findCallNumbersCount()==0)){
			monitor_persons = talkerlistdao.findPartCallNumber(0, 30);
		}

		adpter = new MyAdapter();
		monitor_listview.setAdapter(adpter);	

		try {
			// If the pause is interrupted, the refresh is skipped and only the stack trace is
			// printed.
			Thread.sleep(1000);
			adpter.notifyDataSetChanged();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.search_bt:
			searchname = search_et.getText().toString();
			// Empty input only shows a prompt and sends no request.
			if(searchname=="" || "".equals(searchname)){
				Toast.makeText(this.getApplicationContext(), "请输入查找的姓名", Toast.LENGTH_SHORT).show();
			}
			else{							
				try {
					// URL-encodes the term, so a space becomes "+". The raw text, not the encoded
					// one, is what gets saved as a search record.
					searchname = URLEncoder.encode(searchname,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String path1 = "http://server.example:8068/app/plugsJiaXiaoDB.do?ac=studentcontact" + "&curPage=%s&pageSize=20" + "&search=";
				// %s becomes 1, so page one of size 20 is requested. handler reuses searchname for
				// the parent and teacher stages, so it must keep the encoded value until those
				// stages finish.
				path1 = String.format(path1,1) + searchname;

				saveSearchRecord(search_et.getText().toString());

				// Rebuilds the dropdown from the set after saving, so the new term shows up among
				// the suggestions.
				adapter.clear();
				searchList = changerSearchList();
				adapter.addAll(searchList);
				adapter.notifyDataSetChanged();

				// Code "1" starts the student stage of the search.
				new GetDataAsyncTask().execute(new Object[] {
						path1,"1"
				});
				search_et.setText("");
		}
			break;
		case R.id.mess_bt:
			// These two cases only swap which bottom button looks selected; the contact button
			// also opens Telephone_bookActivity.
			mess_bt.setBackgroundResource(R.drawable.mess_bt_sure);
			contact_bt.setBackgroundResource(R.drawable.contact_bt_cancle);
			break;
		case R.id.contact_bt:
			mess_bt.setBackgroundResource(R.drawable.mess_bt_cancle);
			contact_bt.setBackgroundResource(R.drawable.contact_bt_sure);
			
			Intent intent = new Intent(this,Telephone_bookActivity.class);
			startActivity(intent);

			break;
		}
	}

	/**
	 * arg0[0] is the URL and arg0[1] the stage code as the String "1", "2" or "3"; any other
	 * number does nothing. Results do not come back through onPostExecute: the factory delivers
	 * them to Infuse.
	 */
	public class GetDataAsyncTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... arg0) {
			int code = Integer.parseInt((String)arg0[1]);
			if(code == 1){
				factory.getStuListJson((String)arg0[0],code,sessionId,auth);									
			}
			else if(code == 2){
				factory.getParListJson((String)arg0[0],code,sessionId,auth);									
			}else if(code == 3){
				factory.getTeaListJson((String)arg0[0],code,sessionId,auth);									
			}
			return null;
		}
	}

	private MyPreferenceManager mPreferenceManager;
	private ArrayAdapter<String> adapter;
	private HashSet<String> searchSet;
	private List<String> searchList;

	private List<ClassBean> list = new ArrayList<ClassBean>();
	private List<Map<String,String>> notice_list = new ArrayList<Map<String,String>>();
	private Map<String, String> notice_map ;
	private List<Map<String,String>> notice_search = new ArrayList<Map<String,String>>();
	private Boolean isSearched = false;
	private Boolean list_searched = false;
	/**
	 * Only loadcode 1 is handled, and any other combination leaves list untouched. The matching
	 * case stores the list and posts the code as arg1, so handler does the UI work on the looper
	 * it was created on.
	 */
	@Override
	public void Infuse(Context context, ClassBean item, List<ClassBean> list,int code,int loadcode) {
		if(code == 1&&loadcode==1){
			this.list =list;
			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}  
		else if(code ==2&&loadcode==1){
			this.list =list;
			Message msg = new Message();
			msg.arg1 = 2;
			handler.sendMessage(msg);
		}
		else if(code ==3&&loadcode==1){
			this.list =list;
			Message msg = new Message();
			msg.arg1 = 3;
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Trace for a name that matches only a teacher: stage 1 is empty and starts stage 2,
			// stage 2 is empty and starts stage 3, and stage 3 shows the rows. If all three are
			// empty, the "not found" toast appears.
			switch (msg.arg1) {
			case 1:
				if (list.size() == 0) {
					String path2 = "http://server.example:8068/app/plugsJiaXiaoDB.do?ac=parentcontact" + "&curPage=%s&pageSize=20" + "&search=";
					path2 = String.format(path2,1) + searchname;
					new GetDataAsyncTask().execute(new Object[] {
						path2,"2"
					});
				} else {
					String img = list.get(0).getImgPath();
					// Replaces MyAdapter on the list; MyAdapter comes back at the next onStart.
					SearchAdapter adpter_s = new SearchAdapter();
					monitor_listview.setAdapter(adpter_s);
					adpter_s.notifyDataSetChanged();
					search_et.setText("");

				}
				break;
			case 2:
				if (list.size() == 0) {
					String path3 = "http://server.example:8068/app/plugsJiaXiaoDB.do?ac=teachercontact" + "&curPage=%s&pageSize=20" + "&search=";
					path3 = String.format(path3,1) + searchname;
					new GetDataAsyncTask().execute(new Object[] {
						path3,"3"
					});
				} else {
					SearchAdapter adpter_p = new SearchAdapter();
					monitor_listview.setAdapter(adpter_p);
					adpter_p.notifyDataSetChanged();
					search_et.setText("");

				}
				break;
			case 3:
				if (list.size() == 0) {
					Toast.makeText(MonitorActivity.this, "没有找到该人", Toast.LENGTH_SHORT).show();
				} else {
					SearchAdapter adpter_t = new SearchAdapter();
					monitor_listview.setAdapter(adpter_t);
					adpter_t.notifyDataSetChanged();
					search_et.setText("");
				}
				break;

			}
			super.handleMessage(msg);
		}
	};
	/**
	 * convertView is never reused: every call inflates a new row and starts its own avatar lookup,
	 * so each scroll sends the network request again.
	 */
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {	
			return monitor_persons.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			lastPosition = position;
			final View view = LayoutInflater.from(MonitorActivity.this).inflate(R.layout.monitor_item, null, false);
			final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			final ImageView   image = (ImageView) view.findViewById(R.id.imageview_touxiang); 
			final String headpath = monitor_persons.get(position).getImagepath();
			TextView content = (TextView) view.findViewById(R.id.mo_content);
			if(monitor_persons.get(position).getContent()!=null){
				content.setText(monitor_persons.get(position).getContent());
			}
			uid = monitor_persons.get(position).getUid();				
			// Copied into a final local so the background task keeps this row's uid even after
			// later rows overwrite the uid field.
			final String rowUid = uid;
			newavatar="";
			newusername="";
			synchronized (this) {
				new AsyncTask<Void, String, String>(){
					String rowAvatar = "", rowName = "";
					@Override
						protected String doInBackground(Void... params){
						// With no network, rowName and rowAvatar stay empty, so the name view is
						// set to an empty string.
						if(NetUtil.checkNet(MonitorActivity.this)){
							HttpClientUtil clientUtil = new HttpClientUtil();
							Map<String,String> params1 = new HashMap<String,String>();
							params1.put("ac", "avatar");
							params1.put("uid", rowUid);							
							String reply = clientUtil.sendPost("http://server.example:8068/app/plugsJiaXiaoDB.do?", params1, MonitorActivity.this);
							if(reply != null){
							try{
								// Reads reply.avatar[0].avatar[0] for avatarpath and username. Any
								// parse error is swallowed and leaves both values empty.
								JSONObject jo1 = new JSONObject(reply).getJSONArray("avatar").getJSONObject(0).getJSONArray("avatar").getJSONObject(0);
								newavatar = rowAvatar = jo1.getString("avatarpath");
								newusername = rowName = jo1.getString("username");
							}catch (Exception e) {					
							}
							}
						}
						return null;
					}
							@Override
								protected void onPostExecute(String result){
								if(adpter!= null){
								ImageLoaderfortalk loader = new ImageLoaderfortalk(MonitorActivity.this);
								tv_name.setText(rowName);
								loader.DisplayImage(rowAvatar, image);
								last = false;
								}
							}
				}.execute();}
				// Clicks go back to indexing monitor_persons once a history row has been built.
				list_searched = false;
				return view;
			}
		}

		/**
		 * Shows the current search result list, trimming the student name. Building any row sets
		 * list_searched, so clicks then index list.
		 */
		private class SearchAdapter extends BaseAdapter{
			@Override
			public int getCount() {				
				return list.size();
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

				View view = LayoutInflater.from(MonitorActivity.this).inflate(R.layout.monitor_item, null, false);
				ImageView imageView = (ImageView) view.findViewById(R.id.imageview_touxiang);
				ImageLoader loader = new ImageLoader(MonitorActivity.this);
				Log.d("montori_path",list.get(position).getImgPath());
				loader.DisplayImage(list.get(position).getImgPath(), imageView);
				String img = list.get(position).getImgPath();
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				if(list.get(position).getStudentname()!=null){
					tv_name.setText("" +list.get(position).getStudentname().trim());
				}
				list_searched = true;
				return view;
			}
		}
		private int lastPosition = 0;


		/**
		 * Runs on the main thread: it waits 200 ms, shows the indicator, merges the application's
		 * person list into the static monitor_persons, and then refreshes the rows.
		 */
		public static class TalkReceiver extends BroadcastReceiver{
			private Person_Monitor person;
			private List<Person_Monitor> persons_app;
			private String STARTRECEIVER="com.garvavia.student.STARTSERVICERECEIVER";
			private NotificationManager nm;
			private static String message_content;
			@Override
			public void onReceive(Context context, Intent intent) {
				last = false;
				try {
					Thread.sleep(200);
					if(token!=null)
						token.setVisibility(View.VISIBLE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(nm==null)
					nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				MyApplication application = (MyApplication) context.getApplicationContext();
				persons_app = application.getMonitor_persons();

				int sizeA = persons_app.size();
				int sizeB = monitor_persons.size();
				// The first broadcast fills an empty list with the application's persons as they
				// are.
				if(monitor_persons.size()==0){
					monitor_persons.addAll(persons_app);
				}
				// Copies the latest content onto every existing entry whose uid matches. With
				// existing uids A and B and incoming B and C, B gets the new content.
				for(int i=0;i<monitor_persons.size();i++){
					for(int j=0;j<persons_app.size();j++){
						if(monitor_persons.get(i).getUid().equals(persons_app.get(j).getUid())){
							monitor_persons.get(i).setContent(persons_app.get(j).getContent());
						}
					}
				}
				// Appends incoming persons whose uid is not yet in the list; once one is appended,
				// contains finds it, so C from the example is added once even though the inner
				// loop repeats.
				for(int i=0;i<(persons_app.size());i++){
					for(int j=0;j< monitor_persons.size();j++){
						if(!contains(monitor_persons, persons_app.get(i)))
						{
							monitor_persons.add(persons_app.get(i));
						}
					}
				}
				if(adpter!=null){
					adpter.notifyDataSetChanged();
				}
			}
			/**
			 * Searches the static monitor_persons by uid; the persons_app parameter is not read.
			 */
			static Boolean contains(List<Person_Monitor> persons_app, Person_Monitor person2) {
				Boolean flag = false;
				for(int j=0;j< monitor_persons.size();j++){
					if(monitor_persons.get(j).getUid().equals(person2.getUid())){
						flag = true;
						return flag;
					}else{
						flag = false;
					}

				}
				return flag;
			}
		}
		/**
		 * Merges the stored set into searchSet, which only grows, and copies it to a list. The
		 * order follows HashSet iteration, so the suggestion order is not fixed.
		 */
		private List<String> changerSearchList(){
			List<String> list=new ArrayList<String>();
			if(MyPreferenceManager.getSet("SearchRecord")!=null)
			{
				searchSet.addAll(MyPreferenceManager.getSet("SearchRecord"));
			}
			if(searchSet!=null)
			{
				Iterator<String> it = searchSet.iterator();
				while(it.hasNext()){
					list.add(it.next());
				}
			}
			else
			{
				Log.d("set", "set is null");
			}
			return list;
		}

		/**
		 * Empty terms are ignored. The whole set is committed each time, so a repeated term is
		 * stored once.
		 */
		private void saveSearchRecord(String searchname) {
			if(!TextUtils.isEmpty(searchname))
			{
				searchSet.add(searchname);
				MyPreferenceManager.commitSet("SearchRecord", searchSet);
			}
		}
	}
