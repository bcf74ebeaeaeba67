/*
 * Shows the student settings screen: name, school, class, balance and credit read from the
 * "userInfo" preferences, a rank icon, and entries for password change, feedback, avatar change,
 * version check and logout. onCreate looks up the views, fills them from preferences and only then
 * attaches click listeners. The version check fetches server version info on an AsyncTask, and a
 * Handler on the main thread compares it with the installed version name and offers the update.
 * When the user accepts, a worker thread downloads the APK, and the installer is launched only if
 * the file's package name and signatures match this app. The fields versionInfo, mPb and apkFile
 * pass data between these threads and callbacks, in that order.
 */
package com.garvavia.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garvavia.core.bean.VersionInfo;
import com.garvavia.core.untils.network.DownloadManager;
import com.garvavia.core.untils.network.ImageLoaderforsetting;
import com.garvavia.core.untils.network.LoadingService;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 设置
 */
public class SettingActivity extends Activity implements OnClickListener {
	public ImageButton back;//返回
	public LinearLayout password_modify,suggestionback,head_update,versionupdate;//修改密码,意见反馈,修改头像,版本更新
	private LinearLayout off_user;//注销账号
	public TextView name,schoolname,classname,curVersion;//学生名字,学校名字,班级名字,当前版本
	private TextView balance_tv,credit_tv;//余额,积分
	/**
	 * Kept as the raw preference strings; rank is parsed to a number only when the handler
	 * processes message 3.
	 */
	private String balance,credit,rank;//余额,积分,名次
	/**
	 * Rebuilt on every downLoadHeadPic call; onActivityResult reuses whichever instance was
	 * created last.
	 */
	public ImageLoaderforsetting loader;
	public ImageView headpic,rank_icon;// 学生头像，学生班级排名
	/**
	 * picturepath starts as the avatar location from preferences and is replaced by the path the
	 * avatar editor returns.
	 */
	public String auther,picturepath;
	/**
	 * Written by the background task in getServiceVersion and read afterwards by the handler, the
	 * update dialog and the download thread; it is only replaced when the server returns non-null
	 * info.
	 */
	public VersionInfo versionInfo;
	/**
	 * Created when the user accepts the update; the download thread passes it to DownloadManager,
	 * and it is dismissed either by the handler on success or by the failure path on the main
	 * thread.
	 */
	public ProgressDialog mPb;
	/**
	 * Result of the download; installApk checks it before handing it to the installer.
	 */
	public File apkFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// The layout must be set first because every findViewById in initView searches it, and
		// initView must run before initData and setListener, which use the fields it fills.
		initView();
		initData();
		setListener();
	};
	
	/**
	 * 设置监听器
	 */
	public void setListener() {
		back.setOnClickListener(this);
		password_modify.setOnClickListener(this);
		suggestionback.setOnClickListener(this);
		head_update.setOnClickListener(this);
		versionupdate.setOnClickListener(this);
		off_user.setOnClickListener(this);
	}
	
	/**
	 * 初始化本地数据
	 */
	public void initData() {
		// Every key defaults to an empty string, so once logout has cleared this store, all the
		// text fields show blank.
		SharedPreferences preferences_userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String name1 = preferences_userInfo.getString("name", "");
		String schoolname1 = preferences_userInfo.getString("schoolname", "");
		String gradename1 = preferences_userInfo.getString("gradename", "");
		String classname1 = preferences_userInfo.getString("classname", "");
		picturepath =  preferences_userInfo.getString("picturepath", "");
		balance =  preferences_userInfo.getString("balance", "");
		credit =  preferences_userInfo.getString("credit", "");
		rank =  preferences_userInfo.getString("rank", "");
		name.setText(name1);
		schoolname.setText(schoolname1);
		// Grade and class names are joined with no separator between them.
		classname.setText(gradename1+classname1);
		balance_tv.setText(balance);
		credit_tv.setText(credit);
		// Posts message 3 instead of setting the icon directly, so rank is parsed later by the
		// handler on the main thread.
		setRankUpdate();
		downLoadHeadPic();
	}
	
	@Override
	protected void onStart() {
		// Runs on each start, including the first start right after onCreate, so the avatar is
		// requested again whenever the screen becomes visible, using the current picturepath.
		downLoadHeadPic();
		super.onStart();
	}
	
	/**
	 * 初始化控件
	 */
	public void initView() {
		// The label shows the installed package's versionName with a "v" prefix, so 1.2.9 is shown
		// as v1.2.9.
		String curName = getVersionName();
		back = (ImageButton) findViewById(R.id.back);
		password_modify = (LinearLayout) findViewById(R.id.password_modify);
		suggestionback = (LinearLayout) findViewById(R.id.suggestionback);
		head_update = (LinearLayout) findViewById(R.id.head_update);
		versionupdate = (LinearLayout) findViewById(R.id.versionupdate);
		off_user = (LinearLayout) findViewById(R.id.off_user);
		curVersion = (TextView) findViewById(R.id.cur_version);
		curVersion.setText("v" + curName);
		name = (TextView) findViewById(R.id.name);
		schoolname = (TextView) findViewById(R.id.schoolname);
		classname = (TextView) findViewById(R.id.classname);
		balance_tv = (TextView) findViewById(R.id.balance);
		credit_tv = (TextView) findViewById(R.id.credit);
		classname = (TextView) findViewById(R.id.classname);
		headpic = (ImageView) findViewById(R.id.headpic);
		rank_icon = (ImageView) findViewById(R.id.rank);
	}
	/**
	 * 下载图片
	 */
	public void downLoadHeadPic() {
		// Removes any background drawable from the avatar view before the loader is asked to
		// display the image at picturepath.
		headpic.setBackgroundDrawable(null);
		loader = new ImageLoaderforsetting(this);
		loader.DisplayImage(picturepath, headpic);
		System.out.println();
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; all six listeners set in setListener route here.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.versionupdate:// 更新版本
			getServiceVersion();
			break;
		case R.id.suggestionback:// 意见反馈
			Intent intent1 = new Intent(this,SuggestionBackActivity.class);
			startActivity(intent1);
			break;
		case R.id.head_update:// 修改头像
			Intent intent2 = new Intent();
			intent2.setClass(this, EditPictureActivity.class);
			// Request code 0. onActivityResult checks only the result code, so any RESULT_OK reply
			// from the editor is treated as a new avatar path.
			startActivityForResult(intent2, 0);
			break;
		case R.id.password_modify:// 修改密码
			Intent intent = new Intent(this,PasswordmodifyActivity.class);
			startActivity(intent);
			break;
		case R.id.off_user:// 注销账号
			// Sets the push alias to an empty string and ignores the callback result, so logout
			// continues whether or not the alias change succeeds.
			JPushInterface.setAlias(this, "", new TagAliasCallback() {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {}
			});
			// commit writes synchronously, so the cleared store is already persisted before the
			// login screen is started.
			getSharedPreferences("userInfo", MODE_PRIVATE).edit().clear().commit();
			Toast.makeText(this, "已注销，请重新登录", Toast.LENGTH_SHORT).show();
			Intent intent11 = new Intent(this,LoginActivity.class);
			startActivity(intent11);
			// Closes the main tab screen as well, so going back from the login screen does not
			// return to it; instance is null once the main tab is destroyed.
			if (MainTabActvity.instance != null) {
				MainTabActvity.instance.finish();
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled edit keeps the current picturepath; in that
		// case data must carry extras holding a picturepath string.
		if (resultCode == RESULT_OK) {
			picturepath = data.getExtras().getString("picturepath");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Reloads from the picturepath EditPictureActivity hands back.
			loader.DisplayImage(picturepath, headpic);
		}
	}

	/**
	 * Created while the activity is being constructed on the main thread, so it handles messages
	 * there. Background work posts to it whenever views must change: message 1 compares versions
	 * after the fetch, 2 installs after the download, and 3 applies the rank icon.
	 */
	public Handler handler = new Handler() {
		// The third version parts are stored in fields and overwritten on every message 1; the
		// other parts are locals.
		private int second = 0;
		private int pageVs = 0;

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Both version strings need at least two dot-separated integer parts, or parsing
				// throws. Parts are compared in order, major first, and a later part counts only
				// when the earlier ones are equal. For example, server 1.3.0 against installed
				// 1.2.9 gives point 3 > 2, so the update dialog opens, while server 0.9.9 is older.
				String[] serverVersion = versionInfo.getVersionName().split("\\.");
				int tense = Integer.parseInt(serverVersion[0].trim());
				int point = Integer.parseInt(serverVersion[1].trim());
				// The third part is optional and counts as 0 when a string has only two parts.
				second = serverVersion.length > 2 ? Integer.parseInt(serverVersion[2].trim()) : 0;
				String[] pageVersion = getVersionName().split("\\.");
				int pageVt = Integer.parseInt(pageVersion[0].trim());
				int pageVp = Integer.parseInt(pageVersion[1].trim());
				pageVs = pageVersion.length > 2 ? Integer.parseInt(pageVersion[2].trim()) : 0;
				if (tense > pageVt) {
					showUpDialog();
				} else if (tense == pageVt && point > pageVp) {
					showUpDialog();
				} else if (tense == pageVt && point == pageVp && second > pageVs) {
					showUpDialog();
				} else {
					// Equal versions also end up here; for example, server 1.2.9 against installed
					// 1.2.9 shows the up-to-date message.
					showMessage("当前版本已是最新版本!");
				}
				break;
			case 2:
				// Message 2 is sent only after downloadApk returns without throwing, so apkFile
				// has been assigned by the time installApk runs.
				mPb.dismiss();
				installApk();
				break;
			case 3:
				// rank comes from preferences; a missing or non-numeric rank leaves the icon unset.
				try {
					int rankNumber = Integer.parseInt(rank);
					setRank(rankNumber);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	private OnClickListener versionsClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			getServiceVersion();
		}
	};

	public void getServiceVersion() {
		// The network fetch runs off the main thread. When it returns null, no message is posted,
		// so the user sees no dialog at all.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				versionInfo = LoadingService
						.getUpdateInfo("http://service.example:8068/ezm/plugsJiaXiaoDB.do?ac=updateversion&type=android");
				if (versionInfo != null) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Reads this package's versionName with no extra flags; both the header label and the update
	 * comparison depend on it.
	 */
	public String getVersionName() {
		PackageManager packageManager = null;
		PackageInfo packInfo = null;
		try {
			packageManager = getPackageManager();
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	public void showUpDialog() {
		// The dialog is shown before its window content is replaced with the custom layout, and
		// its description text comes from versionInfo.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.updialog);
		TextView text = (TextView) window.findViewById(R.id.dectv);
		text.setText(versionInfo.getDescription());
		ImageButton cancel = (ImageButton) window.findViewById(R.id.calen);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ImageButton ok = (ImageButton) window.findViewById(R.id.grade);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Made non-cancelable so it stays on screen until a success or failure path
				// dismisses it; the horizontal style is used because the dialog is passed to
				// DownloadManager.downloadApk.
				mPb = new ProgressDialog(SettingActivity.this);
				mPb.setCancelable(false);
				mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mPb.setMessage("正在下载最新的apk");
				mPb.show();
				dlg.cancel();
				// The download runs on a plain thread, and its results return to the main thread
				// through handler or runOnUiThread.
				new Thread(new DownloadApkTask()).start();
			}
		});
	}

	/**
	 * 下载文件runnable
	 */
	public final class DownloadApkTask implements Runnable {

		@Override
		public void run() {
			// The download runs only when external storage is mounted. Without it, or when the
			// download fails, the progress dialog is closed and the failure shown on the main
			// thread, so this worker thread ends either way.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					SystemClock.sleep(2000);
					versionInfo.getDownPath();
					// Any exception here falls through to the failure path below; on success, the
					// return skips that path.
					apkFile = DownloadManager.downloadApk(
							versionInfo.getDownPath(), mPb);
					Message msg = new Message();
					// Sending 2 moves the install step onto the main thread through handler.
					msg.what = 2;
					handler.sendMessage(msg);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPb.dismiss();
					showMessage("更新版本失败!");
				}
			});
		}
	}

	/**
	 * 安装app
	 */
	protected void installApk() {
		// The installer is launched only if the downloaded file passes the package and signature
		// check; otherwise the same failure message as a failed download is shown.
		if (!isSignedAsThisApp(apkFile)) {
			showMessage("更新版本失败!");
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Uri.fromFile gives a file URI, and together with the APK MIME type the view intent is
		// routed to the system package installer.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only when the file exists, parses as a package, has this app's package name,
	 * carries at least one signature, and has a signature set equal to the installed app's. Sets
	 * are compared, so order and duplicates do not matter: installed {A, B} matches archive {B,
	 * A}, while archive {A} alone does not.
	 */
	private boolean isSignedAsThisApp(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		// GET_SIGNATURES makes the returned info include the archive's signatures; the result is
		// null when the file cannot be parsed as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<android.content.pm.Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<android.content.pm.Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package info cannot be read, the result is treated as a mismatch.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 显示警告的提示框
	 * 
	 * @param msg
	 *            消息内容
	 */
	public void showMessage(String msg) {
		// Has a single acknowledge button that only closes the dialog; it is used for both the
		// up-to-date message and the failure messages.
		new AlertDialog.Builder(this).setIcon(null).setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("知道啦", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}
	
	/**
	 * Routed through the handler, so the icon is set on the main thread once this message reaches
	 * the front of the queue, after initData has returned.
	 */
	public void setRankUpdate(){
		Message msg =  new Message();
		msg.what = 3;
		handler.sendMessage(msg);
	};

	

	/**
	 * Maps a rank from 1 to 99 to the drawable with the same number, for example 7 to _7; any
	 * other value, including 0 and negatives, leaves the icon unchanged.
	 */
	public void setRank(int rank) {
		switch (rank) {
		case 1:
			rank_icon.setImageResource(R.drawable._1);
			break;
		case 2:
			rank_icon.setImageResource(R.drawable._2);
			break;
		case 3:
			rank_icon.setImageResource(R.drawable._3);
			break;
		case 4:
			rank_icon.setImageResource(R.drawable._4);
			break;
		case 5:
			rank_icon.setImageResource(R.drawable._5);
			break;
		case 6:
			rank_icon.setImageResource(R.drawable._6);
			break;
		case 7:
			rank_icon.setImageResource(R.drawable._7);
			break;
		case 8:
			rank_icon.setImageResource(R.drawable._8);
			break;
		case 9:
			rank_icon.setImageResource(R.drawable._9);
			break;
		case 10:
			rank_icon.setImageResource(R.drawable._10);
			break;
		case 11:
			rank_icon.setImageResource(R.drawable._11);
			break;
		case 12:
			rank_icon.setImageResource(R.drawable._12);
			break;
		case 13:
			rank_icon.setImageResource(R.drawable._13);
			break;
		case 14:
			rank_icon.setImageResource(R.drawable._14);
			break;
		case 15:
			rank_icon.setImageResource(R.drawable._15);
			break;
		case 16:
			rank_icon.setImageResource(R.drawable._16);
			break;
		case 17:
			rank_icon.setImageResource(R.drawable._17);
			break;
		case 18:
			rank_icon.setImageResource(R.drawable._18);
			break;
		case 19:
			rank_icon.setImageResource(R.drawable._19);
			break;
		case 20:
			rank_icon.setImageResource(R.drawable._20);
			break;
		case 21:
			rank_icon.setImageResource(R.drawable._21);
			break;
		case 22:
			rank_icon.setImageResource(R.drawable._22);
			break;
		case 23:
			rank_icon.setImageResource(R.drawable._23);
			break;
		case 24:
			rank_icon.setImageResource(R.drawable._24);
			break;
		case 25:
			rank_icon.setImageResource(R.drawable._25);
			break;
		case 26:
			rank_icon.setImageResource(R.drawable._26);
			break;
		case 27:
			rank_icon.setImageResource(R.drawable._27);
			break;
		case 28:
			rank_icon.setImageResource(R.drawable._28);
			break;
		case 29:
			rank_icon.setImageResource(R.drawable._29);
			break;
		case 30:
			rank_icon.setImageResource(R.drawable._30);
			break;
		case 31:
			rank_icon.setImageResource(R.drawable._31);
			break;
		case 32:
			rank_icon.setImageResource(R.drawable._32);
			break;
		case 33:
			rank_icon.setImageResource(R.drawable._33);
			break;
		case 34:
			rank_icon.setImageResource(R.drawable._34);
			break;
		case 35:
			rank_icon.setImageResource(R.drawable._35);
			break;
		case 36:
			rank_icon.setImageResource(R.drawable._36);
			break;
		case 37:
			rank_icon.setImageResource(R.drawable._37);
			break;
		case 38:
			rank_icon.setImageResource(R.drawable._38);
			break;
		case 39:
			rank_icon.setImageResource(R.drawable._39);
			break;
		case 40:
			rank_icon.setImageResource(R.drawable._40);
			break;
		case 41:
			rank_icon.setImageResource(R.drawable._41);
			break;
		case 42:
			rank_icon.setImageResource(R.drawable._42);
			break;
		case 43:
			rank_icon.setImageResource(R.drawable._43);
			break;
		case 44:
			rank_icon.setImageResource(R.drawable._44);
			break;
		case 45:
			rank_icon.setImageResource(R.drawable._45);
			break;
		case 46:
			rank_icon.setImageResource(R.drawable._46);
			break;
		case 47:
			rank_icon.setImageResource(R.drawable._47);
			break;
		case 48:
			rank_icon.setImageResource(R.drawable._48);
			break;
		case 49:
			rank_icon.setImageResource(R.drawable._49);
			break;
		case 50:
			rank_icon.setImageResource(R.drawable._50);
			break;
		case 51:
			rank_icon.setImageResource(R.drawable._51);
			break;
		case 52:
			rank_icon.setImageResource(R.drawable._52);
			break;
		case 53:
			rank_icon.setImageResource(R.drawable._53);
			break;
		case 54:
			rank_icon.setImageResource(R.drawable._54);
			break;
		case 55:
			rank_icon.setImageResource(R.drawable._55);
			break;
		case 56:
			rank_icon.setImageResource(R.drawable._56);
			break;
		case 57:
			rank_icon.setImageResource(R.drawable._57);
			break;
		case 58:
			rank_icon.setImageResource(R.drawable._58);
			break;
		case 59:
			rank_icon.setImageResource(R.drawable._59);
			break;
		case 60:
			rank_icon.setImageResource(R.drawable._60);
			break;
		case 61:
			rank_icon.setImageResource(R.drawable._61);
			break;
		case 62:
			rank_icon.setImageResource(R.drawable._62);
			break;
		case 63:
			rank_icon.setImageResource(R.drawable._63);
			break;
		case 64:
			rank_icon.setImageResource(R.drawable._64);
			break;
		case 65:
			rank_icon.setImageResource(R.drawable._65);
			break;
		case 66:
			rank_icon.setImageResource(R.drawable._66);
			break;
		case 67:
			rank_icon.setImageResource(R.drawable._67);
			break;
		case 68:
			rank_icon.setImageResource(R.drawable._68);
			break;
		case 69:
			rank_icon.setImageResource(R.drawable._69);
			break;
		case 70:
			rank_icon.setImageResource(R.drawable._70);
			break;
		case 71:
			rank_icon.setImageResource(R.drawable._71);
			break;
		case 72:
			rank_icon.setImageResource(R.drawable._72);
			break;
		case 73:
			rank_icon.setImageResource(R.drawable._73);
			break;
		case 74:
			rank_icon.setImageResource(R.drawable._74);
			break;
		case 75:
			rank_icon.setImageResource(R.drawable._75);
			break;
		case 76:
			rank_icon.setImageResource(R.drawable._76);
			break;
		case 77:
			rank_icon.setImageResource(R.drawable._77);
			break;
		case 78:
			rank_icon.setImageResource(R.drawable._78);
			break;
		case 79:
			rank_icon.setImageResource(R.drawable._79);
			break;
		case 80:
			rank_icon.setImageResource(R.drawable._80);
			break;
		case 81:
			rank_icon.setImageResource(R.drawable._81);
			break;
		case 82:
			rank_icon.setImageResource(R.drawable._82);
			break;
		case 83:
			rank_icon.setImageResource(R.drawable._83);
			break;
		case 84:
			rank_icon.setImageResource(R.drawable._84);
			break;
		case 85:
			rank_icon.setImageResource(R.drawable._85);
			break;
		case 86:
			rank_icon.setImageResource(R.drawable._86);
			break;
		case 87:
			rank_icon.setImageResource(R.drawable._87);
			break;
		case 88:
			rank_icon.setImageResource(R.drawable._88);
			break;
		case 89:
			rank_icon.setImageResource(R.drawable._89);
			break;
		case 90:
			rank_icon.setImageResource(R.drawable._90);
			break;
		case 91:
			rank_icon.setImageResource(R.drawable._91);
			break;
		case 92:
			rank_icon.setImageResource(R.drawable._92);
			break;
		case 93:
			rank_icon.setImageResource(R.drawable._93);
			break;
		case 94:
			rank_icon.setImageResource(R.drawable._94);
			break;
		case 95:
			rank_icon.setImageResource(R.drawable._95);
			break;
		case 96:
			rank_icon.setImageResource(R.drawable._96);
			break;
		case 97:
			rank_icon.setImageResource(R.drawable._97);
			break;
		case 98:
			rank_icon.setImageResource(R.drawable._98);
			break;
		case 99:
			rank_icon.setImageResource(R.drawable._99);
			break;
		}
	}

}
