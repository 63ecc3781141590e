/*
 * A FrameLayout holding a center view and optional left and right menus. Each menu is 80% of the
 * screen wide and pinned to its edge. Opening a menu makes it visible, hides the other one and
 * shifts the center by the menu width. Horizontal drags become at most one toggle per gesture, and
 * the can-slide flags limit which closed menu a drag may open. The showing and toggle methods
 * dereference both menus, so setLeftView, setRightView and setCenterView must all be called first.
 */
package hk.garlevel.ucall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import hk.garlevel.ucall.util.WindowSizeUtil;

public class SlidingMenu extends FrameLayout {
	private View left, right, center;
	private boolean canLeft, canRight, swiped;
	private float downX;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLeftView(View v) {
		left = addMenu(v, Gravity.LEFT);
	}

	public void setRightView(View v) {
		right = addMenu(v, Gravity.RIGHT);
	}

	public void setCenterView(View v) {
		center = v;
		addView(v);
	}

	private View addMenu(View v, int gravity) {
		// The width is fixed once from the screen size when the menu is added, e.g. 864 on a
		// 1080-pixel screen, and show reuses it as the shift distance.
		addView(v, new LayoutParams(WindowSizeUtil.getScaledWidth(getContext(), 0.8), LayoutParams.MATCH_PARENT, gravity));
		v.setVisibility(INVISIBLE);
		return v;
	}

	public boolean isLeftViewShowing() {
		return left.getVisibility() == VISIBLE;
	}

	public boolean isRightViewShowing() {
		return right.getVisibility() == VISIBLE;
	}

	public void toggleLeftView() {
		show(left, !isLeftViewShowing());
	}

	public void toggleRightView() {
		show(right, !isRightViewShowing());
	}

	/**
	 * Turns the other menu off, then sets this one. The center moves right by the width for the
	 * left menu, left for the right menu, and back to 0 on close, e.g. +864 or -864.
	 */
	private void show(View menu, boolean open) {
		(menu == left ? right : left).setVisibility(INVISIBLE);
		menu.setVisibility(open ? VISIBLE : INVISIBLE);
		int width = menu.getLayoutParams().width;
		center.setTranslationX(open ? (menu == left ? width : -width) : 0);
	}

	public void setCanSliding(boolean left, boolean right) {
		canLeft = left;
		canRight = right;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Returning true after a swipe is recognized takes the rest of the gesture away from the
		// children.
		return swipe(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		swipe(e);
		// Always consumes the event, so this layout keeps receiving the moves of a gesture that no
		// child took.
		return true;
	}

	private boolean swipe(MotionEvent e) {
		// Each new gesture resets the start point and allows one more toggle.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			swiped = false;
		}
		float dx = e.getX() - downX;
		// Only moves count, and only once the drag exceeds 30 dp, e.g. 60 px at density 2. A
		// gesture that already toggled returns true, so it keeps being intercepted without
		// toggling again.
		if (swiped || e.getAction() != MotionEvent.ACTION_MOVE || Math.abs(dx) < 30 * getResources().getDisplayMetrics().density)
			return swiped;
		// With the left menu open, only a leftward drag acts, closing it; with the right menu
		// open, only a rightward drag acts. With both closed, a rightward drag opens the left menu
		// if canLeft is set and a leftward drag opens the right one if canRight is set.
		View menu = isLeftViewShowing() ? (dx < 0 ? left : null)
				: isRightViewShowing() ? (dx > 0 ? right : null)
				: dx > 0 ? (canLeft ? left : null) : (canRight ? right : null);
		if (menu != null) {
			swiped = true;
			// Always a toggle: an open menu closes and a closed one opens.
			show(menu, menu.getVisibility() != VISIBLE);
		}
		return swiped;
	}
}
