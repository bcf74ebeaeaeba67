/*
 * Shows the student home screen: a grid of feature buttons that each open another screen, a bottom
 * bar of four tabs whose pressed image shows only briefly, and an embedded pager view. Startup
 * registers a push alias from the stored user id and starts a chat service. Version checking runs
 * as a chain through one Handler on the main thread. A background fetch stores versionInfo and
 * posts message 1, whose comparison may open an update dialog; its confirm button starts a
 * download thread that fills apkFile and posts message 2, which triggers installation.
 */
package com.garvavia.student;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garvavia.core.bean.VersionInfo;
import com.garvavia.core.untils.network.DownloadManager;
import com.garvavia.core.untils.network.LoadingService;

import java.io.File;
import java.util.Set;

public class MainTabActvity extends Activity implements OnClickListener {

	private ImageButton bot_first, course, stu_info, position, call, number_book,
			video, score, monitor, source, bot_setting;
	private LinearLayout off_user, bot_linear;

	private ImageButton bot_call, bot_notice;


	/**
	 * Unselected bottom-bar images, indexed by child position in bot_linear.
	 */
	private int[] imgsId_bot;

	/**
	 * Set by the download thread and read by installApk on the main thread after message 2.
	 */
	public File apkFile;

	/**
	 * Written by the background fetch in getServiceVersion, then read by the handler, the update
	 * dialog and the download thread.
	 */
	public VersionInfo versionInfo;

	/**
	 * Static handle to the running activity, set in onCreate and cleared in onDestroy.
	 */
	public static MainTabActvity instance = null;

	/**
	 * Progress dialog shared by the confirm button, the download thread and the handler, which
	 * dismisses it.
	 */
	public ProgressDialog mPb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		instance = this;

		initView();
		initData();




        SharedPreferences preferences_userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		final String classcode = preferences_userInfo.getString("usertype", "");
		final String stucode = preferences_userInfo.getString("usercode", "");

