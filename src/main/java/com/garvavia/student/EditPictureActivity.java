/*
 * Lets the user pick an image through a content chooser, decodes it into picture and shows it. On
 * save the picture is uploaded in a background task. A successful upload stores the returned path
 * in userInfo, hands it back to the caller as the result and closes the screen.
 */
package com.garvavia.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvavia.cn.service.HandPictuerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 修改头像：选择图片，显示，保存（上传）或取消
 */
public class EditPictureActivity extends Activity implements OnClickListener {
	private ImageView hand_pic;
	/**
	 * Null until a pick decodes; save refuses to upload while it is null.
	 */
	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_pic);
		hand_pic = (ImageView) findViewById(R.id.hand_pic);
		findViewById(R.id.choose_pic).setOnClickListener(this);
		findViewById(R.id.hand_save).setOnClickListener(this);
		findViewById(R.id.hand_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_pic:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			break;
		case R.id.hand_save:
			if (picture == null) {
				Toast.makeText(getApplicationContext(), "请先选择图片", Toast.LENGTH_SHORT).show();
			} else {
				AsyncUpload();
			}
			break;
		case R.id.hand_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or one with no data keeps the picture already chosen.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			// Returns null for data that is not an image, which clears the preview and makes save
			// ask for a pick again.
			picture = BitmapFactory.decodeStream(in);
			in.close();
			hand_pic.setImageBitmap(picture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 上传头像：返回新头像的地址，失败时为null（也供PersonHeadActivity使用）
	 */
	static String uploadPicture(Context context, Bitmap picture) {
		try {
			File file = new File(context.getCacheDir(), "hand_pic.png");
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			String result = HandPictuerService.UpHandPic(file.getAbsolutePath(),
					"http://server.example:8068/app/plugsJiaXiaoDB.do?ac=uploadavatar", context);
			JSONObject json = new JSONObject(result).getJSONArray("uploadavatar").getJSONObject(0);
			if ("1".equals(json.getString("status"))) {
				return json.getString("picturepath");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void AsyncUpload() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				// Reads the field on the worker thread; it was checked non-null before the task
				// started.
				return uploadPicture(getApplicationContext(), picture);
			}

			protected void onPostExecute(String picturepath) {
				if (picturepath == null) {
					Toast.makeText(getApplicationContext(), "保存头像失败", Toast.LENGTH_SHORT).show();
					return;
				}
				getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
						.putString("picturepath", picturepath).commit();
				setResult(RESULT_OK, new Intent().putExtra("picturepath", picturepath));
				finish();
			}
		}.execute();
	}
}
