/*
 * onCreate puts a new SlidingMenu into the window through super.setContentView, and every content
 * or menu setter after that is routed into it. Subclasses must therefore call super.onCreate
 * before setting any view. The other SlidingActivityBase methods forward to the menu.
 */
package com.garvavia.core.view.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

/**
 * An Activity whose window holds a {@link SlidingMenu}: setContentView fills its content and
 * setBehindContentView its menu, so views of both are found with findViewById at once.
 */
public class BaseSlidingFragmentActivity extends Activity implements SlidingActivityBase {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// Calls super directly, because the overriding setContentView below would try to place the
		// menu inside itself.
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent drops the root's layout params, but setContent then fills
		// the content area with MATCH_PARENT anyway.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		slidingMenu.setMenu(view, layoutParams);
	}

	@Override
	public void setBehindContentView(View v) {
		// A menu given without params fills the whole behind area; only setBehindOffsetRes narrows
		// it.
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	/** There is one menu, behind the content: it is the secondary one too. */
	@Override
	public void showSecondaryMenu() {
		slidingMenu.showMenu();
	}

	/** The menu slides under the window's title either way: only the content slides. */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
