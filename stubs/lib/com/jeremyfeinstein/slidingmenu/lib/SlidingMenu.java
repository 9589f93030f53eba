/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, which no
 * registry serves. Written from MainActivity's calls: a ViewGroup holding the content, a left menu
 * and a right menu. An open menu is shown at the behind width beside the content, which is pushed
 * aside by that width; a closed menu is invisible behind the content. No animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/** A swipe opens a menu only when it starts near the edge of that menu's side. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe anywhere on the content opens a menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** No swipe opens a menu. */
	public static final int TOUCHMODE_NONE = 2;

	/** Mode with a left and a right menu; otherwise only the left one is used. */
	public static final int LEFT_RIGHT = 2;
	private static final int LEFT = 0;

	/** Width of the edge strip that TOUCHMODE_MARGIN listens to, in dp. */
	private static final int MARGIN_DP = 48;

	private static final int CLOSED = 0;
	private static final int LEFT_OPEN = 1;
	private static final int RIGHT_OPEN = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;
	private final FrameLayout content;

	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private int behindWidth;
	private int shadowWidth;
	private float behindScrollScale;
	private float fadeDegree;
	private int open = CLOSED;
	private OnOpenListener onOpenListener;
	private OnOpenListener secondaryOnOpenListener;

	private final int touchSlop;
	private final int margin;
	private float downX;
	private float downY;
	private boolean swiped;
	private boolean closeOnUp;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		content = new FrameLayout(context);
		// the menus come first so the content lies above them
		addView(menu);
		addView(secondaryMenu);
		addView(content);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
		update();
	}

	public void setContent(View view) {
		put(content, view);
	}

	public void setMenu(View view) {
		put(menu, view);
	}

	public void setSecondaryMenu(int layoutRes) {
		put(secondaryMenu, LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenu, false));
	}

	private static void put(FrameLayout frame, View view) {
		frame.removeAllViews();
		frame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setBehindWidthRes(int res) {
		behindWidth = getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		secondaryOnOpenListener = listener;
	}

	/** Opens the left menu when no menu is open, otherwise shows the content. */
	public void toggle() {
		if (open == CLOSED) {
			setOpen(LEFT_OPEN);
		} else {
			showContent();
		}
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			setOpen(RIGHT_OPEN);
		}
	}

	public boolean isSecondaryMenuShowing() {
		return open == RIGHT_OPEN;
	}

	public void showContent() {
		setOpen(CLOSED);
	}

	private void setOpen(int state) {
		if (open == state) {
			return;
		}
		open = state;
		update();
		if (state == LEFT_OPEN && onOpenListener != null) {
			onOpenListener.onOpen();
		} else if (state == RIGHT_OPEN && secondaryOnOpenListener != null) {
			secondaryOnOpenListener.onOpen();
		}
	}

	private void update() {
		menu.setVisibility(open == LEFT_OPEN ? VISIBLE : INVISIBLE);
		secondaryMenu.setVisibility(open == RIGHT_OPEN ? VISIBLE : INVISIBLE);
		requestLayout();
	}

	private int behindWidth(int width) {
		return behindWidth > 0 ? Math.min(behindWidth, width) : width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int behind = MeasureSpec.makeMeasureSpec(behindWidth(width), MeasureSpec.EXACTLY);
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		menu.measure(behind, h);
		secondaryMenu.measure(behind, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int behind = behindWidth(width);
		menu.layout(0, 0, behind, height);
		secondaryMenu.layout(width - behind, 0, width, height);
		int offset = open == LEFT_OPEN ? behind : open == RIGHT_OPEN ? -behind : 0;
		content.layout(offset, 0, offset + width, height);
	}

	/** Whether a swipe that starts at x may open the menu on the left (or right) side. */
	private boolean mayOpen(float x, boolean left) {
		switch (touchMode) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return left ? x <= margin : x >= getWidth() - margin;
		default:
			return false;
		}
	}

	/**
	 * Follows a touch gesture; returns true once the gesture belongs to the menu: a horizontal
	 * swipe that opened a menu, or a touch on the pushed-aside content, which closes the open menu
	 * when it ends.
	 */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiped = false;
			closeOnUp = open != CLOSED && ev.getX() >= content.getLeft() && ev.getX() < content.getRight();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (open == CLOSED && !swiped && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				if (dx > 0 && mayOpen(downX, true)) {
					swiped = true;
					setOpen(LEFT_OPEN);
				} else if (dx < 0 && mode == LEFT_RIGHT && mayOpen(downX, false)) {
					swiped = true;
					setOpen(RIGHT_OPEN);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (closeOnUp) {
				closeOnUp = false;
				showContent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			closeOnUp = false;
			break;
		}
		return swiped || closeOnUp;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean taken = track(ev);
		// keep receiving the gesture while a swipe could still open a menu
		return taken || ev.getActionMasked() != MotionEvent.ACTION_DOWN || touchMode != TOUCHMODE_NONE;
	}
}
