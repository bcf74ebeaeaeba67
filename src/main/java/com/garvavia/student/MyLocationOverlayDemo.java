/*
 * Shows a Baidu map centred on the device's fix and overlays the school and students' positions
 * fetched from a server. onCreate sets the zoom, wires the views and the tap popup, and configures
 * a LocationClient that onResume starts and onPause stops. Each fix draws the own-location marker,
 * moves the camera and starts a background school lookup whose result adds the school marker and a
 * 1000 m circle, then calls child_position for usertype "3". The search button calls stu_position
 * for one named student instead. Both student lookups refill the shared peoplelist and then either
 * mark students or hide the map behind a placeholder image, based on the first entry's
 * phoneStatus.
 */
package com.garvavia.student;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garvavia.core.bean.People;
import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mapView and controller are not declared here, so they are inherited from Map_BaseActivity and
 * used by every drawing method below.
 */
public class MyLocationOverlayDemo extends Map_BaseActivity implements View.OnClickListener {
	static final String TAG = "MyLocationOverlayDemo";
	/**
	 * One popup view is shared by every tap handler; taps move it to the tapped item's point with
	 * updateViewLayout rather than creating a new view.
	 */
	private View pop;//添加点击图标文字显示

	private ImageButton back, person, road, place;//按钮
	private LinearLayout parent_tab,teacher_tab;//家长端标志 老师端标志
	private ImageView noLocation;//未定位到时显示

	private ProgressDialog proDialog;//查询时加载对话框

	private Dialog dialog;//未定位对话框

	private TextView parent_text;//家长端标志

	public LocationClient mLocationClient = null;
	/**
	 * Created with the activity but only registered with the client in location(), so no callbacks
	 * arrive before that.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Rebuilt on every fix from mlatitude and mlongtitude, so it always matches those two fields.
	 */
	public GeoPoint hmPo = null;

	/**
	 * Marker for the own-location overlay; it stays null unless usertype is "2", and stu_position
	 * later replaces it with the student icon.
	 */
	private Drawable drawable = null;
	/**
	 * Shared by stu_position and child_position: both clear and refill it on a background thread
	 * and read it again in onPostExecute on the main thread.
	 */
	public List<People> peoplelist = new ArrayList<People>();//学生信息集合
	/**
	 * Written only by the school lookup; if the server returns a blank latitude it keeps its
	 * previous value, which is null before the first success.
	 */
	private GeoPoint schoolpoint;//学校位置点

	private String stuname_searche;//学生姓名
	private String usercode;//用户CODE
	private String usertype;//用户身份标志

	public EditText student_name;//搜索框
	private ImageButton searchstudent_bt;//搜索按钮
	private TextView title;//点击学生图标显示名字

	/**
	 * Both hold microdegrees, e.g. a latitude of 39.915 is stored as 39915000.
	 */
	int mlatitude;//纬度
	int mlongtitude;//经度

	private SharedPreferences mPrefence;//偏好

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		controller.setZoom(16);//缩放级别

