/*
 * Shows a contact book for one of five roles at a time (students, parents, teachers, schools,
 * departments) in a single pull-to-load list, and lets the user dial a contact or open a chat with
 * one. A tab click, a search or a load-more builds a request path and a numeric code, then runs
 * GetDataAsyncTask, which passes both to the AccessFactory method for that role. Results come back
 * through Infuse with the same code. Infuse stores them in the shared list field, and a Message
 * carrying that code makes the handler build or extend the matching adapter on the main thread.
 * The status field records the active role and steers searching, paging and item clicks. Codes 1,
 * 3, 5, 7 and 9 load a first page, the even codes after them append a page, and 11, 13 and 15 are
 * searches.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.core.bean.ClassBean;
import com.garvavia.core.bean.Tel_Department;
import com.garvavia.core.bean.Tel_Parent;
import com.garvavia.core.bean.Tel_School;
import com.garvavia.core.bean.Tel_Student;
import com.garvavia.core.bean.Tel_Teacher;
import com.garvavia.core.dao.CallNumberDao;
import com.garvavia.core.dao.TalkerListDao;
import com.garvavia.core.data.factory.AccessFactory;
import com.garvavia.core.data.interfaces.Inject_ClassBean;
import com.garvavia.core.untils.network.ImageLoader;
import com.garvavia.core.view.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         实现简单的电话联系人
 * 
 */
