/*
 * Shows notices as a paged list that grows as the user scrolls. On start it reads sessionId and
 * auth from the userInfo preferences. It builds an AccessFactory with this activity as both
 * context and Inject_ClassBean callback, then runs GetDataAsyncTask for page 1 tagged "1". Each
 * fetched page reaches Infuse, which stores it in list and posts a message to handler. The handler
 * builds or extends the adapter on the main thread and copies the page into list_all. Load-more
 * reads the page counters from the latest page and requests the next one tagged "2".
 */
package com.garvavia.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavia.core.bean.ClassBean;
import com.garvavia.core.data.factory.AccessFactory;
import com.garvavia.core.data.interfaces.Inject_ClassBean;
import com.garvavia.core.untils.network.ImageLoader;
import com.garvavia.core.view.widget.XListView;
import com.garvavia.core.view.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends Activity implements OnClickListener,
		Inject_ClassBean {
	private ImageButton back;
	private XListView notice_listview;
	private Map<String, String> notice_map;
	private List<Map<String, String>> notice_list = new ArrayList<Map<String, String>>();

	/**
	 * The most recently delivered page. Infuse replaces it on each call, and onLoadMore reads its
	 * page counters.
	 */
	private List<ClassBean> list = new ArrayList<ClassBean>();
	/**
	 * Every notice delivered so far, in arrival order. Item clicks look up the tapped row here.
	 */
	private List<ClassBean> list_all = new ArrayList<ClassBean>();
	private LinearLayout progree_layout;
	private AccessFactory factory;
	private String sessionId, auth;
	private ProgressBar progress_dialog;
	private TextView progress_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice);
		initView();
		initData();
		setListener();
		initViewPager();
	}

	private void initViewPager() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(NoticeActivity.this);
		viewpager.run();
	}

	private void setListener() {
		back.setOnClickListener(this);
	}

	private void initView() {
		notice_listview = (XListView) findViewById(R.id.notice_listview);
		// Only bottom load-more is offered. Pull-to-refresh is off, which is why onRefresh can
		// stay empty.
		notice_listview.setPullLoadEnable(true);
		notice_listview.setPullRefreshEnable(false);
		notice_listview.setXListViewListener(listViewListener);
		back = (ImageButton) findViewById(R.id.back);
		progree_layout = (LinearLayout) findViewById(R.id.progree_layout);
		progress_dialog = (ProgressBar) findViewById(R.id.progress_dialog);
		progress_text = (TextView) findViewById(R.id.progress_text);
		notice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(NoticeActivity.this,
								NewsContentsActivity.class);
						Bundle bundle = new Bundle();
						// The list position runs one ahead of list_all, so tapping position 1
						// opens list_all index 0.
						bundle.putString("title",
								list_all.get(position-1).getTitle());
						bundle.putString("time", list_all.get(position-1)
								.getPubtime());
						bundle.putString("content",
								list_all.get(position-1).getDesc());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	private IXListViewListener listViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// Before any page has arrived there are no counters to read, so only the footer hint
			// is hidden.
			if (list.size() == 0) {
				TextView footer_hint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
				footer_hint.setVisibility(View.INVISIBLE);
			} else {
				// Counters come from the first bean of the last page delivered. For example,
				// currpage 2 of 5 requests curPage=3, while 5 of 5 just ends the loading footer.
				ClassBean bean = list.get(0);
				int currpage = bean.getCurrpage();
				int totalpagnum = bean.getTotalPageNum();
				if (currpage < totalpagnum) {
					currpage++;
					String path = String
							.format("http://server.example:8068/app/plugsJiaXiaoDB.do?ac=announcement&curPage=%s&pageSize=10", currpage);
					// The tag "2" marks an appended page, so Infuse routes the result to handler
					// case 2.
					new GetDataAsyncTask().execute(path,"2");
				} else {
					onLoad();
				}
			}
		}
	};

	/**
	 * Ends both XListView loading states and shows the fixed refresh-time text.
	 */
	protected void onLoad() {
		notice_listview.stopRefresh();
		notice_listview.stopLoadMore();
		notice_listview.setRefreshTime("刚刚");
	}

	/**
	 * Created on the main thread, so handleMessage runs there. After a fetch, this is the only
	 * place that touches the list view and the adapter.
	 */
	private Handler handler = new Handler() {
		private MyAdapter adapter;

		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			// First page: the new adapter wraps this page's list object, and later pages are
			// appended into that same object.
			case 1:
				list_all.addAll(list);
				adapter = new MyAdapter(list, NoticeActivity.this);
				adapter.notifyDataSetChanged();
				notice_listview.setAdapter(adapter);
				progree_layout.setVisibility(View.GONE);
				break;
			// Appended page: this case depends on case 1 having run first, because adapter is only
			// created there.
			case 2:
				list_all.addAll(list);
				adapter.appendToList(list);
				adapter.notifyDataSetChanged();
				break;

			}
			super.handleMessage(msg);
		}
	};

	private void initData() {
		SharedPreferences preferences_userInfo = getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		// Missing values fall back to empty strings and are passed on to the factory as they are.
		sessionId = preferences_userInfo.getString("sessionId", "");
		auth = preferences_userInfo.getString("auth", "");
		factory = new AccessFactory(NoticeActivity.this, NoticeActivity.this);

		String path = String.format("http://server.example:8068/app/plugsJiaXiaoDB.do?ac=announcement&curPage=%s&pageSize=10", 1);
		new GetDataAsyncTask().execute(path,"1");
	}

	private class MyAdapter extends BaseAdapter {
		private TextView title;
		private TextView content;
		private TextView time;

		/**
		 * The constructor assigns the caller's list by reference, so appendToList grows that same
		 * list.
		 */
		private List<ClassBean> noticelist = new ArrayList<ClassBean>();
		private ImageLoader loader;

		public MyAdapter(List<ClassBean> notices, Context context) {
			loader = new ImageLoader(context);
			noticelist = notices;
		}

		public void appendToList(List<ClassBean> lists) {
			if (lists == null) {
				return;
			}
			noticelist.addAll(lists);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return noticelist.size();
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
			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater
					.from(NoticeActivity.this.getApplicationContext()).inflate(
							R.layout.notice_item, parent, false);

			title = (TextView) view.findViewById(R.id.title);
			content = (TextView) view.findViewById(R.id.content);
			time = (TextView) view.findViewById(R.id.time);

			title.setText(noticelist.get(position).getTitle());
			content.setText(noticelist.get(position).getDesc());
			time.setText(noticelist.get(position).getPubtime());

			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}

	@Override
	public void Infuse(Context context, ClassBean Bean,
			List<ClassBean> classBeans, int num, int code) {
		// The first page (num 1, code 1) arrived: fewer than 6 notices turns load-more off, even
		// though each request asks for 10. Any other num and code pair is ignored and nothing is
		// posted.
		if (num == 1 && code == 1) {
			if (classBeans.size() < 6)
				notice_listview.setPullLoadEnable(false);
			list = classBeans;
			// No views are touched on this thread. A message carries the case number to handler
			// instead.
			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		} else if (num == 2 && code == 1) {
			list = classBeans;
			Message msg = new Message();
			msg.arg1 = 2;
			handler.sendMessage(msg);
		}
	}
	public class GetDataAsyncTask extends AsyncTask<Object, Object, String>{
		@Override
		protected String doInBackground(Object... params) {
			// params[0] is the URL and params[1] the tag string. A tag other than 1 or 2 does
			// nothing, a non-numeric one throws NumberFormatException, and the task always returns
			// null.
			int num = Integer.parseInt((String) params[1]); //1为默认数据，2为加载后数据
			if(num==1||num==2){
				factory.getNoticeJson((String) params[0], num, sessionId, auth);
			    
			}
			return null;
		}
		
		}
}
