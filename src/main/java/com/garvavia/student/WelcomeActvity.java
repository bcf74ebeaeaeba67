/*
 * Runs the welcome screen: on creation it warns when no network is present, reads the installed
 * version name and checks the server for update information on a worker thread. The worker threads
 * report back to the main thread only through messages to mhandler, whose codes 0–4 and 7–10 pick
 * the next step: offer an update, download and install an APK, or move on to the main tab screen.
 * loadMainUI is the usual exit, and it opens the main screen only for a stored user id. Tapping
 * the welcome button opens the login screen instead, and the fade animation's end asks NativePlace
 * for the home page XML lists.
 */
package com.garvavia.student;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garvavia.cn.service.DownloadXmlTOLocal;
import com.garvavia.core.appconstants.PublishIdel;
import com.garvavia.core.appconstants.UrlConstans;
import com.garvavia.core.bean.DetailBean;
import com.garvavia.core.bean.MainXmlBean;
import com.garvavia.core.bean.VersionInfo;
import com.garvavia.core.inface.TowriteData_MainXmlBean;
import com.garvavia.core.inface.Towrite_DetailBean;
import com.garvavia.core.method.NativePlace;
import com.garvavia.core.untils.network.DownloadManager;
import com.garvavia.core.untils.network.LoadingService;
import com.garvavia.core.untils.network.NetWorkState;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 自定义的welcome页面
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class WelcomeActvity extends BaseActitity implements TowriteData_MainXmlBean,Towrite_DetailBean, View.OnClickListener{
	 /*存储apk信息*/
	 private VersionInfo updateInfo;
	 /*Tag用于Log测试信息*/
	 static final String Tag="WelcomeActvity";
	 
	 /**
	  * Created only in the update dialog's confirm handler, before DownloadApkTask starts, so it
	  * exists whenever that task's messages are handled.
	  */
	 private ProgressDialog mPb;
	 private Dialog mUpdateInfoDialog;
	 /**
	  * Set by DownloadApkTask on a worker thread and read by installApk on the main thread after
	  * the success message.
	  */
	 private File apkFile;
	 /**
	  * Installed version name from getVersion, compared with the server's version when
	  * SUCESS_GET_UPDATEINOF is handled.
	  */
	 private String version;
	 private PackageManager pm;
	 /**
	  * Codes 7–10 share mhandler with codes 0–4 and must stay distinct from them.
	  */
	 public static final int SUCCESS_DOWNLOAD_APK =7;
	 public static final int ERROR_DOWNLOAD_APK =8;
	 public static final int SUCESS_GET_UPDATEINOF = 9;
	 public static final int ERROR_GET_UPDATEINOF = 10;
	 private String url=PublishIdel.PATHFORLOAD;
     /**
      * The cache file name comes from the URL's hash code, so the same URL always maps to the same
      * file under JWZT/XML1 on external storage.
      */
     private String path=Environment.getExternalStorageDirectory()+"/JWZT/XML1/"+ String.valueOf(url.hashCode())+".xml";
     /**
      * Its existence decides whether the fallback paths load the main UI at once or download the
      * XML first.
      */
     private File file = new File(path);
     
     //用来设置渐变动画
     private AlphaAnimation anim;
     private Animation.AnimationListener animListener;
     private NativePlace nativePlace;
     private Context context;
 
  public VersionInfo versionInfo;
  @SuppressLint("NewApi")
	@TargetApi(9)
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);		
		// Shows the no-network dialog if needed, but the version check below starts either way.
		isorfirst();
		// Must be read before the check thread starts, because the success message handler splits
		// this value.
		version = getVersion();
		new Thread(new  CheckVersionTask()).start();
		
		
	}
   @Override
   protected void onStart() {
	   super.onStart();
	   // onStart runs on every return to the foreground, so the listener and the 3000 ms fade from
	   // alpha 0.5 to 1.0 are set up again each time.
	   ImageButton welc_bt=(ImageButton)findViewById(R.id.welc_bt);
	   welc_bt.setOnClickListener(this);
	   /**
	    * 
	    * 第一次启动时动画
	    * 
	    */
	   anim=new AlphaAnimation(0.5f ,1.0f);
	   //给这个渐变动画设置动画持续 的时间，单位是毫秒
	   anim.setDuration(3*1000);
	   //获取要设置动画的layout（这个 布局是在这个activity里的）
	   View viewAnim=findViewById(R.id.welcome_imageview);
	   //给这个图片设置动画
	   viewAnim.setAnimation(anim);
	   //定义一个监听得到的方法
	   animListener=new Animation.AnimationListener() {
		//当动画开始时执行的方法
		@Override
		public void onAnimationStart(Animation arg0) {	
		}
		//当动画反复开始时执行
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		//当动画结束时执行 ，现在我们要在这里回笼我们需要执行的方法
		@Override
		public void onAnimationEnd(Animation arg0) {
			SharedPreferences pref=getSharedPreferences("slidepage",MODE_PRIVATE);		
	     	String firststart = pref.getString("firststart",null);

			// The activity is passed both as the context and as the callback target.
			nativePlace=new NativePlace(WelcomeActvity.this,WelcomeActvity.this);
				
		
				// Six requests follow, all to the same first page URL with refresh flag 0 and
				// differing only in the code argument.
				nativePlace.getMainXml(WelcomeActvity.this, UrlConstans.first_page_url, UrlConstans.Gallery_Code,0);
				nativePlace.getMainXml(WelcomeActvity.this, UrlConstans.first_page_url,   UrlConstans.News_Code,0);
				nativePlace.getMainXml(WelcomeActvity.this, UrlConstans.first_page_url,   UrlConstans.Programa_Code,0);
		        //所得到的热点搜索的xml
				nativePlace.getMainXml(WelcomeActvity.this, UrlConstans.first_page_url,   UrlConstans.Hot_search,0);
		        //头条推荐
				nativePlace.getMainXml(WelcomeActvity.this, UrlConstans.first_page_url,   UrlConstans.Droks_News,0);
				nativePlace.getMainXml(WelcomeActvity.this, UrlConstans.first_page_url, 1000,0);
				}
	   };
	//给动画设置监听
	   anim.setAnimationListener(animListener);
	 
	   
   }
		
	@Override
	public void toWriteDate(int code, int shuaxinbiaos,
			List<MainXmlBean> listmainbean,Context context) {
		
		
	}
	public void isorfirst(){
	  // Network state 3 means no connection, as the comment below says; any other state shows no
	  // dialog.
	  int netState= NetWorkState.getState(this);
	  // 3 表示当前无网络
	  if(netState==3){	
		  WireLineDialog();
	  }
	}
	

	private void WireLineDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("设备暂无网络连接，是否设置？");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {

          Intent intent;
          // Above API 10 the public wireless settings action is used; older versions target the
          // Settings app's WirelessSettings component directly.
          if(Build.VERSION.SDK_INT>10){
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
          }else{
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
          }
          startActivity(intent);
         }
        });
        // Choosing exit finishes this activity; the other button only opens settings and leaves it
        // running.
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface arg0, int arg1) {
        		  finish();
         }
        });
        builder.show();
       }

		
	@Override
	public void toWriteDates(int code, int shuxinbiaoshi,
			List<DetailBean> listmainbean,Context context) {
		
		
	}
	@Override
	 public void  onClick(View v){
		 Log.i("WelcomActivity", "我被点击了");
		switch (v.getId()) {
		
		case R.id.welc_bt:
			// The login screen replaces this one, and finish removes it from the back stack.
			Intent  intent=new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Created during field setup on the main thread, so messages sent from the worker threads are
	 * handled on the UI thread.
	 */
	private Handler mhandler=new Handler(){

		public void handleMessage(android.os.Message msg) {	
			switch (msg.what) {
			
			// Sent only by loadMainUI; this starts MainTabActvity but does not finish this
			// activity.
			case 0: 
				Intent  is =new Intent( WelcomeActvity.this,MainTabActvity.class);
				WelcomeActvity.this.startActivity(is);
				break;
			
			// Codes 1 to 4 all act the same way: open the main UI only if the cached XML file now
			// exists.
			case 1:
				if(file.exists()){
					loadMainUI();
				}
				break;
				
			case 2:
				if(file.exists()){
					loadMainUI();
				}
				break;
				
			case 3:
				if(file.exists()){
					loadMainUI();
				}
				break;
			case 4:
				if(file.exists()){
					loadMainUI();
				}
				break;
					
			case SUCCESS_DOWNLOAD_APK:
				mPb.dismiss();
				installApk();
				break;
				
			case ERROR_DOWNLOAD_APK:
				mPb.dismiss();
				// When the cached file exists, the failure path has already loaded the main UI.
				if(!file.exists()){
					loadMainUI();
				}
				break;
			
			case SUCESS_GET_UPDATEINOF:
				
				//从服务器得到apk的信息，和当前的版本进行比较来决定是否更新
				String[] serverVersion =updateInfo.getVersionName().split("\\.");
				int tense= Integer.parseInt(serverVersion[0].trim());
				int point=Integer.parseInt(serverVersion[1].trim());
				int bug=Integer.parseInt( serverVersion[2].trim());
	
				String[] pageVersion = version.split("\\.");	
				int pageVt=Integer.parseInt(pageVersion[0].trim());
				int pageVp = Integer.parseInt(pageVersion[1].trim());			
				int pageVb = Integer.parseInt(pageVersion[2].trim());

				// A later part counts only when the earlier parts are equal.
				if(tense>pageVt){		
					showUpdateDialog();//弹出添加有新版本的界面？是否更新的Dialog
				}
				else{		
					if(tense==pageVt&&(point>pageVp||point==pageVp&&bug>pageVb)){
						showUpdateDialog();//弹出添加有新版本的界面？是否更新的Dialog
					}
					else{	
						// Equal versions, like 2.0.5 against 2.0.5, reach here and go straight on.
						loadMainUI();	
					
					}
					
				}

				break;
				
			case ERROR_GET_UPDATEINOF:		
				loadMainUI();				
				break;
				
			default:
				break;
				
			}
                           };
                           };

/**
 * 判断当前application的版本和服务器的版本
 */
	private final class CheckVersionTask implements Runnable  {
		public void run() {
			try {
				// Blocking network call, run here to keep it off the main thread; the result field
				// is read by the handler after the message arrives.
				updateInfo = LoadingService.getUpdateInfo(getString(R.string.updateinfourl));//从服务器获取信息
				
				if(updateInfo!=null){
					Message msg = new Message();
					msg.what = SUCESS_GET_UPDATEINOF;
					mhandler.sendMessage(msg);
				}
				else{
					// Safe to call from this thread, since loadMainUI only posts a message to
					// mhandler.
					loadMainUI();
					}

			} catch (Exception e) {
				loadMainUI();
				e.printStackTrace();
			}
		}
	};

    /**
     * 提示更新
     */
	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle( "检测到新版本，是否升级？");
		builder.setMessage(updateInfo.getDescription());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Not cancelable, so the download can only end through the success or error
				// message, each of which dismisses it.
				mPb = new ProgressDialog(WelcomeActvity.this);
				mPb.setCancelable(false);// 不能够去除
				mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mPb.setMessage( "正在下载最新的apk");
				mPb.show();
				new Thread(new DownloadApkTask()).start();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Skipping the update follows the same fallback as a failed APK download, but
				// sends no error message.
				new Thread(new Thread() {
					
					public void run() {
						// 获取操作的事件
						long time = System.currentTimeMillis();
						if(file.exists()){
							long temp = System.currentTimeMillis();
							// time is taken just before this check, so the gap is nearly zero and
							// the full 2000 ms sleep almost always runs. If a download took 500
							// ms, the sleep still adds the full 2000 ms, giving 2500 ms in all.
							if ((temp - time) < 2000) {
								SystemClock.sleep(2000);
							}
							loadMainUI();						
						}else{
							// Results 1 to 4 are passed on as handler codes. Any other result
							// sends no message.
							int i=DownloadXmlTOLocal.downloadXml(url);
							if(4==i){
								long temp = System.currentTimeMillis();
								if ((temp - time) < 2000) {
									SystemClock.sleep(2000);
								}
								Message  msg=new Message();
								msg.what=4;
								mhandler.sendMessage(msg);								
							}else if(3==i){
								long temp = System.currentTimeMillis();
								if ((temp - time) < 2000) {
									SystemClock.sleep(2000);
								}
								Message  msg=new Message();
								msg.what=3;
								mhandler.sendMessage(msg);								
							}else if(2==i||1==i){
								long temp = System.currentTimeMillis();
								if ((temp - time) < 2000) {
									SystemClock.sleep(2000);
								}
								Message  msg=new Message();
								msg.what=i;
								mhandler.sendMessage(msg);								
							}else {
								long temp = System.currentTimeMillis();
								if ((temp - time) < 2000) {
									SystemClock.sleep(2000);
								}
							}					
						}
					
	
						super.run();
					}
				}).start();
			}
		});
		mUpdateInfoDialog = builder.create();
		mUpdateInfoDialog.show();
	}

	/**
	 * 得到当前版本号
	 * @return
	 */
  private  String getVersion(){
	try {
		// Also cached in pm, although hasOwnSignature fetches its own manager. Returns null when
		// the lookup throws.
		this.pm = this.getPackageManager();
		PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
	    return packageInfo.versionName;
	} catch (Exception e) {
		e.printStackTrace();
		return null;
	}
			
	}

  //下载apk
	private final class DownloadApkTask implements Runnable {
		public void run() {
			// The download is attempted only when external storage is mounted; without it the
			// progress dialog is closed as on a failed download.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				
				try {
					
					//模拟下载暂停
					SystemClock.sleep(2000);
					
					// The progress dialog is handed to the downloader; the success message goes
					// out only if no exception is thrown.
					apkFile = DownloadManager.downloadApk(updateInfo.getDownPath(),mPb);
					Message msg = new Message();
					msg.what = SUCCESS_DOWNLOAD_APK;
					mhandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				    // Start time for the minimum two second wait applied on each fallback branch
				    // below.
				    long time = System.currentTimeMillis();
					
					
					// Toast 只能在主线程中显示
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "获取最新apk失败", Toast.LENGTH_SHORT).show();
						}
					});
					
					
					
					// With a cached XML file the main UI loads here, which is why the error
					// handler skips loadMainUI in that case.
					if(file.exists()){
						long temp = System.currentTimeMillis();
						if ((temp - time) < 2000) {
							SystemClock.sleep(2000);
						}
						loadMainUI();
						
					}else{
						// Same result handling as the cancel path in showUpdateDialog: results 1
						// to 4 become handler codes, and anything else only waits.
						int i=DownloadXmlTOLocal.downloadXml(url);
						if(4==i){
							long temp = System.currentTimeMillis();
							if ((temp - time) < 2000) {
								SystemClock.sleep(2000);
							}
							Message  msg1=new Message();
							msg1.what=4;
							mhandler.sendMessage(msg1);
							
							
						}else if(3==i){
							long temp = System.currentTimeMillis();
							if ((temp - time) < 2000) {
								SystemClock.sleep(2000);
							}
							Message  msg2=new Message();
							msg2.what=3;
							mhandler.sendMessage(msg2);
							
							
						}else if(2==i||1==i){
							long temp = System.currentTimeMillis();
							if ((temp - time) < 2000) {
								SystemClock.sleep(2000);
							}
							Message  msg1=new Message();
							msg1.what=i;
							mhandler.sendMessage(msg1);
						}else {
							long temp = System.currentTimeMillis();
							if ((temp - time) < 2000) {
								SystemClock.sleep(2000);
							}
							
						}					
					}
					//通知下载失败
					Message msg = new Message();
					msg.what = ERROR_DOWNLOAD_APK;
					mhandler.sendMessage(msg);
				}
			}else{
				// Without mounted storage nothing is downloaded and no fallback XML is fetched;
				// only the error handler runs.
				mhandler.sendEmptyMessage(ERROR_DOWNLOAD_APK);
			}
		}		
	}
			protected void installApk() {
				// A file that fails the check is deleted and the app continues as after a failed
				// download.
				if (!hasOwnSignature(apkFile)) {
					if (apkFile != null) {
						apkFile.delete();
					}
					Toast.makeText(getApplicationContext(), "获取最新apk失败", Toast.LENGTH_SHORT).show();
					loadMainUI();
					return;
				}
				Intent intent = new Intent();  
				intent.setAction(Intent.ACTION_VIEW);  
				// Hands the APK to the system package installer through a view intent with the APK
				// MIME type.
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");  
				startActivity(intent);	
			}
			
			protected void loadMainUI() {
				// With no stored uid, or an empty one, nothing happens and the screen stays until
				// the welcome button is tapped.
				if (!getSharedPreferences("userInfo", MODE_PRIVATE).getString("uid", "").equals("")) {
					mhandler.sendEmptyMessage(0);
				}
			}

			private boolean hasOwnSignature(File apk) {
				if (apk == null || !apk.isFile()) {
					return false;
				}
				PackageManager manager = getPackageManager();
				// Reads the archive's package name and signatures without installing it; both must
				// be present and the name must match this app.
				PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
				if (archive == null || archive.signatures == null || archive.signatures.length == 0
						|| !getPackageName().equals(archive.packageName)) {
					return false;
				}
				try {
					PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
					if (installed.signatures == null || installed.signatures.length == 0) {
						return false;
					}
					// Compared as sets, so order does not matter: the APK passes only if it
					// carries exactly the installed app's signatures.
					return new HashSet<Signature>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}
}