		// The same "userInfo" file that location() and both lookups read usercode and usertype
		// from.
		mPrefence = getSharedPreferences("userInfo", MODE_PRIVATE);
		initView();
		initPop();
		// location() only configures the client; fixes begin when onResume calls start(), which
		// runs after onCreate, so pop and the views already exist when the listener fires.
		location();
	}

	// 初始化视图
	private void initView() {
		back = (ImageButton) findViewById(R.id.back);

		person = (ImageButton) findViewById(R.id.person);

		road = (ImageButton) findViewById(R.id.road);

		place = (ImageButton) findViewById(R.id.place);
		parent_tab = (LinearLayout) findViewById(R.id.parent_tab);
		teacher_tab = (LinearLayout) findViewById(R.id.teacher_tab);
		
		parent_text = (TextView) findViewById(R.id.parent_text);
		noLocation = (ImageView) findViewById(R.id.iv_no_location);
		
		back.setOnClickListener(this);
		person.setOnClickListener(this);
		road.setOnClickListener(this);
		place.setOnClickListener(this);
		searchstudent_bt = (ImageButton) findViewById(R.id.searchstudent_bt);
		searchstudent_bt.setOnClickListener(this);
		student_name = (EditText) findViewById(R.id.student_name);
		
		// Reused by every child_position call: shown in its onPreExecute and dismissed in its
		// onPostExecute.
		proDialog = new ProgressDialog(this);
		proDialog.setTitle("");
		proDialog.setMessage("正在加载");

	}

	// 初始化pop对话框
	private void initPop() {
		// Inflated once and kept invisible with no geo point; a tap handler supplies the point
		// before making it visible.
		pop = View.inflate(getApplicationContext(), R.layout.pop, null);
		title = (TextView) pop.findViewById(R.id.title);
		pop.setVisibility(View.INVISIBLE);
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER);
		// Added as a child of the map so its position follows the map's geo anchor rather than
		// screen coordinates.
		mapView.addView(pop, params);
	}

	
	// 定位用
	private void location() {
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// 3600000 ms is one hour, so after the first fix the client asks again only hourly.
		option.setScanSpan(3600000);// 设置发起定位请求的间隔时间为3600000ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(1); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		// Both default to an empty string; an empty usertype matches none of the "1", "2" or "3"
		// branches, so the search button does nothing and no student list is loaded.
		usercode = getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("usercode", "");
		usertype = getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("usertype", "");
		
		// For any other usertype drawable stays null and is passed as-is to setMarker on each fix.
		if ("2".equals(usertype)) {
			drawable = getResources().getDrawable(R.drawable.icon_geo);
		}
	}

	// 定位方法
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored entirely: no popup change, no server call, no camera move.
			if (location != null) {
				// Any open popup is hidden on each fix.
				pop.setVisibility(View.INVISIBLE);
				
				//异步查询学校经纬度
				new AsyncTask<Void, Void, GeoPoint>() {

					// 定义方法查询
					@Override
					protected GeoPoint doInBackground(Void... params) {
						// Without a network this returns null, so onPostExecute skips the school
						// drawing.
						if (NetUtil.checkNet(getApplicationContext())) {
							HttpClientUtil clientUtil = new HttpClientUtil();
							Map<String, String> params1 = new HashMap<String, String>();
							params1.put("ac", "school");//校园地址
							String jsonStr = clientUtil
									.sendPost(
											"http://app.example:8068/api/plugsJiaXiaoDB.do?",
											params1, getApplicationContext());
							System.out.println(jsonStr + "111");

							try {

								// The expected shape is
								// {"school":[{"school":[{"latitude":..,"longitude":..}]}]}; a
								// missing key, empty array or bad number throws into the catch
								// below, which falls through to return null.
								JSONObject jsonObject = new JSONObject(jsonStr);
								JSONArray ja1 = jsonObject
										.getJSONArray("school");
								JSONObject jsonObject2 = ja1.getJSONObject(0);
								JSONArray ja2 = jsonObject2
										.getJSONArray("school");
								JSONObject js = ja2.getJSONObject(0);

								// A latitude of "" or " " skips the update, so the method returns
								// whatever schoolpoint held before.
								if (!(js.getString("latitude").equals(""))
										&& (js.getString("latitude")) != null
										&& !(js.getString("latitude")
												.equals(" "))) {
									Double schoollatitude = Double
											.parseDouble(js.getString("latitude"));
									Double schoollongitude = Double
											.parseDouble(js.getString("longitude"));
									// Degrees become microdegrees truncated to int, e.g. 30.5
									// gives 30500000.
									schoolpoint = new GeoPoint(
											(int) (schoollatitude * 1E6),
											(int) (schoollongitude * 1E6));
								}

								return schoolpoint;
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						return null;
					}

					// 查询后调用
					protected void onPostExecute(GeoPoint result) {

						// result is the same object as schoolpoint, so passing the field here
						// draws at the point just fetched.
						if (result != null) {
							overlay_School();
							overlay_cope(schoolpoint);
						}
						// This check sits outside the null test, so usertype "3" reloads the
						// student list after every fix even when the school lookup failed.
						if ("3".equals(usertype)) {
							child_position();
						}
					}

				}.execute();
				
				// The own-location overlay is built and shown right away, while the school lookup
				// above may still be running.
				MyLocationOverlay myOverlay = new MyLocationOverlay(mapView);// 定位图层
				LocationData locData = new LocationData();
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				myOverlay.setData(locData);
				myOverlay.setMarker(drawable);
				mapView.getOverlays().add(myOverlay);
				mapView.refresh();
				// Cast truncates toward zero, e.g. 116.4040049 becomes 116404004.
				mlatitude = (int) (locData.latitude * 1e6);
				mlongtitude = (int) (locData.longitude * 1e6);
				hmPo = new GeoPoint(mlatitude, mlongtitude);
				// Animates rather than jumps; this runs on the main thread after the task has only
				// been queued.
				controller.animateTo(hmPo);// 将地图移动到当前坐标位置
			}

		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}
	}

	// 在指定点绘制覆盖物
	private void overlay_cope(GeoPoint hmPo) {
		List<Overlay> overlay = mapView.getOverlays();
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mapView);
		setData(graphicsOverlay, hmPo);
		overlay.add(graphicsOverlay);
		mapView.refresh();
	}

	// 绘制覆盖物半径
	private void setData(GraphicsOverlay graphicsOverlay, GeoPoint hmPo) {
		Geometry geometry = new Geometry();
		// The radius is in metres, so the circle marks 1000 m around the point.
		geometry.setCircle(hmPo, 1000);// 定位圆的大小 1000米
		Symbol symbol = new Symbol();

		Symbol.Color color = symbol.new Color();
		color.red = 200;
		color.green = 0;
		color.blue = 0;
		// With alpha 25 out of 255 the red fill is mostly transparent, so the map stays readable
		// underneath.
		color.alpha = 25;
		symbol.setSurface(color, 1, 0);
		Graphic graphic = new Graphic(geometry, symbol);
		graphicsOverlay.setData(graphic);

	}

	// 在地图上添加学生头像
	private void overlay_Item(List<People> list_peo) {
		// The student icon is the default marker; each item also sets it explicitly below.
		ItemizedOverlay<OverlayItem> overlay_student = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.student_map), mapView) {
			@Override
			protected boolean onTap(int index) {

				// The tapped item's title fills the popup text, and the popup is anchored at the
				// item's point.
				OverlayItem item = getItem(index);
				item.setMarker(getResources().getDrawable(R.drawable.student_map));
				title.setText(item.getTitle());

				MapView.LayoutParams params = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
				mapView.updateViewLayout(pop, params);
				pop.setVisibility(View.VISIBLE);
				return super.onTap(index);
			}
		};

		// Students whose latitude came back blank were given 0.0 by the parsing code, so their
		// items sit at GeoPoint(0, 0).
		for (People peo : list_peo) {
			list_peo.toString();
			peo.getName();
			Double.valueOf(peo.getLatitude());
			Double.valueOf(peo.getLongtitude());

			// 用OverlayItem可以设置该点位名称和 备注
			OverlayItem item = new OverlayItem(new GeoPoint(
					(int) (peo.getLatitude() * 1E6),
					(int) (peo.getLongtitude() * 1E6)), peo.getName(), "");
			item.setMarker(getResources().getDrawable(R.drawable.student_map));
			overlay_student.addItem(item);
		}
		// A new overlay is added per call and the whole map is redrawn by refresh.
		mapView.getOverlays().add(overlay_student);
		mapView.refresh();
	}

	protected void onResume() {
		// Started here and stopped in onPause, so fixes arrive only while the activity is in the
		// foreground.
		mLocationClient.start();

		super.onResume();
	}

	protected void onPause() {
		mLocationClient.stop();
		super.onPause();
	}

	protected void onDestroy() {
		// The null check guards a client that location() never created; stopping an already
		// stopped client is left to the library.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();

	}

	private void overlay_My() {

		ItemizedOverlay<OverlayItem> moverlay = new ItemizedOverlay<OverlayItem>(
				drawable, mapView) {
			@Override
			protected boolean onTap(int index) {
				OverlayItem mitem = getItem(index);
				title.setText(mitem.getTitle());
				pop.setVisibility(View.INVISIBLE);
				MapView.LayoutParams params = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						mitem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
				mapView.updateViewLayout(pop, params);
				pop.setVisibility(View.VISIBLE);
				return super.onTap(index);
			}
		};
		OverlayItem mitem = new OverlayItem(hmPo, "我的位置", "");
		moverlay.addItem(mitem);
		Log.e("点", mlatitude + "");
		OverlayItem mitem1 = new OverlayItem(new GeoPoint(mlatitude,
				mlongtitude), "", "");

		moverlay.addItem(mitem1);
		mapView.getOverlays().add(moverlay);
		mapView.refresh();
	}

	/**
	 * Reads schoolpoint, so it must run only after the school lookup has set it; the only call
	 * site checks a non-null result first.
	 */
	private void overlay_School() {

		ItemizedOverlay<OverlayItem> moverlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.icon_geo1), mapView) {
			@Override
			protected boolean onTap(int index) {
				OverlayItem mitem = getItem(index);
				title.setText(mitem.getTitle());
				pop.setVisibility(View.INVISIBLE);
				MapView.LayoutParams params = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						mitem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
				mapView.updateViewLayout(pop, params);
				pop.setVisibility(View.VISIBLE);
				return super.onTap(index);
			}
		};
		// Two items share the school point; only the first has a title, so tapping the second
		// shows an empty popup.
		OverlayItem mitem = new OverlayItem(schoolpoint, "示例小学", "");
		moverlay.addItem(mitem);
		Log.e("点", mlatitude + "");
		OverlayItem mitem1 = new OverlayItem(schoolpoint, "", "");

		moverlay.addItem(mitem1);
		mapView.getOverlays().add(moverlay);
		mapView.refresh();
	}
	//根据学生姓名单独定位
	public void stu_position(final String student_name) {
		new AsyncTask<Void, Void, List<People>>() {
			@Override
			protected List<People> doInBackground(Void... params) {
				// Without a network the toast is posted through runOnUiThread because
				// doInBackground runs off the main thread; the task then returns null and nothing
				// changes on screen.
				if (NetUtil.checkNet(getApplicationContext())) {
					String usercode = getSharedPreferences("userInfo",
							Context.MODE_PRIVATE).getString("usercode", "");
					String usertype = getSharedPreferences("userInfo",
							Context.MODE_PRIVATE).getString("usertype", "");
					String jsonStr = null;
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("ac", "studentlist");
					paramsMap.put("curPage", "1");
					paramsMap.put("pageSize", "10");
					paramsMap.put("search", student_name);

					jsonStr = clientUtil.sendPost("http://app.example:8068/api/plugsJiaXiaoDB.do?",
							paramsMap, getApplicationContext());
					Log.d("student_position", jsonStr);
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						JSONArray ja1 = jsonObject
								.getJSONArray("studentlist");
						JSONObject jsonObject2 = ja1.getJSONObject(0);
						// Here "student" is read as a string and parsed into an array, unlike
						// child_position, which reads it as a JSON array directly.
						JSONArray ja2 = new JSONArray(
								(jsonObject2.getString("student")));
						JSONObject js = ja2.getJSONObject(0);
						Log.d("js", js.toString());
						String stuname_searche = js.getString("studentname");
						// These stay 0.0 when latitude is blank, so the student is later centred
						// at GeoPoint(0, 0).
						Double latitude = 0.0;
						Double longitude = 0.0;
						if (!(js.getString("latitude").equals(""))
								&& (js.getString("latitude")) != null
								&& !(js.getString("latitude").equals(" "))) {
							latitude = Double
									.parseDouble(js.getString("latitude"));
							longitude = Double
									.parseDouble(js.getString("longitude"));
						}
						Log.d("phoneStatus", js.getString("phoneStatus"));
						String phoneStatus = js.getString("phoneStatus");
						

						// The shared list is reset to exactly one entry, dropping any students
						// that child_position loaded.
						peoplelist.clear();
						// phoneStatus goes into the slot that getPhone() returns, which
						// onPostExecute compares with "1".
						People p1 = new People(1, stuname_searche, phoneStatus, latitude,
								longitude);
						peoplelist.add(p1);
						return peoplelist;
					} catch (Exception e) {
					}
				} else {
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "无网络", 100).show();
						}
					});
				}
				return null;
			}

			protected void onPostExecute(List<People> result) {

				if (result != null) {
					// Only "1" shows the map centred on the student; any other status hides the
					// map and shows the placeholder image instead.
					if(peoplelist.get(0).getPhone().equals("1")){
						mapView.setVisibility(View.VISIBLE);
						noLocation.setVisibility(View.GONE);
						mapView.getController().setCenter(
							new GeoPoint(
									(int) (peoplelist.get(0).getLatitude() * 1E6),
									(int) (peoplelist.get(0).getLongtitude() * 1E6)));
					// Replacing drawable also changes the marker that later location fixes pass to
					// setMarker.
					drawable = getResources().getDrawable(R.drawable.student_map);
					overlay_Item(peoplelist);
					}else{
						Log.d("无手机号", "隐藏");
						mapView.setVisibility(View.GONE);
						noLocation.setVisibility(View.VISIBLE);
						noLocation.setBackgroundResource(R.drawable.noloation);
					}
				}
			}
		}.execute();
	}

	// 查询学生列表并定位
	public void child_position() {

		// Loads the first page of up to 10 students and marks them all, with a progress dialog
		// shown while the request runs.
		new AsyncTask<Void, Void, List<People>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				proDialog.show();
			}

			// 查询用户地址方法
			@Override
			protected List<People> doInBackground(Void... params) {
				if (NetUtil
						.checkNet(getApplicationContext())) {
					String usercode = getSharedPreferences("userInfo",
							Context.MODE_PRIVATE).getString("usercode", "");
					String usertype = getSharedPreferences("userInfo",
							Context.MODE_PRIVATE).getString("usertype", "");
					String jsonStr = null;
					HttpClientUtil clientUtil = new HttpClientUtil();
					Map<String, String> paramsMap = new HashMap<String, String>();

					paramsMap.put("ac", "studentlist");
					paramsMap.put("curPage", "1");
					paramsMap.put("pageSize", "10");

					jsonStr = clientUtil.sendPost("http://app.example:8068/api/plugsJiaXiaoDB.do?",
							paramsMap, getApplicationContext());
					System.out.println(jsonStr + "111");
					// Cleared before parsing, so a failed parse leaves the list empty and the
					// method returns null.
					peoplelist.clear();
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						JSONArray ja1 = jsonObject
								.getJSONArray("studentlist");
						JSONObject jsonObject2 = ja1.getJSONObject(0);
						JSONArray ja2 = jsonObject2
								.getJSONArray("student");
						// Every entry in the first page is added; stuname_searche ends up holding
						// the last student's name.
						for (int i = 0; i < ja2.length(); i++) {
							JSONObject js = ja2.getJSONObject(i);
							stuname_searche = js
									.getString("studentname");
							Double latitude = 0.0;
							Double longitude = 0.0;
							if (!(js.getString("latitude").equals(""))
									&& (js.getString("latitude")) != null
									&& !(js.getString("latitude").equals(" "))) {
								latitude = Double.parseDouble(js
										.getString("latitude"));
								longitude = Double.parseDouble(js
										.getString("longitude"));
							}
							String phoneStatus = js
									.getString("phoneStatus");

							People p1 = new People(1, stuname_searche,
									phoneStatus, latitude,
									longitude);
							peoplelist.add(p1);
						}
						return peoplelist;
					} catch (Exception e) {
					}
				}
				return null;
			}

			// The dialog is dismissed before the result checks, so it closes on failure as well.
			protected void onPostExecute(List<People> result) {
				proDialog.dismiss();
				// The whole map's visibility is decided by the first student's phoneStatus alone,
				// and the map centres on that student.
				if (result != null && !result.isEmpty()) {
					if (peoplelist.get(0).getPhone()
							.equals("1")) {
						mapView.setVisibility(View.VISIBLE);
						noLocation.setVisibility(View.GONE);
						mapView.getController().setCenter(
								new GeoPoint((int) (peoplelist.get(0)
										.getLatitude() * 1E6), (int) (peoplelist
										.get(0).getLongtitude() * 1E6)));
						overlay_Item(peoplelist);
					} else {
						Log.d("无手机号", "隐藏");
						mapView.setVisibility(View.GONE);
						noLocation.setVisibility(View.VISIBLE);
						noLocation.setBackgroundResource(R.drawable.noloation);
					}
				}
			}
		}.execute();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event); // 继续处理其它事件
	}

	// 显示未定位对话框
	public void setDialog() {
		// Stored in the field so the dialog's close button can cancel this same instance.
		dialog = new NoLocationDialog(this, R.style.dialog);
		dialog.show();
	}

	// 对话框
	public class NoLocationDialog extends Dialog {

		private ImageButton del;
		private Context context;

		public NoLocationDialog(Context context) {
			super(context);
			this.context = context;
		}

		public NoLocationDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.no_location_view);
			del = (ImageButton) findViewById(R.id.del_dialog);
			del.setOnClickListener(onClickListener);
		}

		// 点击后消失
		public android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels through the outer dialog field, which is the instance setDialog created.
				dialog.cancel();
			}
		};
	}

	@Override
	public void onClick(View v) {
		// road and place have no case of their own, so they fall to default and open
		// NotOperaActivity.
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.person:
			// Only shows a toast; the location client is not restarted or asked for a new fix
			// here.
			Toast.makeText(this, "重新定位中...", Toast.LENGTH_SHORT).show();
			break;
		
		case R.id.searchstudent_bt:
			String student_name1 = student_name.getText().toString();
			// Only an exactly empty string is refused; a name made of spaces is sent to the
			// server.
			if(student_name1.equals("")){
				Toast.makeText(getApplicationContext(), "请输入学生姓名", Toast.LENGTH_SHORT)
				.show();
			}else{
				// usertype "1" is refused and "2" or "3" search; any other value clears nothing
				// and searches nothing.
				if ("1".equals(usertype)) {
					student_name.setText("");
					Toast.makeText(getApplicationContext(), "您没有搜索权限...", Toast.LENGTH_SHORT)
							.show();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else if ("2".equals(usertype) || "3".equals(usertype)) {
					// The field is cleared and the keyboard hidden before the search, so the name
					// is kept only in student_name1.
					student_name.setText("");
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					
					stu_position(student_name1);
				}
			}			
			break;
		default:
			Intent intent1 = new Intent(getApplicationContext(),NotOperaActivity.class);
			startActivity(intent1);
			break;
		}

	}

	private void addNoLocation() {
		ItemizedOverlay<OverlayItem> moverlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.noloation), mapView);
		OverlayItem mitem = new OverlayItem(schoolpoint, "示例小学", "");
		moverlay.addItem(mitem);
		Log.e("点", mlatitude + "");
		OverlayItem mitem1 = new OverlayItem(schoolpoint, "", "");

		moverlay.addItem(mitem1);
		mapView.getOverlays().add(moverlay);
		mapView.refresh();
	}

}
