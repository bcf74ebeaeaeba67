/*
 * Builds an auto-scrolling image carousel inside an Activity and returns a square container view
 * for it. run() looks up the pager, starts a single-thread timer and fetches an ad list over HTTP
 * in the background. When the fetch ends, init() on the main thread builds the page views and the
 * matching indicator dots, then attaches an adapter that maps a huge page count onto those views
 * by modulo. Timer ticks go through the handler to advance currentPosition on the main thread, and
 * the page listener moves the dot highlight and keeps currentPosition in step with swipes. The
 * timer stops when the pager leaves the window.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.core.bean.ClassBean;
import com.garvavia.core.untils.ImageLoader_foradver;
import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPager_Worke {
	/**
	 * Views shown as pages; page position p uses images.get(p % images.size()). Rebuilt on each
	 * init() call.
	 */
	private ArrayList<ImageView> images;
	// 保存标题(原先的图片上的文字)
	private String[] titles;
	/**
	 * Built-in drawables, used only when the fetched ad list is empty.
	 */
	private int[] imageIds;
	// 小点的集合
	private ArrayList<View> indicatorDots;
	private ViewPager viewPager;
	private TextView title;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Auto-advance timer, created in initData and shut down when the pager is detached.
	 */
	private ScheduledExecutorService single;
	// 用于保存当前viewpager显示的位置
	private int currentPosition;
	private ImageLoader_foradver loader;
	private ProgressDialog progressDialog;
	/**
	 * Last selected pager position, kept so its dot can be cleared on the next selection.
	 */
	private int oldPosition = 0;
	/**
	 * Screen width in pixels, also used as the container height so the carousel is square.
	 */
	private int width1;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so this object must
	 * be created on the main thread for setCurrentItem to run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 将viewpage设置显示到某个图片,而它的下一个以及上一个图片都被初始化了
			currentPosition = (currentPosition + 1);
			viewPager.setCurrentItem(currentPosition);
		}
	};

	/**
	 * The context is cast to Activity throughout, so an Activity must be passed.
	 */
	public ViewPager_Worke(Context context) {
		this.context = context;
	}

	/**
	 * initView must run before initData, because the timer and the listener below both use
	 * viewPager. The adapter is attached later, in init(), after the fetch.
	 */
	public View run() {
		initView();
		initData();
		inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the layout params are set explicitly below.
		View view = inflater.inflate(R.layout.viewpager, null);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The timer ends with the screen: its pager leaves the window when the screen is destroyed.
		viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// shutdownNow stops further ticks, but messages already queued on the handler are
				// still delivered.
				single.shutdownNow();
			}
		});
		
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width1 = display.getWidth();
		// Full width, with height equal to the screen width. For example, on a 1080-pixel-wide
		// screen the container is 1080 pixels tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width1);
		view.setLayoutParams(lp);

		return view;
	}

	private void initData() {
		// Auto-advance: first step after 2 seconds, then one page every 4 seconds; each tick only
		// hands the step to the handler, which bumps the position on the main thread.
		single = Executors.newSingleThreadScheduledExecutor();
		// Ticks fire at 2 s, 6 s, 10 s and so on after the start, on the executor thread, not the
		// UI thread.
		single.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 2, 4, TimeUnit.SECONDS);
		// Returns at once. init() runs later from onPostExecute.
		AsyncGetData();

	}

	/**
	 * Runs on the main thread with the fetched list. An empty list falls back to the five built-in
	 * drawables.
	 */
	public void init(List<ClassBean> lista) {
		images = new ArrayList<ImageView>();
		if (lista == null||lista.isEmpty()) {
			imageIds = new int[] { R.drawable.a, R.drawable.b, R.drawable.c,
					R.drawable.d, R.drawable.e };
			for (int i = 0; i < imageIds.length; i++) {
				ImageView imageview = new ImageView(context);
				imageview.setBackgroundResource(imageIds[i]);
				// 将图片装载到集合中
				images.add(imageview);
			}
		} else {
			// The pager keeps three pages and adds a fourth while it moves, and one view can be on
			// one page only, so fewer than four ads are repeated to at least four views.
			do {
				// Whole copies of the list are appended until there are at least four views. For
				// example, 1 ad gives 4 views, 3 ads give 6, and 5 ads give 5.
				for (int i = 0; i < lista.size(); i++) {
					ImageView imageview = new ImageView(context);
					loader.DisplayImage(lista.get(i).getImgPath(), imageview);
					images.add(imageview);
				}
			} while (images.size() < 4);
		}
		// 装填图片对应的文字
		titles = new String[] { "第一张", "第二张", "第三张", "第四张", "第五张" };
		// 小红点与ViewPager滑动的对应关系
		indicatorDots = new ArrayList<View>();
		// One dot per ad, or five for the built-in fallback. Dots are taken from the Activity's
		// layout and made visible. Only sizes 0 to 5 are handled.
		switch (lista.size()) {
		case 0:
			indicatorDots.add(((Activity) context).findViewById(R.id.d_0));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_1));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_2));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_3));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_4));
			((Activity) context).findViewById(R.id.d_0)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_1)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_2)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_3)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_4)
					.setVisibility(View.VISIBLE);
			break;
		case 1:
			indicatorDots.add(((Activity) context).findViewById(R.id.d_0));
			((Activity) context).findViewById(R.id.d_0)
					.setVisibility(View.VISIBLE);
			break;
		case 2:
			indicatorDots.add(((Activity) context).findViewById(R.id.d_0));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_1));
			((Activity) context).findViewById(R.id.d_0)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_1)
					.setVisibility(View.VISIBLE);
			break;
		case 3:
			indicatorDots.add(((Activity) context).findViewById(R.id.d_0));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_1));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_2));
			((Activity) context).findViewById(R.id.d_0)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_1)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_2)
					.setVisibility(View.VISIBLE);
			break;
		case 4:
			indicatorDots.add(((Activity) context).findViewById(R.id.d_0));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_1));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_2));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_3));
			((Activity) context).findViewById(R.id.d_0)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_1)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_2)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_3)
					.setVisibility(View.VISIBLE);
			break;
		case 5:
			indicatorDots.add(((Activity) context).findViewById(R.id.d_0));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_1));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_2));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_3));
			indicatorDots.add(((Activity) context).findViewById(R.id.d_4));
			((Activity) context).findViewById(R.id.d_0)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_1)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_2)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_3)
					.setVisibility(View.VISIBLE);
			((Activity) context).findViewById(R.id.d_4)
					.setVisibility(View.VISIBLE);
			break;
		}
		// Set last, once images and dots are ready, because the adapter and the listener index
		// into both.
		viewPager.setAdapter(new Adapter());
	}

	private void AsyncGetData() {

		new AsyncTask<Void, Void, List<ClassBean>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is only built here, with its loading message.
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("正在努力加载...");
			}

			@Override
			protected List<ClassBean> doInBackground(Void... param) {
				List<ClassBean> lista = new ArrayList<ClassBean>();
				// Without a network connection the empty list is returned, which leads init() to
				// the built-in images.
				if (NetUtil.checkNet(context)) {
					String url = "http://ads.example:8068/ezm/plugsJiaXiaoDB.do?";
					HttpClientUtil httpClient = new HttpClientUtil();
					// 指定请求参数
					Map<String, String> param2 = new HashMap<String, String>();
					param2.put("ac", "top");
					param2.put("curPage", "1");
					param2.put("pageSize", "5");
					// Requests the first page of five entries with the "top" action. sendPost runs
					// on this background thread.
					String result = httpClient.sendPost(url, param2, context);
					if (result != null) {
						try {
							JSONObject reply = new JSONObject(result);
							// Expects a "courses" array whose entries each carry "id" and "img"
							// strings.
							JSONArray jsonArray = reply.getJSONArray("courses");
							for (int i = 0; i < jsonArray.length(); i++) {
								ClassBean bean = new ClassBean();
								JSONObject jsonOb = (JSONObject) jsonArray
										.opt(i);
								bean.setId(jsonOb.getString("id"));
								bean.setImgPath(jsonOb.getString("img"));
								lista.add(bean);
							}
							return lista;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached when there is no network, no response or a JSON error. After a JSON
				// error the list keeps any entries parsed before the failing one.
				return lista;
			}

			@Override
			protected void onPostExecute(List<ClassBean> result) {
				// init() picks the fallback images when the list is empty.
				if (result != null)
					init(result);
				else
					Toast.makeText(context, "加载广告失败", Toast.LENGTH_SHORT).show();
			}

		}.execute();
	}

	private void initView() {
		// These are found in the Activity's current content, so the layout holding R.id.vp must
		// already be set.
		viewPager = (ViewPager) ((Activity) context).findViewById(R.id.vp);
		title = (TextView) ((Activity) context).findViewById(R.id.title);
		loader = new ImageLoader_foradver(context);
	}

	/**
	 * Reports a huge page count so swiping and auto-advance appear endless. Each position maps to
	 * a view by modulo: with 5 views, position 7 shows view 2.
	 */
	private class Adapter extends PagerAdapter {

		/**
		 * 初始化要显示的View
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				// A view still attached to the container cannot be added twice. The resulting
				// exception is caught and logged, which is why init() builds at least four views.
				container.addView(
						images.get(position % images.size()),
						0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return images.get(position % images.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view using the same modulo mapping that instantiateItem added it with.
			container.removeView(images.get(position % images.size()));
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself.
			return view == object;
		}
	}

	/**
	 * 监听新页面被选择,根据选择的新的页面改变小点的选中状态
	 */

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (images.isEmpty() || images == null) {
				Toast.makeText(context, "加载广告失败", Toast.LENGTH_SHORT).show();
			} else {
				// Clears the dot of the previous page and highlights the one for the new page (one
				// dot per ad, so repeated ad views share their dot).
				indicatorDots.get(oldPosition % indicatorDots.size()).setBackgroundResource(
						R.drawable.wjd);
				// Dots are shared by repeated ad views through the modulo. For example, with 3
				// dots, position 7 lights dot 1.
				indicatorDots.get(arg0 % indicatorDots.size()).setBackgroundResource(
						R.drawable.yjd);
				oldPosition = arg0;
				// Keeps the auto-advance going from the page the user swiped to, rather than from
				// the old count.
				currentPosition = arg0;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

}
