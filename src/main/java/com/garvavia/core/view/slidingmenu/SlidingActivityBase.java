package com.garvavia.core.view.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for activities that host a {@link SlidingMenu}.
 */
public interface SlidingActivityBase {
	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	SlidingMenu getSlidingMenu();
	void toggle();
	void showContent();
	void showMenu();
	void showSecondaryMenu();
	void setSlidingActionBarEnabled(boolean b);
	
	/**
	 * Set the behind view content to an explicit view.
	 * @param v The desired content to display.
	 */
	void setBehindContentView(View v);
	/**
	 * Overload of setBehindContentView taking an int id instead of a View.
	 */
	void setBehindContentView(int id);
}
