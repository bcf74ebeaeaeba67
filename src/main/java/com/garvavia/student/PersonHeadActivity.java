/*
 * Shows the personal avatar screen and lets the user replace the picture. The modify button opens
 * a bottom popup offering camera, album or cancel. The camera path uses request code 0 and the
 * album path uses GET_CONTENT with request code 1. onActivityResult decodes the chosen picture off
 * the UI thread and uploads it with EditPictureActivity.uploadPicture. It then saves the returned
 * path under picturepath in the userInfo preferences.
 */
package com.garvavia.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * 显示个人头像
 * 
 */
public class PersonHeadActivity extends Activity {
    private ImageButton back, modifyHead;
    /**
     * A new popup replaces this on every tap of the modify button. Cancel dismisses it and sets it
     * to null.
     */
    private PopupWindow popupWindow;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.person_head);
	findView();
    }

    private void findView() {
	back = (ImageButton) findViewById(R.id.back);
	back.setOnClickListener(backClickListener);
	modifyHead = (ImageButton) findViewById(R.id.person_head_mod);
	modifyHead.setOnClickListener(modifyClickListener);

    }
    
    /**
     * 返回
     */
    private OnClickListener backClickListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
	    finish();
	}
    };
    
    /**
     * 选择获取头像的方式
     */
    private OnClickListener modifyClickListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
	    LinearLayout headSelect = (LinearLayout) LayoutInflater
		    .from(PersonHeadActivity.this).inflate(
			    R.layout.person_head_select, null);
	    popupWindow = new PopupWindow(PersonHeadActivity.this);
	    // A background drawable is set so that, with setOutsideTouchable, a tap outside the popup
	    // closes it.
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.setWidth(LayoutParams.MATCH_PARENT);
	    popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setFocusable(true);
	    popupWindow.setContentView(headSelect);
	    popupWindow.showAtLocation(modifyHead, Gravity.BOTTOM, 0, 0);
	    final ImageButton photo = (ImageButton) headSelect
		    .findViewById(R.id.head_photo);
	    ImageButton aibum = (ImageButton) headSelect
		    .findViewById(R.id.head_aibum);
	    ImageButton cancal = (ImageButton) headSelect
		    .findViewById(R.id.head_cancal);
	    // All three buttons share selectClickListener, which switches on the view id.
	    photo.setOnClickListener(selectClickListener);
	    aibum.setOnClickListener(selectClickListener);
	    cancal.setOnClickListener(selectClickListener);
	}
    };

    private OnClickListener selectClickListener = new OnClickListener() {
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.head_photo:
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// Request code 0 tells onActivityResult to read the small bitmap from the extras under
		// "data".
		startActivityForResult(intent, 0);
		break;
	    case R.id.head_aibum:
		Uri localUri = Uri.fromFile(new File(""));
		Intent localIntent = new Intent(
			Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
		sendBroadcast(localIntent);
		Intent intents = new Intent("android.intent.action.GET_CONTENT");
		intents.setType("image/*");
		// Request code 1 tells onActivityResult to load the full image from the returned content
		// address.
		startActivityForResult(intents, 1);
		break;
	    case R.id.head_cancal:
		// Picking the camera or the album does not close the popup. Only cancel dismisses it here.
		if (popupWindow != null) {
		    popupWindow.dismiss();
		    popupWindow = null;
		}
		break;
	    default:
		break;
	    }
	}
    };

    /**
     * 拍照(0)或相册(1)选中的图片上传为新头像
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A cancelled pick, or a result without data, stops here and nothing is uploaded.
	if (resultCode != RESULT_OK || data == null) {
	    return;
	}
	// Decoding and upload run in the background. Only the toasts and the preference write happen
	// on the UI thread.
	new AsyncTask<Void, Void, String>() {
	    @Override
	    protected String doInBackground(Void... arg0) {
		try {
		    // The camera hands back a small bitmap, the album the picture's address.
		    Bitmap picture = requestCode == 0 ? (Bitmap) data.getExtras().get("data")
			    : MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
		    // The returned string becomes the new picture path. Both a null return and an
		    // exception lead to the failure toast.
		    return EditPictureActivity.uploadPicture(getApplicationContext(), picture);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return null;
	    }

	    @Override
	    protected void onPostExecute(String picturepath) {
		if (picturepath == null) {
		    Toast.makeText(getApplicationContext(), "保存头像失败", Toast.LENGTH_SHORT).show();
		    return;
		}
		// commit writes synchronously, so the new path is stored before the success toast appears.
		getSharedPreferences("userInfo", MODE_PRIVATE).edit()
			.putString("picturepath", picturepath).commit();
		Toast.makeText(getApplicationContext(), "头像已修改", Toast.LENGTH_SHORT).show();
	    }
	}.execute();
    }
}
