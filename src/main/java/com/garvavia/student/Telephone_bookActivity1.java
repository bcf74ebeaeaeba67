/*
 * Shows a phone book of students, parents, teachers, schools and departments in one ListView, and
 * switches adapters as the role tabs are tapped. At start a background task posts the user type
 * and code stored in the "userInfo" preferences to the server. It fills the student, parent and
 * teacher lists from the first element of the reply's "phone" array, then shows the student list.
 * Adapters and the name search all read these shared list fields directly; search copies matches
 * into search_persons for SearchAdapter. Every row's call button uses MyButtonListener, which
 * dials the number and records the call through CallNumberDao.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.core.bean.Tel_Department;
import com.garvavia.core.bean.Tel_Parent;
import com.garvavia.core.bean.Tel_School;
import com.garvavia.core.bean.Tel_Student;
import com.garvavia.core.bean.Tel_Teacher;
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

/**
 * One onClick handles the back button, the search button and all five role tabs, which setListener
 * registers with this activity.
 */
public class Telephone_bookActivity1 extends Activity implements
		OnClickListener {
	private ImageButton search;
	private EditText search_content;
	private ImageButton back;
	private TextView student;
	private TextView parent;
	private TextView teacher;
	private TextView school;
	private TextView department;
	private ListView tel_listview;
	/**
	 * Reset to false at the start of each non-empty search and set true on the first match; it
	 * decides between the no-result toast and showing SearchAdapter.
	 */
	private Boolean IsSearched = false;
	private CallNumberDao callNumberDao;
	public static final String Tag = "Telephone_bookActivity";
	private MyAdapter_stu adapter_stu;
	private MyAdapter_par adapter_par;
	private MyAdapter_tea adapter_tea;
	private MyAdapter_sch adapter_sch;
	private MyAdapter_dpart adapter_dpart;
	private ViewHolder_stu holder_stu;
	private ViewHolder_par holder_par;
	private ViewHolder_tea holder_tea;
	private ViewHolder_sch holder_sch;
	private ViewHolder_depart holder_depart;
	/**
	 * The role lists are created once and only appended to by the load task; adapters and search
	 * read them by index, so any code that removes entries must refresh the current adapter.
	 */
	private List<Tel_Student> tel_students = new ArrayList<Tel_Student>();
	private List<Tel_Parent> tel_parents = new ArrayList<Tel_Parent>();
	private List<Tel_Teacher> tel_teachers = new ArrayList<Tel_Teacher>();
	private List<Tel_School> tel_schools = new ArrayList<Tel_School>();
	private List<Tel_Department> tel_departs = new ArrayList<Tel_Department>();
	/**
	 * Rebuilt on every non-empty search; holds copies of matches from all three roles, all stored
	 * as Tel_Parent.
	 */
	private List<Tel_Parent> search_persons = new ArrayList<Tel_Parent>();
	private ImageLoader loader;
	private LinearLayout role_option;
	/**
	 * Created in onPreExecute and cancelled in onPostExecute of the load task, so it stays visible
	 * for the whole request.
	 */
	public ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telephone_book);
		// The DAO is built before any row can be shown, because MyButtonListener writes to it on
		// every call.
		callNumberDao = new CallNumberDao(getApplicationContext());
		loader = new ImageLoader(this);
		// initView must run first: initData and setListener use the view fields it assigns, and
		// the load task started by initData later sets the adapter on tel_listview.
		initView();
		initData();
		setListener();
		initViewPager();
	}

	/**
	 * ViewPager_Worke builds its own view in run(); that view is appended to the viewpager_contain
	 * layout.
	 */
	private void initViewPager() {
		LinearLayout viewpager_contain = (LinearLayout) this
				.findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		View view = viewpager.run();
		viewpager_contain.addView(view);

	}

	private void initData() {
		// The student tab is highlighted up front because the load task shows the student adapter
		// when it succeeds.
		student.setBackgroundColor(Color.parseColor("#202125"));
		student.setTextColor(Color.parseColor("#ffe600"));
		AsyncGetData();
	}

	/**
	 * The task's result type is only a success flag: null means no data, and any non-null value
	 * means the shared lists were filled.
	 */
	private void AsyncGetData() {
		AsyncTask<Void, Void, List<Tel_Student>> task = new AsyncTask<Void, Void, List<Tel_Student>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = new ProgressDialog(Telephone_bookActivity1.this);
				pd.setMessage("正在努力加载...");
				pd.show();
			}

			@Override
			protected List<Tel_Student> doInBackground(Void... params) {
				Boolean isNetConnected = NetUtil
						.checkNet(getApplicationContext());
				if (isNetConnected) {
					SharedPreferences preferences_userInfo = getSharedPreferences(
							"userInfo", Context.MODE_PRIVATE);
					// Missing preference entries fall back to empty strings and are sent as-is.
					String usertype = preferences_userInfo.getString(
							"usertype", "");
					String usercode = preferences_userInfo.getString(
							"usercode", "");
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> params1 = new HashMap<String, String>();
					
					params1.put("ac", "phonebook");
					params1.put("usertype", usertype);
					params1.put("usercode", usercode);
					String result = clientUtil.sendPost("http://phonebook.example:8068/ezm/plugsJiaXiaoDB.do?", params1,
							getApplicationContext());
					System.out.println(result + "111");
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonarray=jsonObject.getJSONArray("phone");
						// Only the first element of "phone" is read, and the student, parent and
						// teacher arrays all come from it; an empty array throws and yields null.
						JSONObject object=(JSONObject) jsonarray.get(0);
						JSONArray jsonArray_student = object
								.getJSONArray("student");
						// If a later entry or key is missing, the catch returns null, but entries
						// already added before the failure stay in the lists.
						for (int i = 0; i < jsonArray_student.length(); i++) {
							JSONObject object1 = jsonArray_student
									.getJSONObject(i);
							// Tel_Student takes name, sex, phone and picture path in that order.
							tel_students.add(new Tel_Student(object1
									.getString("studentname"), object1
									.getString("studentsex"), object1
									.getString("studentphone"), object1
									.getString("picturepath")));
						}
						JSONArray jsonArray_parent = object
								.getJSONArray("parent");
						for (int j = 0; j < jsonArray_parent.length(); j++) {
							JSONObject object1 = jsonArray_parent
									.getJSONObject(j);
							// Parent entries carry no sex field, only name, phone and picture
							// path.
							tel_parents.add(new Tel_Parent(object1
									.getString("parentsname"), object1
									.getString("parentsphone"), object1
									.getString("picturepath")));

						}
						JSONArray jsonArray_teacher = object
								.getJSONArray("teacher");
						for (int t = 0; t < jsonArray_teacher.length(); t++) {
							JSONObject object1 = jsonArray_teacher
									.getJSONObject(t);
							// Unlike Tel_Student, Tel_Teacher takes the phone before the sex, so
							// the argument order here must not be copied from the student loop.
							tel_teachers.add(new Tel_Teacher(object1
									.getString("teachername"), object1
									.getString("teacherphone"), object1
									.getString("teachersex"), object1
									.getString("picturepath")));
						}
						// The returned list is the field itself; onPostExecute only checks it for
						// null.
						return tel_students;
					} catch (Exception e) {
						return null;
					}
				} else {
					// Toasts must be shown on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "无网络", 1000).show();
						}
					});
				}
				return null;
			}

			// Runs on the UI thread after doInBackground. The dialog is cancelled on both the null
			// and the success paths.
			protected void onPostExecute(List<Tel_Student> result) {
				if (result == null) {
					Toast.makeText(getApplicationContext(), "无数据", 1000).show();
				} else {
					// adapter_par and adapter_tea are built here even though only the last
					// setAdapter call takes effect. The tab clicks build their own, so a tab works
					// before or without a successful load. The student adapter is set last, so
					// it is the one shown, matching the tab highlighted in initData.
					adapter_par = new MyAdapter_par();
					tel_listview.setAdapter(adapter_par);
					adapter_tea = new MyAdapter_tea();
					tel_listview.setAdapter(adapter_tea);
					adapter_stu = new MyAdapter_stu();
					tel_listview.setAdapter(adapter_stu);
				}
				pd.cancel();
			};
		}.execute();

	}

	/**
	 * Each clickable view is routed to this activity's onClick, which tells them apart by view id.
	 */
	protected void setListener() {
		student.setOnClickListener(this);
		parent.setOnClickListener(this);
		teacher.setOnClickListener(this);
		school.setOnClickListener(this);
		department.setOnClickListener(this);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	/**
	 * All views come from R.layout.telephone_book, so onCreate must call setContentView before
	 * this method.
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
		tel_listview = (ListView) findViewById(R.id.tel_listview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Each tab case first sets its own background, then clears the other tabs by index, resets
		// every text colour, and finally sets its own colour. The order matters: calling
		// changeother_textcolor after setTextColor would overwrite the selected tab's colour.
		case R.id.telbook_stu:
			student.setBackgroundColor(Color.parseColor("#202125"));
			// The index must match this tab's position among role_option's children, so student is
			// assumed to be child 0, parent 1, teacher 2, school 3 and department 4.
			changeotherbutton_tab(0);
			changeother_textcolor();
			student.setTextColor(Color.parseColor("#ffe600"));
			// A fresh adapter is built on every tap, so the list always reflects the current
			// contents of the shared lists.
			adapter_stu = new MyAdapter_stu();
			tel_listview.setAdapter(adapter_stu);
			adapter_stu.notifyDataSetChanged();
			break;
		case R.id.telbook_par:
			parent.setBackgroundColor(Color.parseColor("#202125"));
			changeotherbutton_tab(1);
			changeother_textcolor();
			parent.setTextColor(Color.parseColor("#ffe600"));
			adapter_par = new MyAdapter_par();
			tel_listview.setAdapter(adapter_par);
			adapter_par.notifyDataSetChanged();
			break;
		case R.id.telbook_tea:
			teacher.setBackgroundColor(Color.parseColor("#202125"));
			changeotherbutton_tab(2);
			changeother_textcolor();
			teacher.setTextColor(Color.parseColor("#ffe600"));
			adapter_tea = new MyAdapter_tea();
			tel_listview.setAdapter(adapter_tea);
			adapter_tea.notifyDataSetChanged();
			break;
		case R.id.telbook_sch:
			school.setBackgroundColor(Color.parseColor("#202125"));
			changeotherbutton_tab(3);
			changeother_textcolor();
			school.setTextColor(Color.parseColor("#ffe600"));
			tel_listview.setAdapter(adapter_sch);
			break;
		case R.id.telbook_depart:
			department.setBackgroundColor(Color.parseColor("#202125"));
			changeotherbutton_tab(4);
			changeother_textcolor();
			department.setTextColor(Color.parseColor("#ffe600"));
			tel_listview.setAdapter(adapter_dpart);
			break;
		case R.id.search_book:
			String searchname = search_content.getText().toString();
			// Empty input goes to the else branch and only shows the prompt toast; the list is
			// left unchanged.
			if (searchname != "" && !"".equals(searchname)) {
				search_persons.clear();
				IsSearched = false;
				// Students, parents and teachers are scanned in turn. Every match is wrapped as
				// a Tel_Parent (name, phone, image path), so SearchAdapter can render any role
				// with the parent row layout.
				if (tel_students != null) {
					for (int i = 0; i < tel_students.size(); i++) {
						// contains is a case-sensitive substring test. For example, "Ann" matches
						// both "Anna" and "Joann". A name found in two roles appears twice, once
						// from each list.
						if (tel_students.get(i).getName().contains(searchname)) {
							Tel_Parent person = new Tel_Parent(tel_students
									.get(i).getName(), tel_students.get(i)
									.getTelephone(), tel_students.get(i)
									.getImagepath());
							search_persons.add(person);
							IsSearched = true;
						}
					}
				}
				if (tel_parents != null) {
					for (int i = 0; i < tel_parents.size(); i++) {
						if (tel_parents.get(i).getName().contains(searchname)) {
							Tel_Parent person = new Tel_Parent(tel_parents.get(
									i).getName(), tel_parents.get(i)
									.getTelephone(), tel_parents.get(i)
									.getImagepath());
							search_persons.add(person);
							IsSearched = true;
						}
					}
				}
				if (tel_teachers != null) {
					for (int i = 0; i < tel_teachers.size(); i++) {
						if (tel_teachers.get(i).getName().contains(searchname)) {
							Tel_Parent person = new Tel_Parent(tel_teachers
									.get(i).getName(), tel_teachers.get(i)
									.getTelephone(), tel_teachers.get(i)
									.getImagepath());
							search_persons.add(person);
							IsSearched = true;
						}
					}
				}

				if (IsSearched == false) {
					Toast.makeText(getApplicationContext(), "查无此人", Toast.LENGTH_SHORT).show();
				} else {
					// The input box is cleared only when there are results; after a failed search
					// the typed name stays so it can be edited.
					search_content.setText("");
					tel_listview.setAdapter(new SearchAdapter());
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入要查找的姓名", Toast.LENGTH_SHORT).show();
			}

			getApplicationContext();
			// The soft keyboard is hidden after all three outcomes: results, no match, or empty
			// input.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_content.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	// 拨打电话
	public void call(String phonenumber) {
		// ACTION_CALL dials at once instead of opening the dialer, and the platform requires the
		// CALL_PHONE permission for it.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phonenumber));
		startActivity(intent);
	}

	/**
	 * Makes every child of role_option transparent except the one at position, and leaves that one
	 * untouched. For example, position 2 with five children clears 0, 1, 3 and 4, so the caller
	 * sets the selected tab's background itself.
	 */
	public void changeotherbutton_tab(int position) {
		for (int i = 0; i < role_option.getChildCount(); i++) {
			if (i != position) {
				role_option.getChildAt(i).setBackgroundColor(
						Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Gives all five tabs the unselected text colour; callers then recolour the selected tab.
	 */
	public void changeother_textcolor() {
		student.setTextColor(Color.parseColor("#ec6100"));
		parent.setTextColor(Color.parseColor("#ec6100"));
		teacher.setTextColor(Color.parseColor("#ec6100"));
		school.setTextColor(Color.parseColor("#ec6100"));
		department.setTextColor(Color.parseColor("#ec6100"));
	}

	/**
	 * When the list is empty, getCount reports 1 so the list shows one blank TextView row instead
	 * of nothing. Otherwise each call inflates a new row and ignores convertView.
	 */
	private class MyAdapter_stu extends BaseAdapter {
		@Override
		public int getCount() {
			return tel_students.size() > 0 ? tel_students.size() : 1;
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
			if (tel_students.size() == 0) {
				return new TextView(getApplicationContext());
			}
			View view = LayoutInflater.from(Telephone_bookActivity1.this)
					.inflate(R.layout.tel_stu_item, null, false);
			ViewHolder_stu holder_stu = new ViewHolder_stu();
			holder_stu.name = (TextView) view.findViewById(R.id.stu_name);
			
			holder_stu.gender = (TextView) view.findViewById(R.id.stu_gender);
			// The call control is a RadioButton in the layout, but only its click listener is
			// used.
			holder_stu.phone = (RadioButton) view.findViewById(R.id.stu_call);
			holder_stu.headimage = (ImageView) view.findViewById(R.id.headimage);
			holder_stu.name.setText(tel_students.get(position).getName());
			holder_stu.gender.setText(tel_students.get(position).getGender());
			holder_stu.gender.setText(tel_students.get(position).getGender());
			System.out.println("tel_students.get(position).getImagepath()"+tel_students.get(position).getImagepath());
			// The stored picture path is trimmed before it is passed to the image loader.
			loader.DisplayImage(tel_students.get(position).getImagepath().trim(), holder_stu.headimage);
			// The listener captures this position's phone, name and path, so a tap records the
			// entry shown in this row.
			holder_stu.phone
					.setOnClickListener(new MyButtonListener(tel_students
							.get(position).getTelephone(), tel_students
							.get(position).getName(), tel_students
									.get(position).getImagepath()));
			return view;
		}

	}

	/**
	 * Same pattern as the student adapter, using the parent row layout, which has no gender view.
	 */
	private class MyAdapter_par extends BaseAdapter {
		@Override
		public int getCount() {
			return tel_parents.size() > 0 ? tel_parents.size() : 1;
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
			if (tel_parents.size() == 0) {
				return new TextView(getApplicationContext());
			}
			View view = LayoutInflater.from(Telephone_bookActivity1.this)
					.inflate(R.layout.tel_par_item, null, false);
			holder_par = new ViewHolder_par();
			holder_par.name = (TextView) view.findViewById(R.id.par_name);
			holder_par.phone = (RadioButton) view.findViewById(R.id.par_call);
			holder_par.headimage = (ImageView) view.findViewById(R.id.headima);
			holder_par.name.setText(tel_parents.get(position).getName());
			loader.DisplayImage(tel_parents.get(position).getImagepath(), 
					holder_par.headimage);
			holder_par.phone.setOnClickListener(new MyButtonListener(
					tel_parents.get(position).getTelephone(), tel_parents
							.get(position).getName(), tel_parents
							.get(position).getImagepath()));
			return view;
		}

	}

	/**
	 * Same pattern as the student adapter, except that the gender view is filled from the
	 * teacher's getJob value.
	 */
	private class MyAdapter_tea extends BaseAdapter {
		@Override
		public int getCount() {
			return tel_teachers.size() > 0 ? tel_teachers.size() : 1;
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
			if (tel_teachers.size() == 0) {
				return new TextView(getApplicationContext());
			}
			View view = LayoutInflater.from(Telephone_bookActivity1.this)
					.inflate(R.layout.tel_tea_item, null, false);
			holder_tea = new ViewHolder_tea();
			holder_tea.name = (TextView) view.findViewById(R.id.tea_name);
			holder_tea.gender = (TextView) view.findViewById(R.id.tea_gender);
			holder_tea.phone = (RadioButton) view.findViewById(R.id.tea_call);
			holder_tea.headimage = (ImageView) view.findViewById(R.id.headimage);
			holder_tea.name.setText(tel_teachers.get(position).getName());
			holder_tea.gender.setText(tel_teachers.get(position).getJob());
			loader.DisplayImage(tel_teachers.get(position).getImagepath(), 
					holder_tea.headimage);
			holder_tea.phone.setOnClickListener(new MyButtonListener(
					tel_teachers.get(position).getTelephone(), tel_teachers
							.get(position).getName(), tel_teachers
							.get(position).getImagepath()));
			return view;
		}
	}

	/**
	 * Unlike the three role adapters above, this one reuses rows: a convertView is accepted only
	 * if it is a LinearLayout. That check keeps the blank placeholder TextView from being treated
	 * as a data row, and the holder is read back from the view tag.
	 */
	private class MyAdapter_sch extends BaseAdapter {
		@Override
		public int getCount() {
			return tel_schools.size() > 0 ? tel_schools.size() : 1;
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
			if (tel_schools.size() > 0) {
				holder_sch = null;
				if (convertView != null
						&& convertView instanceof LinearLayout) {
					view = convertView;
					holder_sch = (ViewHolder_sch) view.getTag();
				} else {
					view = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.tel_sch_item, parent, false);
					holder_sch = new ViewHolder_sch();
					holder_sch.name = (TextView) view
							.findViewById(R.id.sch_name);
					holder_sch.phone = (RadioButton) view
							.findViewById(R.id.sch_call);
					view.setTag(holder_sch);
				}
				holder_sch.name.setText(tel_schools.get(position).getName());
				// Both the phone and name arguments come from getTelephone here, so the call log
				// stores the school's number in the name column too.
				holder_sch.phone.setOnClickListener(new MyButtonListener(
						tel_schools.get(position).getTelephone(), tel_schools
								.get(position).getTelephone(), tel_schools
								.get(position).getImagepath()));
			} else {
				view = new TextView(getApplicationContext());
			}
			return view;
		}
	}

	/**
	 * Same reuse pattern as the school adapter, using the department row layout and tag.
	 */
	private class MyAdapter_dpart extends BaseAdapter {

		@Override
		public int getCount() {
			return tel_departs.size() > 0 ? tel_departs.size() : 1;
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
			if (tel_departs.size() > 0) {
				holder_depart = null;
				if (convertView != null
						&& convertView instanceof LinearLayout) {
					view = convertView;
					holder_depart = (ViewHolder_depart) view.getTag();
				} else {
					view = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.tel_depart_item, parent, false);
					holder_depart = new ViewHolder_depart();
					holder_depart.name = (TextView) view
							.findViewById(R.id.depart_name);
					holder_depart.phone = (RadioButton) view
							.findViewById(R.id.depart_call);
					view.setTag(holder_depart);
				}
				holder_depart.name.setText(tel_departs.get(position).getName());
				holder_depart.phone
						.setOnClickListener(new MyButtonListener(tel_departs
								.get(position).getTelephone(),
								tel_departs.get(position).getName(), tel_departs
										.get(position).getImagepath()));
			} else {
				view = new TextView(getApplicationContext());
			}
			return view;
		}
	}

	// 每个拨打按钮的监听器
	class MyButtonListener implements OnClickListener {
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
			call(phonenumber);
			// 将数据加入数据库表
			callNumberDao.add(name, phonenumber, imagepath);
			// After each insert the current row count is logged, at error level.
			Log.e(Tag,
					Integer.toString(callNumberDao.findCallNumbersCount()));
		}
	}

	/**
	 * The student, parent and teacher holders are filled fresh for every row and are not stored on
	 * the view; the school and department holders are kept in the row tag for reuse.
	 */
	static class ViewHolder_stu {
		TextView name;
		
		TextView gender;
		RadioButton phone;
		ImageView  headimage;

	}

	static class ViewHolder_par {
		TextView name;
		TextView identity;		RadioButton phone;
		ImageView headimage;

	}

	static class ViewHolder_tea {
		TextView name;
		TextView gender;
		RadioButton phone;
		ImageView  headimage;

	}

	static class ViewHolder_sch {
		TextView name;
		RadioButton phone;
	}

	static class ViewHolder_depart {
		TextView name;
		RadioButton phone;
	}

	// 搜索所输的名字结果的adapter
	private class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return search_persons.size();
		}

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
			// Every match, whatever its role, is drawn with the parent row layout and its view
			// ids, so all roles look the same in the results.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.tel_par_item, parent, false);
			holder_par = new ViewHolder_par();
			holder_par.name = (TextView) view.findViewById(R.id.par_name);
			holder_par.phone = (RadioButton) view.findViewById(R.id.par_call);
			holder_par.headimage = (ImageView) view.findViewById(R.id.headima);
			holder_par.name.setText(search_persons.get(position).getName());
			loader.DisplayImage(search_persons.get(position).getImagepath(), 
					holder_par.headimage);
			// The listener is built from the copied Tel_Parent, so a call from the results is
			// logged with the matched person's name, phone and path.
			holder_par.phone.setOnClickListener(new MyButtonListener(
					search_persons.get(position).getTelephone(), search_persons
							.get(position).getName(), search_persons.get(
							position).getImagepath()));
			return view;
		}
	}
}
