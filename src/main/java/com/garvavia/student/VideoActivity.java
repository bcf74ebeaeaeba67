/*
 * Hosts a row of five image-button tabs inside all_video, plus a back button and a pager header.
 * Tapping a tab swaps its background to the checked drawable and calls changeotherbutton_tab with
 * its position. That method restores every other child of all_video to the unchecked drawable
 * listed in imgsIds. The indices 0 to 4 passed from onClick, the order of imgsIds and the child
 * order of all_video in the layout must all line up.
 */
package com.garvavia.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class VideoActivity extends Activity implements View.OnClickListener {
	private ImageButton video_call, video_message, video_multi, video_metting,
			video_history;
	private ImageButton back;

	// 各按钮未选中时的背景图
	private int[] imgsIds;
	/**
	 * Container whose child at position i is reset to imgsIds[i]; it must have no more children
	 * than imgsIds has entries, or the loop indexes past the array.
	 */
	private LinearLayout all_video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		initView();
		initData();
		setListener();
		initViewPager();
	}

	private void initViewPager() {
		LinearLayout viewpager_contain = (LinearLayout) findViewById(R.id.viewpager_contain);
		ViewPager_Worke viewpager = new ViewPager_Worke(this);
		View view = viewpager.run();
		viewpager_contain.addView(view);
	}

	/**
	 * Must run before any click, since changeotherbutton_tab reads imgsIds; onCreate calls it
	 * ahead of setListener.
	 */
	private void initData() {
		imgsIds = new int[] { R.drawable.video_call, R.drawable.video_message,
				R.drawable.video_multi, R.drawable.video_metting,
				R.drawable.video_history };
	}

	protected void setListener() {
		video_call.setOnClickListener(this);
		video_message.setOnClickListener(this);
		video_multi.setOnClickListener(this);
		video_metting.setOnClickListener(this);
		video_history.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	protected void initView() {
		all_video = (LinearLayout) findViewById(R.id.all_video);
		video_call = (ImageButton) findViewById(R.id.video_call);
		video_message = (ImageButton) findViewById(R.id.video_message);
		video_multi = (ImageButton) findViewById(R.id.video_multi);
		video_metting = (ImageButton) findViewById(R.id.video_metting);
		video_history = (ImageButton) findViewById(R.id.video_history);
		back = (ImageButton) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.video_call:
			video_call.setBackgroundResource(R.drawable.video_call_checked);
			// The tapped tab is skipped by index, so the checked background set just above stays
			// in place.
			changeotherbutton_tab(0);

			break;
		case R.id.video_message:
			video_message
					.setBackgroundResource(R.drawable.video_message_checked);
			changeotherbutton_tab(1);

			break;
		case R.id.video_multi:
			video_multi.setBackgroundResource(R.drawable.video_multi_checked);

			changeotherbutton_tab(2);
			break;
		case R.id.video_metting:
			video_metting
					.setBackgroundResource(R.drawable.video_metting_checked);

			changeotherbutton_tab(3);
			break;
		case R.id.video_history:
			video_history
					.setBackgroundResource(R.drawable.video_history_checked);
			changeotherbutton_tab(4);
			break;

		default:
			break;
		}
	}

	// 其他按钮恢复未选中的背景
	public void changeotherbutton_tab(int index) {
		// Example: index 2 resets children 0, 1, 3 and 4 to imgsIds[0], [1], [3] and [4] and
		// leaves child 2 untouched.
		for (int i = 0; i < all_video.getChildCount(); i++) {
			if (i != index) {
				all_video.getChildAt(i).setBackgroundResource(imgsIds[i]);
			}
		}
	}
}