public class Telephone_bookActivity extends Activity implements
		View.OnClickListener, Inject_ClassBean {
	/**
	 * Log tag used when reporting the recorded call count after a number is dialed.
	 */
	public static final String Tag = "Telephone_bookActivity";
	private ImageButton search;// 搜索按钮
	private EditText search_content;// 搜索内容
	private ImageButton back;// 后退
	private TextView student;// 学生界面
	private TextView parent;// 家长界面
	private TextView teacher;// 教师界面
	private TextView school;// 学校界面
	private TextView department;// 部门界面
	private XListView tel_listview;// 电话联系人
	private Boolean isSearched = false;// 搜索或者翻页默认为false
	/**
	 * Kept URL-encoded, exactly as it is appended to the search parameter. Tabs 1 to 3 reset it to
	 * empty so a new tab pages without a filter; the school and department tabs leave it alone,
	 * since their paging paths never append it.
	 */
	private String searchkey = "";// 当前搜索的名字，翻页时带上
	private LinearLayout role_option;// 角色切换页面
	/**
	 * Stores each dialed contact (name, number, avatar path) after the call intent starts.
	 */
	private CallNumberDao callNumberDao;
	/**
	 * Stores each contact a chat is opened with, before ChatActivity starts.
	 */
	private TalkerListDao talklistDao;
	/**
	 * Activity-level image loader used by SearchAdapter; each role adapter creates its own.
	 */
	private ImageLoader loader;
	private ProgressDialog diglog;
	// viewholder
	private ViewHolder_stu holder_stu;
	/**
	 * Holder fields shared across the teacher, parent, school and department adapters, which
	 * overwrite them on every getView; the student adapter uses a local holder instead.
	 */
	private ViewHolder_par holder_par;
	private ViewHolder_tea holder_tea;
	private ViewHolder_sch holder_sch;
	private ViewHolder_depart holder_depart;
	// 五个装电话联系人的list
	private List<Tel_Student> tel_students = new ArrayList<Tel_Student>();
	private List<Tel_Parent> tel_parents = new ArrayList<Tel_Parent>();
	private List<Tel_Teacher> tel_teachers = new ArrayList<Tel_Teacher>();
	private List<Tel_School> tel_schools = new ArrayList<Tel_School>();
	private List<Tel_Department> tel_departs = new ArrayList<Tel_Department>();

	/**
	 * Backs the row count and row contents of SearchAdapter.
	 */
	private List<Tel_Parent> search_persons = new ArrayList<Tel_Parent>();

	// 五个listadapter
	private MyAdapter_stu adapter_stu;
	private MyAdapter_par adapter_par;
	private MyAdapter_tea adapter_tea;
	private MyAdapter_sch adapter_sch;
	private MyAdapter_dpart adapter_dpart;
	/**
	 * Besides the tab highlight, this decides which path a search or load-more builds and which
	 * role list an item click reads; only values 1 to 3 search or open chats.
	 */
	private int status = 1;// 标志是哪项内容被选择，1为学生，2为家长，3为老师，4为学校，5为部门
	private LinearLayout progree_layout;// 进度条布局
	private ProgressBar progress_dialog;// 进度条
	private TextView progress_text;// 进度文本
	// 基本信息
	private AccessFactory factory;
	private String sessionId;
	private String auth;
	private String name;
	private String uid;
	/**
	 * Replaced by every Infuse call with the newest response page. onLoadMore reads the page
	 * numbers from its first element, so after an append it describes the latest page, not the
	 * accumulated rows.
	 */
	private List<ClassBean> list = new ArrayList<ClassBean>();// 当前请求返回的数据
	/**
	 * These role lists are reassigned by the adapter constructors and grown by appendToList, so
	 * they are the same objects the matching adapter displays and the item click handler indexes
	 * into.
	 */
	private List<ClassBean> students = new ArrayList<ClassBean>();// 存放需要的学生接口的数据
	private List<ClassBean> parents = new ArrayList<ClassBean>();// 存放需要的家长接口的数据
	private List<ClassBean> teachers = new ArrayList<ClassBean>();// 存放需要的老师接口的数据
	private List<ClassBean> schools = new ArrayList<ClassBean>();// 存放需要的学校接口的数据
	private List<ClassBean> departments = new ArrayList<ClassBean>();// 存放需要的部门接口的数据

	// 简单的进度条
	public ProgressDialog pd;

	/**
	 * Created when the activity object is built, so it runs on the main thread and may touch
	 * views. arg1 carries the code from Infuse, but the rows come from the list field as it stands
	 * when the message runs. First-page codes build a fresh adapter on list, hide the progress
	 * layout and turn pull-to-load back on, which a short search may have switched off. Append
	 * codes add list to the current adapter's data.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:// 请求学生的相关数据
				adapter_stu = new MyAdapter_stu(list,
						Telephone_bookActivity.this);
				tel_listview.setAdapter(adapter_stu);
				progree_layout.setVisibility(View.GONE);
				tel_listview.setVisibility(View.VISIBLE);
				tel_listview.setPullLoadEnable(true);
				break;
			case 2:// 学生页加载的数据
				// Appends this page to students, which the adapter already shares, then redraws.
				// Unlike the other append cases, this one also turns pull-to-load back on.
				adapter_stu.appendToList(list);
				adapter_stu.notifyDataSetChanged();
				tel_listview.setPullLoadEnable(true);
				break;
			case 3:// 家长的相关数据
				adapter_par = new MyAdapter_par(list,
						Telephone_bookActivity.this);
				adapter_par.notifyDataSetChanged();
				tel_listview.setAdapter(adapter_par);
				progree_layout.setVisibility(View.GONE);
				tel_listview.setVisibility(View.VISIBLE);
				tel_listview.setPullLoadEnable(true);
				break;
			case 4:// 家长页加载的数据
				adapter_par.appendToList(list);
				adapter_par.notifyDataSetChanged();
				break;
			case 5:// 老师的相关数据
				adapter_tea = new MyAdapter_tea(list,
						Telephone_bookActivity.this);
				adapter_tea.notifyDataSetChanged();
				tel_listview.setAdapter(adapter_tea);
				progree_layout.setVisibility(View.GONE);
				tel_listview.setVisibility(View.VISIBLE);
				tel_listview.setPullLoadEnable(true);
				break;
			case 6:// 老师页加载的数据
				adapter_tea.appendToList(list);
				adapter_tea.notifyDataSetChanged();
				break;
			case 7://学校相关数据
				adapter_sch = new MyAdapter_sch(list,
						Telephone_bookActivity.this);
				adapter_sch.notifyDataSetChanged();
				tel_listview.setAdapter(adapter_sch);
				progree_layout.setVisibility(View.GONE);
				tel_listview.setVisibility(View.VISIBLE);
				tel_listview.setPullLoadEnable(true);
				break;
			case 8://学校页加载的数据
				adapter_sch.appendToList(list);
				adapter_sch.notifyDataSetChanged();
				break;
			case 9://部门相关数据
				adapter_dpart = new MyAdapter_dpart(list,
						Telephone_bookActivity.this);
				adapter_dpart.notifyDataSetChanged();
				tel_listview.setAdapter(adapter_dpart);
				progree_layout.setVisibility(View.GONE);
				tel_listview.setVisibility(View.VISIBLE);
				tel_listview.setPullLoadEnable(true);
				break;
			case 10://部门页加载的数据
				adapter_dpart.appendToList(list);
				adapter_dpart.notifyDataSetChanged();
				break;
			case 11:// 学生搜索
				// An empty search result only shows a "no such person" toast and leaves the
				// previous adapter and rows in place. A non-empty result replaces the adapter.
				// Neither branch changes pull-to-load, which Infuse has already set.
				if (list.size() == 0) {
					Toast.makeText(Telephone_bookActivity.this, "查无此人", Toast.LENGTH_SHORT)
							.show();
					progree_layout.setVisibility(View.GONE);
					tel_listview.setVisibility(View.VISIBLE);
				} else {
					adapter_stu = new MyAdapter_stu(list,
							Telephone_bookActivity.this);
					adapter_stu.notifyDataSetChanged();
					tel_listview.setAdapter(adapter_stu);
					progree_layout.setVisibility(View.GONE);
					tel_listview.setVisibility(View.VISIBLE);
				}
				break;
			case 13:// 搜索家长
				// Same as the student search with the test inverted: rows first, toast on an empty
				// result.
				if (list.size() != 0) {
					adapter_par = new MyAdapter_par(list,
							Telephone_bookActivity.this);
					adapter_par.notifyDataSetChanged();
					tel_listview.setAdapter(adapter_par);
					progree_layout.setVisibility(View.GONE);
					tel_listview.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(Telephone_bookActivity.this, "查无此人", Toast.LENGTH_SHORT)
							.show();
					progree_layout.setVisibility(View.GONE);
					tel_listview.setVisibility(View.VISIBLE);
				}
				break;
			case 15:// 搜索老师
				if (list.size() == 0) {
					Toast.makeText(Telephone_bookActivity.this, "查无此人", Toast.LENGTH_SHORT)
							.show();
					progree_layout.setVisibility(View.GONE);
					tel_listview.setVisibility(View.VISIBLE);
				} else {
					adapter_tea = new MyAdapter_tea(list,
							Telephone_bookActivity.this);
					adapter_tea.notifyDataSetChanged();
					tel_listview.setAdapter(adapter_tea);
					progree_layout.setVisibility(View.GONE);
					tel_listview.setVisibility(View.VISIBLE);
				}

				break;
			// Builds the school adapter like case 7 but leaves pull-to-load as Infuse set it.
			case 17:// 学校页加载数据
				adapter_sch = new MyAdapter_sch(list,
						Telephone_bookActivity.this);
				adapter_sch.notifyDataSetChanged();
				tel_listview.setAdapter(adapter_sch);
				progree_layout.setVisibility(View.GONE);
				tel_listview.setVisibility(View.VISIBLE);
				break;
			// Builds the department adapter like case 9 but leaves pull-to-load as Infuse set it.
			case 19:// 部门页加载数据
				adapter_dpart = new MyAdapter_dpart(list,
						Telephone_bookActivity.this);
				adapter_dpart.notifyDataSetChanged();
				tel_listview.setAdapter(adapter_dpart);
				progree_layout.setVisibility(View.GONE);
				tel_listview.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telephone_book);
		callNumberDao = new CallNumberDao(this.getApplicationContext());
		talklistDao = new TalkerListDao(this.getApplicationContext());
		loader = new ImageLoader(this);
		// Order matters here. initView looks up the views that setListener and initData
		// dereference, and initData creates the factory and reads the session before starting the
		// first student fetch.
		initView();
		setListener();
		initData();
		initViewPager();
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		LinearLayout viewpager_contain = (LinearLayout) findViewById(R.id.viewpager_contain);
		// The view returned by run() is added as a child of viewpager_contain.
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		View view = viewpager.run();
		viewpager_contain.addView(view);

	}

	/**
	 * 初始化一些数据
	 */
	private void initData() {
		// 默认是学生信息可以展示
		student.setBackgroundColor(Color.parseColor("#202125"));
		// Highlights the student tab so it matches the initial status of 1.
		student.setTextColor(Color.parseColor("#ffe600"));
		// 初始化接入层
		factory = new AccessFactory(this, this);
		SharedPreferences preferences_userInfo = getSharedPreferences(
				"userInfo", MODE_PRIVATE);
		// Session values from the userInfo preferences, each defaulting to empty when missing.
		// sessionId and auth go with every request; uid and name become the sender in chats.
		sessionId = preferences_userInfo.getString("sessionId", "");
		auth = preferences_userInfo.getString("auth", "");
		name = preferences_userInfo.getString("name", "");
		uid = preferences_userInfo.getString("uid", "");
		// The constructor points students at the still-empty list, so item clicks have a list to
		// read before page 1 arrives. The handler replaces this adapter when that page comes back.
		adapter_stu = new MyAdapter_stu(list, Telephone_bookActivity.this);
		progree_layout.setVisibility(View.VISIBLE);
		// 默认是第一项，学生
		String path = String
				.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=studentcontact&curPage=%s&pageSize=20&search=",
						1);
		// Code "1" marks a first student page. The task routes it to getStuListJson, and handler
		// case 1 later sets the adapter; until then the list stays hidden behind the progress
		// layout.
		GetDataAsyncTask task = new GetDataAsyncTask();
		task.execute(path, "1");
		tel_listview.setVisibility(View.GONE);

	}

	/**
	 * 监听
	 */
	protected void setListener() {
		student.setOnClickListener(this);
		parent.setOnClickListener(this);
		teacher.setOnClickListener(this);
		school.setOnClickListener(this);
		department.setOnClickListener(this);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		// Item clicks open a chat with the tapped student, parent or teacher; schools and
		// departments do nothing. The role list is indexed with position - 1, treating position 0
		// as a non-contact row, so a click on the first contact reads index 0.
		tel_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (status) {
				case 1:
					// An empty id means the contact has no account yet, so only a toast is shown.
					if ("".equals(students.get(position - 1).getId())) {
						Toast.makeText(Telephone_bookActivity.this, "对方用户账号暂未开通", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The contact is added to the talker list (name, id, avatar path and an
						// empty last value) before ChatActivity starts.
						talklistDao.add(students.get(position - 1)
								.getStudentname(), students.get(position - 1)
								.getId(), students.get(position - 1).getImgPath(),
								"");
						String toname = students.get(position - 1)
								.getStudentname();
						String touid = students.get(position - 1).getId();
						Intent intent = new Intent(Telephone_bookActivity.this,
								ChatActivity.class);
						intent.putExtra("fromuid", uid);
						intent.putExtra("fromname", name);
						intent.putExtra("touid", students.get(position - 1).getId());
						intent.putExtra("toname", students.get(position - 1)
								.getStudentname());
						students.get(position - 1).getId();
						startActivity(intent);
					}
					break;
				case 2:
					if ("".equals(parents.get(position - 1).getId())) {
						Toast.makeText(Telephone_bookActivity.this, "对方用户账号暂未开通", Toast.LENGTH_SHORT)
								.show();
					} else {
						talklistDao.add(parents.get(position - 1).getStudentname(),
								parents.get(position - 1).getId(), parents
										.get(position - 1).getImgPath(), "");
						Intent intent = new Intent(Telephone_bookActivity.this,
								ChatActivity.class);
						intent.putExtra("fromuid", uid);
						intent.putExtra("fromname", name);
						intent.putExtra("touid", parents.get(position - 1).getId());
						intent.putExtra("toname", parents.get(position - 1)
								.getStudentname());
						startActivity(intent);
					}
					break;
				case 3:
					if ("".equals(teachers.get(position - 1).getId())) {
						Toast.makeText(Telephone_bookActivity.this, "对方用户账号暂未开通", Toast.LENGTH_SHORT)
								.show();
					} else {
						talklistDao.add(teachers.get(position - 1)
								.getStudentname(), teachers.get(position - 1)
								.getId(), teachers.get(position - 1).getImgPath(),
								"");
						Intent intent = new Intent(Telephone_bookActivity.this,
								ChatActivity.class);
						intent.putExtra("fromuid", uid);
						intent.putExtra("fromname", name);
						intent.putExtra("touid", teachers.get(position - 1).getId());
						// Only the teacher branch also passes the avatar path, as the topic extra.
						intent.putExtra("topic", teachers.get(position - 1)
								.getImgPath());
						intent.putExtra("toname", teachers.get(position - 1)
								.getStudentname());
						startActivity(intent);
					}
					break;
				case 4:
					break;
				case 5:
					break;
				}
			}
		});
	}

	/**
	 * 初始化界面
	 */
	protected void initView() {
		search = (ImageButton) findViewById(R.id.search_book);
		search_content = (EditText) findViewById(R.id.search_content);
		back = (ImageButton) findViewById(R.id.back);
		role_option = (LinearLayout) findViewById(R.id.role_option);
		student = (TextView) findViewById(R.id.telbook_stu);
		parent = (TextView) findViewById(R.id.telbook_par);
		teacher = (TextView) findViewById(R.id.telbook_tea);
		school = (TextView) findViewById(R.id.telbook_sch);
		department = (TextView) findViewById(R.id.telbook_depart);
		progree_layout = (LinearLayout) findViewById(R.id.progree_layout);
		progress_dialog = (ProgressBar) findViewById(R.id.progress_dialog);
		progress_text = (TextView) findViewById(R.id.progress_text);
		tel_listview = (XListView) findViewById(R.id.tel_listview);
		// Pull-to-refresh is off and load-more is on; listViewListener handles the bottom pull.
		tel_listview.setPullLoadEnable(true);
		tel_listview.setPullRefreshEnable(false);
		tel_listview.setXListViewListener(listViewListener);
	}

	/**
	 * Only load-more does any work. It reads the page numbers from the first bean of the newest
	 * page and, while pages remain, requests the next page with the current role's even append
	 * code. Example: status 2 on page 3 of 5 requests curPage=4 with the current searchkey and
	 * code "4". On page 5 of 5 it shows a no-more-data toast and stops the footer's loading state.
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			final int currpageindex;// 当前页号
			final String path;
			int totalpagnum;// 总页数
			// With no rows loaded there are no page numbers to read, so the footer hint is simply
			// hidden.
			if (list.size() == 0) {
				TextView hint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
				hint.setVisibility(View.INVISIBLE);
			} else {
				ClassBean bean = list.get(0);
				currpageindex = bean.getCurrpage();
				totalpagnum = bean.getTotalPageNum();
				if (currpageindex < totalpagnum) {
					switch (status) {
					case 1:
						path = String
								.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=studentcontact&curPage=%s&pageSize=20&search=",
										currpageindex + 1) + searchkey;
						GetDataAsyncTask task = new GetDataAsyncTask();
						task.execute(path, "2");
						break;
					case 2:
						path = String
								.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=parentcontact&curPage=%s&pageSize=20&search=",
										currpageindex + 1) + searchkey;
						GetDataAsyncTask task_par = new GetDataAsyncTask();
						task_par.execute(path, "4");
						break;
					case 3:
						path = String
								.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=teachercontact&curPage=%s&pageSize=20&search=",
										currpageindex + 1) + searchkey;
						GetDataAsyncTask task_tea = new GetDataAsyncTask();
						task_tea.execute(path, "6");
						break;
					// School and department paging paths never carry searchkey.
					case 4:
						path = String
								.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=schoolcontact&curPage=%s&pageSize=20&search=",
										currpageindex + 1);
						GetDataAsyncTask task_sch = new GetDataAsyncTask();
						task_sch.execute(path, "8");
						break;
					case 5:
						path = String
								.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=departmentcontact&curPage=%s&pageSize=20&search=",
										currpageindex + 1);
						GetDataAsyncTask task_depart = new GetDataAsyncTask();
						task_depart.execute(path, "10");
						break;
					}
				} else {
					Toast.makeText(Telephone_bookActivity.this, "没有更多数据", Toast.LENGTH_SHORT)
							.show();
					onLoad();
				}

			}
		}
	};

	/**
	 * Ends both the refresh and load-more animations and labels the refresh time as "just now".
	 */
	protected void onLoad() {
		tel_listview.stopRefresh();
		tel_listview.stopLoadMore();
		tel_listview.setRefreshTime("刚刚");
	}

	/**
	 * A tab click sets status, highlights the tab, hides the list behind the progress layout and
	 * fetches page 1 of that role with its first-page code (1, 3, 5, 7 or 9). The search button
	 * fetches page 1 of the current role, filtered by the encoded text. Back closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 点击返回
			this.finish();
			break;
		case R.id.telbook_stu:// 点击学生界面
			status = 1;
			searchkey = "";
			student.setBackgroundColor(Color.parseColor("#202125"));
			// The highlight takes three steps: changeotherbutton_tab clears the other tabs'
			// backgrounds, changeother_textcolor resets every label, and only then is this label
			// recoloured. Swapping the last two steps would leave this label unhighlighted. The
			// index must match this tab's child position in role_option.
			changeotherbutton_tab(0);
			changeother_textcolor();
			student.setTextColor(Color.parseColor("#ffe600"));
			// 显示正在加载数据
			progree_layout.setVisibility(View.VISIBLE);
			tel_listview.setVisibility(View.GONE);
			String path = String
					.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=studentcontact&curPage=%s&pageSize=20&search=",
							1);
			GetDataAsyncTask task = new GetDataAsyncTask();
			task.execute(path, "1");
			break;
		case R.id.telbook_par:// 点击家长界面
			status = 2;
			searchkey = "";
			parent.setBackgroundColor(Color.parseColor("#202125"));
			changeotherbutton_tab(1);
			changeother_textcolor();
			parent.setTextColor(Color.parseColor("#ffe600"));
			// 显示正在加载数据
			progree_layout.setVisibility(View.VISIBLE);
			tel_listview.setVisibility(View.GONE);
			String path_par = String
					.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=parentcontact&curPage=%s&pageSize=20&search=",
							1);

			GetDataAsyncTask task_par = new GetDataAsyncTask();
			task_par.execute(path_par, "3");
			break;
		case R.id.telbook_tea:// 点击老师界面
			status = 3;
			searchkey = "";
			teacher.setBackgroundColor(Color.parseColor("#202125"));
			changeotherbutton_tab(2);
			changeother_textcolor();
			teacher.setTextColor(Color.parseColor("#ffe600"));
			progree_layout.setVisibility(View.VISIBLE);
			tel_listview.setVisibility(View.GONE);
			String path_tea = String
					.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=teachercontact&curPage=%s&pageSize=20&search=",
							1);

			GetDataAsyncTask task_tea = new GetDataAsyncTask();
			task_tea.execute(path_tea, "5");
			break;
		case R.id.telbook_sch:// 点击学校界面
			status = 4;
			school.setBackgroundColor(Color.parseColor("#202125"));
			changeotherbutton_tab(3);
			changeother_textcolor();
			school.setTextColor(Color.parseColor("#ffe600"));
			// 显示正在加载数据
			progree_layout.setVisibility(View.VISIBLE);
			tel_listview.setVisibility(View.GONE);
			String path_sch = String
					.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=schoolcontact&curPage=%s&pageSize=20&search=",
							1);

			GetDataAsyncTask task_sch = new GetDataAsyncTask();
			task_sch.execute(path_sch, "7");
			break;
		case R.id.telbook_depart:// 点击部门界面
			status = 5;
			department.setBackgroundColor(Color.parseColor("#202125"));
			changeotherbutton_tab(4);
			changeother_textcolor();
			department.setTextColor(Color.parseColor("#ffe600"));
			progree_layout.setVisibility(View.VISIBLE);
			tel_listview.setVisibility(View.GONE);
			String path_depart = String
					.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=departmentcontact&curPage=%s&pageSize=20&search=",
							1);

			GetDataAsyncTask task_depart = new GetDataAsyncTask();
			task_depart.execute(path_depart, "9");
			break;
		case R.id.search_book:
			String searchname = search_content.getText().toString();
			try {
				// The text is percent-encoded in UTF-8 because it is appended raw to the query
				// string; for example, a space becomes +. Java always supports UTF-8, so the catch
				// is not expected to run.
				searchname = URLEncoder.encode(searchname, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			switch (status) {
			case 1:
				progree_layout.setVisibility(View.VISIBLE);
				tel_listview.setVisibility(View.GONE);
				String path1 = String
						.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=studentcontact&curPage=%s&pageSize=20&search=",
								1) + searchname;
				GetDataAsyncTask task1 = new GetDataAsyncTask();
				task1.execute(path1, "11");
				// Remembered so that load-more keeps the same filter. Setting it after the task
				// starts does not affect this request, because the path already contains the text.
				searchkey = searchname;
				search_content.setText("");
				break;
			case 2:
				progree_layout.setVisibility(View.VISIBLE);
				tel_listview.setVisibility(View.GONE);
				String path2 = String
						.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=parentcontact&curPage=%s&pageSize=20&search=",
								1) + searchname;
				GetDataAsyncTask task2 = new GetDataAsyncTask();
				task2.execute(path2, "13");
				searchkey = searchname;
				search_content.setText("");
				break;
			case 3:
				progree_layout.setVisibility(View.VISIBLE);
				tel_listview.setVisibility(View.GONE);
				String path3 = String
						.format("http://contacts.example:8068/ezm/plugsJiaXiaoDB.do?ac=teachercontact&curPage=%s&pageSize=20&search=",
								1) + searchname;
				GetDataAsyncTask task3 = new GetDataAsyncTask();
				task3.execute(path3, "15");
				searchkey = searchname;
				search_content.setText("");
				break;
			// Schools and departments have no search, so the field is only cleared.
			case 4:
				search_content.setText("");
				break;
			case 5:
				search_content.setText("");
				break;
			}
			// Hides the soft keyboard after every search click, whatever the status.
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_content.getWindowToken(), 0);

			break;
		default:
			break;
		}
	}

	/**
	 * 拨打电话
	 * 
	 * @param phonenumber
	 *            拨打的号码
	 */
	public void call(String phonenumber) {
		// ACTION_CALL dials directly without the dialer's confirmation, which Android allows only
		// when the app holds the CALL_PHONE permission.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenumber));
		startActivity(intent);
	}

	/**
	 * 恢复初始的学生的viewholder
	 */
	public void resetViewHolder_stu(ViewHolder_stu viewHolder_stu) {
		// Clears a recycled student row so text or an avatar from its previous contact does not
		// show while the new contact is bound or its image is still loading.
		viewHolder_stu.name.setText(null);
		viewHolder_stu.classname.setText(null);
		viewHolder_stu.gender.setText(null);
		viewHolder_stu.phone.setText(null);
		viewHolder_stu.headimage.setImageBitmap(null);
	}

	/**
	 * 改变按钮的背景，点一个改一个
	 */
	public void changeotherbutton_tab(int index) {
		// Every child of role_option except the one at index loses its background; the caller sets
		// the selected tab's own background. Example: index 2 clears children 0, 1, 3 and 4.
		for (int i = 0; i < role_option.getChildCount(); i++) {
			if (i != index) {
				role_option.getChildAt(i).setBackgroundColor(
						Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Resets all five tab labels to the unselected colour; callers then recolour the selected
	 * label.
	 */
	public void changeother_textcolor() {
		student.setTextColor(Color.parseColor("#ec6100"));
		parent.setTextColor(Color.parseColor("#ec6100"));
		teacher.setTextColor(Color.parseColor("#ec6100"));
		school.setTextColor(Color.parseColor("#ec6100"));
		department.setTextColor(Color.parseColor("#ec6100"));
	}

	/**
	 * Callback of Inject_ClassBean. Only loadcode 1 is handled; any other loadcode, or a code
	 * without a branch, is ignored. Each branch stores beanList in list, first-page codes also
	 * store it in the role's list, and then a Message whose arg1 is the code is posted. Because
	 * the handler reads the list field when it runs, two results arriving before it runs would
	 * both display the later page.
	 */
	@Override
	public void Infuse(Context context, ClassBean bean,
			List<ClassBean> beanList, int code, int loadcode) {
		// 学生页加载
		if (code == 1 && loadcode == 1) {
			list = beanList;
			students = list;
			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);
			// 学生页滚动加载
		} else if (code == 2 && loadcode == 1) {
			list = beanList;
			Message msg = new Message();
			msg.arg1 = 2;
			handler.sendMessage(msg);
			// 家长页加载
		} else if (code == 3 && loadcode == 1) {
			list = beanList;
			parents = list;
			Message msg = new Message();
			msg.arg1 = 3;
			handler.sendMessage(msg);
			// 家长页滚动加载
		} else if (code == 4 && loadcode == 1) {
			list = beanList;
			Message msg = new Message();
			msg.arg1 = 4;
			handler.sendMessage(msg);
			// 老师页加载
		} else if (code == 5 && loadcode == 1) {
			list = beanList;
			teachers = list;
			Message msg = new Message();
			msg.arg1 = 5;
			handler.sendMessage(msg);
			// 老师页滚动加载
		} else if (code == 6 && loadcode == 1) {
			list = beanList;
			Message msg = new Message();
			msg.arg1 = 6;
			handler.sendMessage(msg);
			// 学校页加载
		} else if (code == 7 && loadcode == 1) {
			list = beanList;
			schools = list;
			Message msg = new Message();
			msg.arg1 = 7;
			handler.sendMessage(msg);
			// 学校页滚动加载
		} else if (code == 8 && loadcode == 1) {
			list = beanList;
			Message msg = new Message();
			msg.arg1 = 8;
			handler.sendMessage(msg);
			// 部门页加载
		} else if (code == 9 && loadcode == 1) {
			list = beanList;
			departments = list;
			Message msg = new Message();
			msg.arg1 = 9;
			handler.sendMessage(msg);
			// 部门页滚动加载
		} else if (code == 10 && loadcode == 1) {
			list = beanList;
			Message msg = new Message();
			msg.arg1 = 10;
			handler.sendMessage(msg);
			// 搜索学生页
		} else if (code == 11 && loadcode == 1) {
			// A search result with fewer than 6 rows turns pull-to-load off; for example, 4
			// matches hide the footer, while 6 or more leave it as it was. This call is made
			// directly, not through the handler.
			if (beanList.size() < 6) {
				tel_listview.setPullLoadEnable(false);
			}
			list = beanList;
			Message msg = new Message();
			msg.arg1 = 11;
			handler.sendMessage(msg);
			// 搜索家长页面
		} else if (code == 13 && loadcode == 1) {
			if (beanList.size() < 6) {
				tel_listview.setPullLoadEnable(false);
			}
			list = beanList;
			Message msg = new Message();
			msg.arg1 = 13;
			handler.sendMessage(msg);
			// 搜索老师页面
		} else if (code == 15 && loadcode == 1) {
			if (beanList.size() < 6) {
				tel_listview.setPullLoadEnable(false);
			}
			list = beanList;
			Message msg = new Message();
			msg.arg1 = 15;
			handler.sendMessage(msg);
			// 学校页加载
		} else if (code == 17 && loadcode == 1) {
			if (beanList.size() < 6) {
				tel_listview.setPullLoadEnable(false);
			}
			list = beanList;
			Message msg = new Message();
			msg.arg1 = 17;
			handler.sendMessage(msg);
			// 部门页加载
		} else if (code == 19 && loadcode == 1) {
			if (beanList.size() < 6) {
				tel_listview.setPullLoadEnable(false);
			}
			list = beanList;
			Message msg = new Message();
			msg.arg1 = 19;
			handler.sendMessage(msg);
		}
	};

	/**
	 * params[0] is the request path and params[1] is the code as a String. The code selects the
	 * factory method by role and is passed on with the request. The returned value is always null,
	 * and no work is done after the background step.
	 */
	public class GetDataAsyncTask extends AsyncTask<Object, Object, String> {
		@Override
		protected String doInBackground(Object... params) {
			// A non-numeric code throws NumberFormatException here; a number outside every group
			// sends no request.
			int code = Integer.parseInt((String) params[1]);
			if (code == 1 || code == 2 || code == 11)// 查询学生
			{
				factory.getStuListJson((String) params[0], code, sessionId,
						auth);
			} else if (code == 3 || code == 4 || code == 13)// 查询家长
			{
				factory.getParListJson((String) params[0], code, sessionId,
						auth);
			} else if (code == 5 || code == 6 || code == 15)// 查询老师
			{
				factory.getTeaListJson((String) params[0], code, sessionId,
						auth);
			} else if (code == 7 || code == 8 || code == 17)// 查询学校
			{
				factory.getSchListJson((String) params[0], code, sessionId,
						auth);
			} else if (code == 9 || code == 10 || code == 19)// 查询部门
			{
				factory.getDepartListJson((String) params[0], code, sessionId,
						auth);
			}

			return null;
		}
	}

	/**
	 * 学生的adapter
	 * 
	 */
	private class MyAdapter_stu extends BaseAdapter {
		/**
		 * Student adapter. The constructor makes the given list the activity's students field, so
		 * the adapter and item clicks share one list, and appendToList grows that list in place.
		 * This is the only role adapter that recycles convertView through a tagged holder.
		 */
		private ImageLoader loader;
		private Context context;

		public MyAdapter_stu(List<ClassBean> student, Context context) {
			loader = new ImageLoader(context);
			this.context = context;
			students = student;
		}

		/**
		 * A null page is ignored; otherwise its rows are added at the end and the list is redrawn.
		 */
		public void appendToList(List<ClassBean> lists) {
			if (lists != null) {
				students.addAll(lists);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return students.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean; callers that need the contact read the
			// role list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("count", position + "");
			ViewHolder_stu holder_stu;
			// New rows inflate tel_stu_item and cache their views in the tag; recycled rows are
			// cleared first so no stale content remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.tel_stu_item, parent, false);
				holder_stu = new ViewHolder_stu();
				holder_stu.name = (TextView) convertView
						.findViewById(R.id.stu_name);
				holder_stu.classname = (TextView) convertView
						.findViewById(R.id.classname);
				holder_stu.gender = (TextView) convertView
						.findViewById(R.id.stu_gender);
				holder_stu.phone = (RadioButton) convertView
						.findViewById(R.id.stu_call);
				holder_stu.headimage = (ImageView) convertView
						.findViewById(R.id.headimage);
				convertView.setTag(holder_stu);
			} else {
				holder_stu = (ViewHolder_stu) convertView.getTag();
				resetViewHolder_stu(holder_stu);
			}
			Log.d("student_name", students.get(position).getStudentname());
			holder_stu.name.setText(students.get(position).getStudentname());
			// Grade name and class name are joined with no separator.
			holder_stu.classname.setText(students.get(position).getGradename()
					+ students.get(position).getClassname());
			holder_stu.gender.setText(students.get(position).getStudentsex());
			// A path containing noavatar gets the bundled placeholder image; any other path is
			// trimmed and loaded by this adapter's ImageLoader. A null path would throw here.
			if (students.get(position).getImgPath().contains("noavatar")) {
				holder_stu.headimage.setImageResource(R.drawable.noavatar);
			} else {
				Log.d("path_header", students.get(position).getImgPath());
				loader.DisplayImage(students.get(position).getImgPath().trim(),
						holder_stu.headimage);
			}
			// Each bind attaches a new listener that captures this contact's phone, name and
			// avatar, so a recycled row always dials the contact it currently shows.
			holder_stu.phone.setOnClickListener(new MyButtonListener(students
					.get(position).getStudentphone(), students.get(position)
					.getStudentname(), students.get(position).getImgPath()));
			// Keeps the button from taking focus, so taps elsewhere on the row still reach the
			// list's item click.
			holder_stu.phone.setFocusable(false);
			return convertView;
		}
	}

	/**
	 * 老师的adapter适配器
	 * 
	 */
	private class MyAdapter_tea extends BaseAdapter {
		/**
		 * Teacher adapter. Like the student adapter it adopts the given list as teachers, but
		 * getView ignores convertView, inflates a fresh tel_tea_item row on every call and fills
		 * the shared holder_tea field.
		 */
		private ImageLoader loader;

		public MyAdapter_tea(List<ClassBean> teacher, Context context) {
			loader = new ImageLoader(context);
			teachers = teacher;
		}

		public void appendToList(List<ClassBean> lists) {
			if (lists != null) {
				teachers.addAll(lists);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return teachers.size();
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
			// A new row per call means no reset step is needed, at the cost of inflating on every
			// scroll.
			View view = LayoutInflater.from(Telephone_bookActivity.this)
					.inflate(R.layout.tel_tea_item, null, false);
			holder_tea = new ViewHolder_tea();
			holder_tea.name = (TextView) view.findViewById(R.id.tea_name);
			holder_tea.gender = (TextView) view.findViewById(R.id.tea_gender);
			holder_tea.phone = (RadioButton) view.findViewById(R.id.tea_call);
			holder_tea.headimage = (ImageView) view
					.findViewById(R.id.headimage);
			holder_tea.name.setText(teachers.get(position).getStudentname());
			holder_tea.gender.setText(teachers.get(position).getStudentsex());
			if (teachers.get(position).getImgPath().contains("noavatar")) {
				holder_tea.headimage.setImageResource(R.drawable.noavatar);
			} else {
				loader.DisplayImage(teachers.get(position).getImgPath(),
						holder_tea.headimage);
			}
			holder_tea.phone.setOnClickListener(new MyButtonListener(teachers
					.get(position).getStudentphone(), teachers.get(position)
					.getStudentname(), teachers.get(position).getImgPath()));
			holder_tea.phone.setFocusable(false);
			return view;
		}
	}

	/**
	 * 家长的适配器
	 * 
	 */
	private class MyAdapter_par extends BaseAdapter {

		/**
		 * Parent adapter. It adopts the given list as parents and inflates a fresh tel_par_item
		 * row on every call, showing only the name, avatar and call button.
		 */
		private ImageLoader loader;

		public MyAdapter_par(List<ClassBean> parent, Context context) {
			loader = new ImageLoader(context);
			parents = parent;
		}

		public void appendToList(List<ClassBean> lists) {
			if (lists != null) {
				parents.addAll(lists);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return parents.size();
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
			View view = LayoutInflater.from(Telephone_bookActivity.this)
					.inflate(R.layout.tel_par_item, null, false);
			holder_par = new ViewHolder_par();
			holder_par.name = (TextView) view.findViewById(R.id.par_name);
			holder_par.phone = (RadioButton) view.findViewById(R.id.par_call);
			holder_par.headimage = (ImageView) view.findViewById(R.id.headima);
			holder_par.name.setText(parents.get(position).getStudentname());
			if (parents.get(position).getImgPath().contains("noavatar")) {
				holder_par.headimage.setImageResource(R.drawable.noavatar);
			} else {
				loader.DisplayImage(parents.get(position).getImgPath(),
						holder_par.headimage);
			}
			holder_par.phone.setOnClickListener(new MyButtonListener(parents
					.get(position).getStudentphone(), parents.get(position)
					.getStudentname(), parents.get(position).getImgPath()));
			holder_par.phone.setFocusable(false);
			return view;
		}

	}

	/**
	 * 学校适配器
	 * 
	 */
	private class MyAdapter_sch extends BaseAdapter {
		/**
		 * School adapter. It adopts the given list as schools; its rows show only a name and a
		 * call button.
		 */
		private ImageLoader loader;

		public MyAdapter_sch(List<ClassBean> school, Context context) {
			loader = new ImageLoader(context);
			schools = school;
		}

		public void appendToList(List<ClassBean> lists) {
			if (lists != null) {
				schools.addAll(lists);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return schools.size();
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
			View view;
			//确保需要展示数据列表中是有数据的
			if (schools.size() > 0) {
				holder_sch = null;

				// Only a LinearLayout convertView is reused, so a placeholder TextView from the
				// empty branch, which has no holder tag, is never cast. Any other view gets a
				// freshly inflated row.
				if (convertView == null || !(convertView instanceof LinearLayout)) {
					view = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.tel_sch_item, parent, false);
					holder_sch = new ViewHolder_sch();
					holder_sch.name = (TextView) view.findViewById(R.id.sch_name);
					holder_sch.phone = (RadioButton) view
							.findViewById(R.id.sch_call);

					view.setTag(holder_sch);
				} else {
					view = convertView;
					holder_sch = (ViewHolder_sch) view.getTag();
				}

				holder_sch.name.setText(schools.get(position).getStudentname());
				holder_sch.phone.setOnClickListener(new MyButtonListener(
						schools.get(position).getStudentphone(), schools.get(
								position).getStudentname(), schools.get(
								position).getImgPath()));
				holder_sch.phone.setFocusable(false);

			} else {
				view = new TextView(getApplicationContext());
			}

			return view;
		}
	}

	/**
	 * 部门适配器
	 * 
	 */
	private class MyAdapter_dpart extends BaseAdapter {
		private ImageLoader loader;

		/**
		 * Department adapter. It adopts the given list as departments and follows the same
		 * empty-list and recycling rules as the school adapter.
		 */
		public MyAdapter_dpart(List<ClassBean> department, Context context) {
			loader = new ImageLoader(context);
			departments = department;
		}

		public void appendToList(List<ClassBean> lists) {
			if (lists != null) {
				departments.addAll(lists);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return departments.size();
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
			View view;
			//确保需要展示数据列表中是有数据的
			if (departments.size() > 0) {
				holder_depart = null;

				if (convertView == null || !(convertView instanceof LinearLayout)) {
					view = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.tel_depart_item, parent, false);
					holder_depart = new ViewHolder_depart();
					holder_depart.name = (TextView) view
							.findViewById(R.id.depart_name);
					holder_depart.phone = (RadioButton) view
							.findViewById(R.id.depart_call);
					// Focus is turned off once, at inflation, because the same button is reused
					// with later binds.
					holder_depart.phone.setFocusable(false);
					view.setTag(holder_depart);
				} else {
					view = convertView;
					holder_depart = (ViewHolder_depart) view.getTag();
				}

				holder_depart.name.setText(departments.get(position).getStudentname());
				holder_depart.phone
						.setOnClickListener(new MyButtonListener(departments
								.get(position).getStudentphone(), departments.get(
								position).getStudentname(), departments.get(position)
								.getImgPath()));
			} else {
				view = new TextView(getApplicationContext());
			}
			return view;
		}
	}

	/**
	 * Listener for a row's call button. It keeps the number, name and avatar path from bind time,
	 * so a later click uses the values the row showed when it was bound.
	 */
	class MyButtonListener implements View.OnClickListener {
		private String phonenumber;
		private String name;
		private String imagepath;

		MyButtonListener(String phonenumber, String name, String imagepath) {
			this.phonenumber = phonenumber;
			this.name = name;
			this.imagepath = imagepath;
		}

		@Override
		public void onClick(View v) {
			// Starts the dial intent first, then records the contact and logs how many call
			// records are stored.
			call(phonenumber);
			// 加入到最近联系人列表
			callNumberDao.add(name, phonenumber, imagepath);
			Log.e(Tag,
					Integer.toString(callNumberDao.findCallNumbersCount()));
		}
	}

	/**
	 * ViewHolder_depart 部门相关的ViewHolder
	 */
	static class ViewHolder_depart {
		TextView name;
		RadioButton phone;
	}

	/**
	 * ViewHolder_sch 学校相关的ViewHolder
	 */
	static class ViewHolder_sch {
		TextView name;
		RadioButton phone;
	}

	/**
	 * ViewHolder_par 家长相关的ViewHolder
	 */
	static class ViewHolder_par {
		TextView name;
		TextView identity;
		RadioButton phone;
		ImageView headimage;
	}

	/**
	 * ViewHolder_stu 学生相关的ViewHolder
	 * 
	 */
	static class ViewHolder_stu {
		/**
		 * Cached views of one tel_stu_item row; phone is the RadioButton used as the call button.
		 */
		TextView name;
		TextView classname;
		TextView gender;
		RadioButton phone;
		ImageView headimage;
	}

	/**
	 * ViewHolder_tea 老师相关的ViewHolder
	 */
	static class ViewHolder_tea {
		TextView name;
		TextView gender;
		ImageView headimage;
		RadioButton phone;
	}

	/**
	 * Builds parent-style rows (tel_par_item) from search_persons, inflating a new row on every
	 * call; the avatar is loaded with the activity-level loader.
	 */
	private class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return search_persons.size();
		}

		/**
		 * getItem and getItemId return fixed placeholders, so nothing can be looked up through
		 * them.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.tel_par_item, parent, false);
			holder_par = new ViewHolder_par();
			holder_par.name = (TextView) view.findViewById(R.id.par_name);
			holder_par.phone = (RadioButton) view.findViewById(R.id.par_call);
			holder_par.headimage = (ImageView) view.findViewById(R.id.headima);
			holder_par.name.setText(search_persons.get(position).getName());
			loader.DisplayImage(search_persons.get(position).getImagepath(),
					holder_par.headimage);
			holder_par.phone.setOnClickListener(new MyButtonListener(
					tel_students.get(position).getTelephone(), search_persons
							.get(position).getName(), search_persons.get(
							position).getImagepath()));
			holder_par.phone.setFocusable(false);
			return view;
		}
	}

}