        String fromuid = preferences_userInfo.getString("uid", "");
        // Registers the stored uid as this device's push alias; the callback does nothing with the
        // result code.
        JPushInterface.setAlias(this,fromuid, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });
        startService(new Intent(this, com.garvavia.cn.service.ChatService.class));



		initViewPager();

	}

	private void initViewPager() {
		LinearLayout viewpager_contain = (LinearLayout) findViewById(R.id.viewpager_contain);
		// The worker builds its own view tree, which is then added into the placeholder container.
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		View view = viewpager.run();
		viewpager_contain.addView(view);
	}

	private void installShortCut_StudentInfo(){  
        Intent intent=new Intent();  
        //添加到系统桌面
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");  
        //封装快捷方式图标  
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeResource(getResources(), R.drawable.samsung));
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "学生情况");  
        Intent home=new Intent();  
        // Asks the launcher not to add a second copy if this shortcut already exists.
        intent.putExtra("duplicate",false);
        // The shortcut opens whichever activity answers this action in the default category.
        home.setAction("com.garvavia.student_info");  
		home.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, home);
        sendBroadcast(intent);     
	}


	private void initData() {
		// Entry i must be the unselected image of bot_linear's i-th child, because
		// changeotherbutton_bot uses the child index directly as the array index.
		imgsId_bot = new int[] { R.drawable.bot_fir,R.drawable.bot_call, R.drawable.bot_notice,R.drawable.bot_set };
	}

	private void initView() {
		bot_first = (ImageButton) findViewById(R.id.bot_first);
		course = (ImageButton) findViewById(R.id.course);
		stu_info = (ImageButton) findViewById(R.id.stu_info);
		position = (ImageButton) findViewById(R.id.position);
		call = (ImageButton) findViewById(R.id.call);
		number_book = (ImageButton) findViewById(R.id.number_book);
		video = (ImageButton) findViewById(R.id.video);
		score = (ImageButton) findViewById(R.id.score);
		monitor = (ImageButton) findViewById(R.id.monitor);
		source = (ImageButton) findViewById(R.id.source);
		bot_setting = (ImageButton) findViewById(R.id.bot_setting);
		bot_linear = (LinearLayout) findViewById(R.id.bot_linear);
		bot_first = (ImageButton) findViewById(R.id.bot_first);
		bot_call = (ImageButton) findViewById(R.id.bot_call);
		bot_notice = (ImageButton) findViewById(R.id.bot_notice);
		bot_setting = (ImageButton) findViewById(R.id.bot_setting);
		bot_first.setOnClickListener(this);
		bot_call.setOnClickListener(this);
		bot_notice.setOnClickListener(this);
		bot_setting.setOnClickListener(this);

		course.setOnClickListener(this);
		stu_info.setOnClickListener(this);
		position.setOnClickListener(this);
		call.setOnClickListener(this);
		number_book.setOnClickListener(this);
		video.setOnClickListener(this);
		score.setOnClickListener(this);
		monitor.setOnClickListener(this);
		source.setOnClickListener(this);
		// The home tab starts highlighted; the first click anywhere clears it a second later
		// through message 3.
		bot_first.setBackgroundResource(R.drawable.bot_fir1);


	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.course:
			Intent course_inten = new Intent(getApplicationContext(),CourseActivity.class);
			startActivity(course_inten);
			break;
		case R.id.stu_info:
			Intent stu_inten = new Intent(getApplicationContext(),Studen_InfoActivity.class);
			startActivity(stu_inten);
			break;
		case R.id.position:
			Intent position_inten = new Intent(getApplicationContext(),MyLocationOverlayDemo.class);
			startActivity(position_inten);
			break;
		case R.id.call:
			Intent call_inten = new Intent(getApplicationContext(),CallActivity.class);
			startActivity(call_inten);
			break;
		case R.id.number_book:
			Intent book_intent = new Intent(getApplicationContext(),Telephone_bookActivity.class);
			startActivity(book_intent);
			break;
		case R.id.video:
			Intent video_intent = new Intent(getApplicationContext(),NotOperaActivity.class);
			startActivity(video_intent);
			break;
		case R.id.score:
			Intent score_intent = new Intent(getApplicationContext(),QueryScoreActivity.class);
			startActivity(score_intent);
			break;
		case R.id.monitor:
			Intent monitor_intent = new Intent(getApplicationContext(),MonitorActivity.class);
			startActivity(monitor_intent);
			break;
		case R.id.source:
			PackageManager pm = getPackageManager();
			Intent launchIntent = new Intent();
			// Returns null when no app with that package is installed, which leads to the toast
			// instead of a launch.
			launchIntent = pm.getLaunchIntentForPackage("com.garvavia.educa");
			if (launchIntent == null) {
				System.out.println("APP not found!");
				Toast.makeText(MainTabActvity.this, "您未安装资源平台", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(launchIntent);
			}
			break;


		case R.id.bot_first:
			bot_first.setBackgroundResource(R.drawable.bot_fir1);
			// The pressed tab gets its selected image and the other three get their unselected
			// ones.
			changeotherbutton_bot(0);
			break;
		case R.id.bot_call:
			bot_call.setBackgroundResource(R.drawable.bot_call1);
			changeotherbutton_bot(1);

			Intent messge_inten = new Intent(getApplicationContext(),MessageActivity.class);
			startActivity(messge_inten);
			break;
		case R.id.bot_notice:
			bot_notice.setBackgroundResource(R.drawable.bot_notice1);
			changeotherbutton_bot(2);

			Intent notice_inten = new Intent(getApplicationContext(),NoticeActivity.class);
			startActivity(notice_inten);

			break;
		case R.id.bot_setting:
			bot_setting.setBackgroundResource(R.drawable.bot_set1);
			changeotherbutton_bot(3);

			Intent setting_inten = new Intent(getApplicationContext(),SettingActivity.class);
			startActivity(setting_inten);
			break;
		}

		// Every click, including grid buttons, schedules message 3 one second later to reset all
		// bottom-bar images, so the selected look lasts only about a second.
		Message msg_handler = new Message();
		msg_handler.what = 3;
		handler.sendMessageDelayed(msg_handler, 1 * 1000);
	}

	// Only builds the intent; nothing is started here
	private void switchActivity(int id) {
		Intent intent = null;
		switch (id) {
		case 0:
			intent = new Intent(this, Studen_InfoActivity.class);
			break;
		case 1:
			intent = new Intent(this, Studen_InfoActivity.class);
			break;
		case 2:
			intent = new Intent(this, CourseActivity.class);
			break;
		case 3:
			intent = new Intent(this, MyLocationOverlayDemo.class);
			break;
		case 4:
			intent = new Intent(this, CallActivity.class);
			break;
		case 5:
			intent = new Intent(this, Telephone_bookActivity.class);
			break;
		case 6:
			break;
		case 7:
			intent = new Intent(this, QueryScoreActivity.class);
			break;
		case 8:
			intent = new Intent(this, MonitorActivity.class);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Patch numbers count as 0 when a version has only two parts
		private int serverPatch = 0;
		private int pagePatch = 0;

		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				// Both version names need at least two dot-separated integer parts, or parsing or
				// indexing throws here. Example: server "2.3.1" against installed "2.3" compares
				// patch 1 with 0 and opens the dialog; server "1.9" against "2.0" opens nothing
				// because 1 < 2.
				final String[] serverVersion = versionInfo.getVersionName().split("\\.");
				int serverBigv = Integer.parseInt(serverVersion[0].trim());
				int serverMidv = Integer.parseInt(serverVersion[1].trim());
				serverPatch = serverVersion.length > 2 ? Integer.parseInt(serverVersion[2].trim()) : 0;
				final String[] pageVersion = getVersionName().split("\\.");
				int pageBigv = Integer.parseInt(pageVersion[0].trim());
				int pageMidv = Integer.parseInt(pageVersion[1].trim());
				pagePatch = pageVersion.length > 2 ? Integer.parseInt(pageVersion[2].trim()) : 0;

				// parts are compared in order: a later part counts only when the earlier ones are equal
				if (serverBigv > pageBigv) {
					showUpDialog();
				} else if (serverBigv == pageBigv && serverMidv > pageMidv) {
					showUpDialog();

				} else if (serverBigv == pageBigv && serverMidv == pageMidv && serverPatch > pagePatch) {
					showUpDialog();
				}

				break;


			case 2:
				// The download has finished: the progress dialog closes and the file goes to the
				// installer. With no break here, control continues into case 3 and also resets the
				// bottom bar.
				mPb.dismiss();
				installApk();

			case 3:

				// 10 matches no child index, so every tab gets its unselected image.
				changeotherbutton_bot(10);

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// A newer instance may already have run onCreate before this one is destroyed; clearing
		// only on a match keeps that newer reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Gives every child of bot_linear except the one at index number its unselected image; the
	 * caller sets the selected one. Example: number 2 resets children 0, 1 and 3. The layout must
	 * not hold more children than imgsId_bot has entries.
	 */
	public void changeotherbutton_bot(int number) {
		for (int i = 0; i < bot_linear.getChildCount(); i++) {
			if (i != number) {
				bot_linear.getChildAt(i).setBackgroundResource(imgsId_bot[i]);
			}
		}
	}

	public void hideBotNavi(final int item) {
		switch (item) {
		case 1:
			break;
		}
	}


	private long mExitTime;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//如果是返回键,退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always lands here. Example: a press at
			// time t shows the hint; a second press at t + 1500 ms is within 2000 ms and finishes
			// the activity, while one at t + 2500 ms shows the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				switchActivity(0);
				hideBotNavi(0);
				Toast.makeText(this, "再按一次退出家校互动", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
			// Back is consumed in both branches, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private OnClickListener versionsClickListener = new OnClickListener() {
		public void onClick(View v) {
			getServiceVersion();
		}
	};


	public void getServiceVersion() {
		// The network request runs off the main thread, and the result reaches the UI only through
		// the handler.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				// 请求服务端版本信息
				versionInfo = LoadingService.getUpdateInfo("http://ezm.school.example:8068/ezm/plugsJiaXiaoDB.do?ac=updateversion&type=android");
				// When the fetch fails, no message is sent and nothing is shown to the user.
				if (versionInfo != null) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				return null;
			}
		}.execute();
	}

	public String getVersionName() {
		PackageInfo packInfo = null;
		try {
			PackageManager packageManager = getPackageManager();

			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	public void showUpDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The custom layout is set after show(), because the dialog installs its own content when
		// it is first shown.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.updialog);
		TextView text = (TextView) window.findViewById(R.id.dectv);
		text.setText(versionInfo.getDescription());
		ImageButton cancel = (ImageButton) window.findViewById(R.id.calen);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ImageButton ok = (ImageButton) window.findViewById(R.id.grade);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPb = new ProgressDialog(MainTabActvity.this);
				// Not cancelable, so it stays up until the handler or the failure runnable
				// dismisses it.
				mPb.setCancelable(false);
				mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mPb.setMessage("正在下载最新的apk");
				mPb.show();
				dlg.cancel();
				// The download runs on a plain thread and reports back either through message 2 or
				// through runOnUiThread.
				new Thread(new DownloadApkTask()).start();
			}
		});

	}

	protected void installApk() {
		// Only an existing file whose archive info names this app's own package is passed to the
		// system installer.
		if (!isOwnPackageArchive(apkFile)) {
			showMessage("更新版本失败!");
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type asks the system to open its package
		// installer for the file.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean isOwnPackageArchive(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		PackageInfo info = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
		// getPackageArchiveInfo gives null for a file that cannot be parsed as a package, and that
		// counts as a mismatch.
		return info != null && getPackageName().equals(info.packageName);
	}


	public final class DownloadApkTask implements Runnable {
		public void run() {
			// without storage, or when the download fails, the failure is shown on the main thread
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					SystemClock.sleep(2000);
					String url_ = versionInfo.getDownPath();
					// Any exception from the download is caught below and then falls through to
					// the failure dialog.
					apkFile = DownloadManager.downloadApk(versionInfo.getDownPath(), mPb);
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
					// Returning here skips the failure runnable.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			runOnUiThread(new Runnable() {
				public void run() {
					mPb.dismiss();
					showMessage("更新版本失败!");
				}
			});
		}
	}

	public void showMessage(String msg) {
		// The button's listener is empty, so pressing it only closes the dialog.
		new AlertDialog.Builder(this).setIcon(null).setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("知道啦", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

}
