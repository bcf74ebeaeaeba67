/*
 * Two FrameLayouts are stacked in this one, behind added first and above second, so the content
 * draws over the menu. All movement goes through setOffset, which moves the content by x, moves
 * the menu by behindScrollScale of the remaining distance, and hides the menu at 0.
 * onInterceptTouchEvent and onTouchEvent share downX, downY, lastX, dragging and menuShowing, and
 * a drag released past half the menu's width settles open.
 */
package com.garvavia.core.view.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a content view above and a menu view behind it. Showing the menu slides the content to
 * the right until only the behind offset of it stays in view; showing the content slides it back
 * and hides the menu. A horizontal drag on the content does the same by hand, where the touch
 * mode allows it, and a tap on the content strip while the menu shows brings the content back.
 */
public class SlidingMenu extends FrameLayout {
	/** A drag opens the menu only when it starts at the left edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A drag anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Only showMenu and toggle open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private Drawable shadow;
	private int shadowWidth;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	// How far the menu moves along with the content while it slides: 0 keeps it still, 1 moves it
	// as far as the content.
	private float behindScrollScale;
	private boolean menuShowing;
	private final int touchSlop;
	private final int marginWidth;
	private float downX, downY, lastX;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 dp in pixels, the left strip where TOUCHMODE_MARGIN drags may start; at density 2.0
		// this is 96 px.
		marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		// Widths are 0 before layout, so this only hides the menu; onLayout applies the real
		// offset later.
		setOffset(0);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view, ViewGroup.LayoutParams params) {
		behind.removeAllViews();
		behind.addView(view, params);
	}

	public void showMenu() {
		menuShowing = true;
		// Before the first layout the width is 0 and nothing moves, but menuShowing is already
		// set, so onLayout opens the menu once sizes are known.
		setOffset(behind.getWidth());
	}

	public void showContent() {
		menuShowing = false;
		setOffset(0);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** The width of the content that stays in view while the menu shows. */
	public void setBehindOffsetRes(int resID) {
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		// The right margin narrows behind, and behind's width is the open offset. In a 480 px view
		// with a 60 px margin, the menu is 420 px wide and the content moves 420 px.
		params.rightMargin = getResources().getDimensionPixelSize(resID);
		behind.setLayoutParams(params);
	}

	public void setShadowWidthRes(int resID) {
		shadowWidth = getResources().getDimensionPixelSize(resID);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!dragging) {
			// Re-applies the offset after size changes so an open menu follows a new width, but
			// not in the middle of a drag, where it would snap away from the finger.
			setOffset(menuShowing ? behind.getWidth() : 0);
		}
	}

	/** Puts the content's left edge at x, between 0 (menu hidden) and the menu's width. */
	private void setOffset(float x) {
		int open = behind.getWidth();
		// For a 420 px menu, x = 500 becomes 420 and x = -30 becomes 0.
		x = Math.max(0, Math.min(x, open));
		above.setTranslationX(x);
		// With scale 0.25 and a 420 px menu, x = 0 puts the menu 105 px to the left and x = 420
		// puts it at 0; scale 0 keeps it still.
		behind.setTranslationX((x - open) * behindScrollScale);
		behind.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int edge = (int) above.getTranslationX();
		if (shadow != null && edge > 0) {
			// Drawn after the children, just left of the content's edge and shadowWidth wide, so
			// it lies over the menu.
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	private boolean canDragFrom(float x) {
		if (menuShowing) {
			// While the menu is open, only touches on the visible content strip, right of its
			// edge, can drag or tap it.
			return x >= above.getTranslationX();
		}
		return touchModeAbove == TOUCHMODE_FULLSCREEN
				|| (touchModeAbove == TOUCHMODE_MARGIN && x < marginWidth);
	}

	/** Whether the move from the down point to (x, y) is a sideways drag that opens a hidden
	 * menu or closes a shown one. */
	private boolean startsDrag(float x, float y) {
		float dx = x - downX;
		// With a slop of 16, a move of dx 20 and dy 10 opens a hidden menu and dx -20 closes a
		// shown one, while dx 20 with dy 30 is treated as a vertical move.
		return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)
				&& (menuShowing ? dx < 0 : dx > 0);
	}

	/** Whether a view under (x, y) scrolls sideways itself when dragged by dx. */
	private boolean childScrolls(View v, float dx, float x, float y) {
		if (v.getVisibility() != View.VISIBLE || x < v.getLeft() || x >= v.getRight()
				|| y < v.getTop() || y >= v.getBottom()) {
			return false;
		}
		// The support ViewPager pages sideways but reports no horizontal scroll range.
		if (v.canScrollHorizontally(dx > 0 ? -1 : 1) || v instanceof ViewPager) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				// Shifts x and y into v's scrolled content space, the space its children's bounds
				// use.
				if (childScrolls(group.getChildAt(i), dx, x - v.getLeft() + v.getScrollX(),
						y - v.getTop() + v.getScrollY())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = ev.getY();
			dragging = false;
			// While the menu shows, the content strip takes taps and drags, not its own views.
			return menuShowing && canDragFrom(x);
		case MotionEvent.ACTION_MOVE:
			// Checked from the down point, so the margin rule applies where the finger started.
			// While the menu is hidden, a child that scrolls sideways keeps the gesture.
			if (canDragFrom(downX) && startsDrag(x, ev.getY())
					&& (menuShowing || !childScrolls(above, x - downX, downX, downY))) {
				dragging = true;
				// Moving lastX here makes onTouchEvent move the content from this point, which
				// avoids a jump of the slop distance.
				lastX = x;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = ev.getY();
			dragging = false;
			return canDragFrom(x);
		case MotionEvent.ACTION_MOVE:
			if (!dragging && canDragFrom(downX) && startsDrag(x, ev.getY())) {
				dragging = true;
			}
			if (dragging) {
				// Moves by the change since the last event, and setOffset clamps the result.
				setOffset(above.getTranslationX() + x - lastX);
				lastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// Uses integer half width: with a 420 px menu, a release at 211 opens and one at
				// 210 closes.
				if (above.getTranslationX() > behind.getWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing && ev.getAction() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		}
		return false;
	}
}
