/*
 * Shows a paged list of class messages with pull-up loading, and opens the full text of a tapped
 * entry in NewsContentsActivity. onCreate reads the saved session values and starts a background
 * request for page 1; results come back through Infuse with a code of 1 (first page) or 2 (more),
 * and are posted to the handler. The handler builds or extends the adapter and adds every page to
 * list_all, which item clicks read from. onLoadMore uses the paging fields of the latest page to
 * decide whether to request the next page.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.AdapterView.OnItemClickListener;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageActivity extends Activity implements OnClickListener,Inject_ClassBean{
	/**
	 * Page data for the most recent response only; list_all below collects every page received so
	 * far.
	 */
	private List<Map<String,String>> notice_list = new ArrayList<Map<String,String>>();
	private ImageButton back,send;
	private List<ClassBean> list=new ArrayList<ClassBean>();
	private List<ClassBean> list_all=new ArrayList<ClassBean>();
	private ProgressDialog progressDialog;
	private Map<String, String> notice_map;
	
	private String usertype,sessionId,auth;
	
	private AccessFactory factory ;
	
	private XListView notice_listview;
	
	private ProgressBar progress_dialog;//显示圈
	private TextView progress_text;//显示文本
	private LinearLayout progree_layout;//显示布局
	private SharedPreferences preferences_userInfo;
	/**
	 * The Handler is created with the activity on the main thread, so list and adapter updates
	 * posted from Infuse run there; case 2 relies on the adapter made by case 1, so the first page
	 * must arrive before any later page.
	 */
	private Handler handler = new Handler(){
		private MyAdapter adapter;
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
				list_all.addAll(list);
				adapter = new MyAdapter(list,MessageActivity.this);
				adapter.notifyDataSetChanged();
				notice_listview.setAdapter(adapter);
				progree_layout.setVisibility(View.GONE);
				break;
			case 2:
				list_all.addAll(list);
				adapter.appendToList(list);
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Expects two string parameters, the request URL and a page code ("1" or "2"), and returns
	 * nothing; results arrive later through Infuse.
	 */
	public class GetDataAsyncTask extends AsyncTask<Object, Object, String>{
		@Override
		protected String doInBackground(Object... params) {
			// Integer.parseInt throws if the second parameter is not a number, so callers pass
			// 1+"" or 2+"".
			int code = Integer.parseInt((String)params[1]);//标示符表示照那个页面请求的数据，1表示首页，2表示加载更多
			switch (code) {
			case 1:
				factory.getMessageJson((String)params[0], code, sessionId, auth);
				break;
			case 2:
				factory.getMessageJson((String)params[0], code, sessionId, auth);
				break;
			}
			return null;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice);
		// Must be set before initView and initData, which both read from these preferences.
		preferences_userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		initView();
		initData();
		setListener();
		initViewPager();
	}
	private void initViewPager() {
		LinearLayout layout =(LinearLayout)findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		viewpager.run();
	}
	private void setListener() {
		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}


	private void initView() {
		notice_listview = (XListView)findViewById(R.id.notice_listview);
		notice_listview.setPullLoadEnable(true);
		notice_listview.setPullRefreshEnable(false);
		notice_listview.setXListViewListener(listViewListener);
		back = (ImageButton)findViewById(R.id.back);
		send = (ImageButton)findViewById(R.id.send);
		progree_layout = (LinearLayout)findViewById(R.id.progree_layout);
		progress_dialog = (ProgressBar)findViewById(R.id.progress_dialog);
		progress_text = (TextView)findViewById(R.id.progress_text);
		// The send button is only made visible when the stored "isBanZhuRen" value is "1";
		// otherwise it keeps its layout visibility.
		if(preferences_userInfo.getString("isBanZhuRen", "0").equals("1")){
			send.setVisibility(View.VISIBLE);
		}
		notice_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MessageActivity.this,NewsContentsActivity.class);
				Bundle bundle = new Bundle();
				// Subtracts one from the clicked position, so position 1 reads list_all's first
				// entry; list_all holds every loaded page in order.
				bundle.putString("title", list_all.get(position-1).getTitle());
				bundle.putString("time", strToDate(list_all.get(position-1).getPubtime()));
				bundle.putString("content", list_all.get(position-1).getDesc());
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	}
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
		}
		
		@Override
		public void onLoadMore() {
			// With no page data yet, the footer hint is hidden and no request is made.
			if(list.size()==0){
				TextView loadtextView = (TextView)findViewById(R.id.xlistview_footer_hint_textview);
				loadtextView.setVisibility(View.INVISIBLE);
			}else{
				// Paging comes from the first bean of the latest page, for example currpage 2 of
				// totalPageNum 5 requests page 3 with code 2.
				ClassBean bean = list.get(0);
				int currpage = bean.getCurrpage();
				int totalpagnum = bean.getTotalPageNum();
				if(currpage<totalpagnum){
					int page = currpage+1;
					String path1 = String.format("http://server.example:8068/app/plugsJiaXiaoDB.do?ac=getClassSMS&curPage=%s&pageSize=10", page);
					new GetDataAsyncTask().execute(path1, 2+"");
				}else{
					// On the last page no request is sent, so the footer loading state is stopped
					// here.
					onLoad();
				}
			}
		}
	};
	
	protected void onLoad() {
		notice_listview.stopRefresh();
		notice_listview.stopLoadMore();
		notice_listview.setRefreshTime("刚刚");
	}

	private void initData() {
	
		 usertype = preferences_userInfo.getString("usertype","");
		 sessionId = preferences_userInfo.getString("sessionId", "");
		 auth = preferences_userInfo.getString("auth", "");
		
		// The activity is passed both as context and as the Inject_ClassBean that Infuse belongs
		// to.
		factory = new AccessFactory(MessageActivity.this,MessageActivity.this);
		String path = String.format("http://server.example:8068/app/plugsJiaXiaoDB.do?ac=getClassSMS&curPage=%s&pageSize=10", 1);
		new GetDataAsyncTask().execute(path,1+"");
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			Intent intent = new Intent(MessageActivity.this,SendMessage.class);
			startActivity(intent);
			break;
		}
		
	}
	@Override
	public void Infuse(Context context, ClassBean sjcjBean,
			List<ClassBean> banjiList, int code, int permissionCode) {
		// Results are handled only when permissionCode is 1; a first page with fewer than 6
		// entries turns off pull-up loading.
		if(code==1&&permissionCode==1){//首页
			if(banjiList.size()<6){
				notice_listview.setPullLoadEnable(false);
			}
			list = banjiList;
			// Handing the list to the handler as arg1 1 or 2 keeps the view changes on the
			// handler's thread.
			Message msg =new Message();
			msg.arg1=1;
			handler.sendMessage(msg);
		}else if(code==2&&permissionCode==1){//加载更多
			list = banjiList;
			Message msg =new Message();
			msg.arg1=2;
			handler.sendMessage(msg);
		}
	}
	//时间戳 转 时间 精确到秒
		private String strToDate(String time) {
			// curTime is only printed and does not affect the result.
			long curTime = System.currentTimeMillis();// 当前时间
			System.out.println("curTime"+curTime);
			Date date;// 时间
			SimpleDateFormat sdf;
			String StrDate = null;
			sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			try {
				// Appending "000" turns a seconds timestamp into milliseconds, e.g. "1" becomes
				// 1000 ms; a non-numeric or null-derived string is caught and the method returns
				// null.
				date = new Date(Long.parseLong(time+"000"));
				StrDate = sdf.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return StrDate;

		}
		
	private class MyAdapter extends BaseAdapter{
		private List<ClassBean> noticelist = new ArrayList<ClassBean>();
		private ImageLoader loader;
		private TextView title;
		private TextView content;
		private TextView time;

		public MyAdapter(List<ClassBean> notices,Context context) {
			// The list is held by reference, so appendToList grows the same list object that was
			// passed in.
			loader = new ImageLoader(context);
			this.noticelist = notices;
		}

		public void appendToList(List<ClassBean> lists){
			if(lists!=null){
				noticelist.addAll(lists);
				notifyDataSetChanged();
			}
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
			// A new row is inflated on every call, and the title, description and formatted time
			// are set from the bean at that position.
			View v = LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.notice_item, parent, false);
			title = (TextView)v.findViewById(R.id.title);
			content = (TextView)v.findViewById(R.id.content);
			time = (TextView)v.findViewById(R.id.time);
			title.setText(noticelist.get(position).getTitle());
			content.setText(noticelist.get(position).getDesc());
			time.setText(strToDate(noticelist.get(position).getPubtime()));
			return v;
		}
		
	}

}
