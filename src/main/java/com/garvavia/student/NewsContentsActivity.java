/*
 * Shows one notice in full: it reads the title, time and content strings from the launching
 * intent's extras, puts them into three text views, and closes on the back button.
 */
package com.garvavia.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 新闻详情
 * 
 */
public class NewsContentsActivity extends Activity {

	private ImageButton back;
	private TextView title, heading, news_content, puttime;
	private WebView webView;
	private RelativeLayout videoLayout;
	private ImageView video_pic, video_player;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detial);
		findView();
		// The extras are optional. Without them the views keep their layout text. The keys title,
		// time and content must match what the caller puts.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String title = bundle.getString("title");
			heading.setText(title);
			String time = bundle.getString("time");
			puttime.setText(time);
			String content = bundle.getString("content");
			news_content.setText(content);
		}

	}

	private void findView() {
		back = (ImageButton) findViewById(R.id.ibtn_back);
		back.setOnClickListener(backClickListener);
		title = (TextView) findViewById(R.id.ttv_title);
		// The header title is set to empty here, so any default text from the layout is hidden.
		title.setText("");
		heading = (TextView) findViewById(R.id.tv_show_title_detial);
		puttime = (TextView) findViewById(R.id.tv_show_title_time);
		news_content = (TextView) findViewById(R.id.news_content);
	}

	/**
	 * 返回
	 */
	private OnClickListener backClickListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
}
