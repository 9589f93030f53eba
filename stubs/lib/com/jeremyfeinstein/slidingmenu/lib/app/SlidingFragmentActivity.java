/*
 * Stand-in for the SlidingMenu library's
 * com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity, which no registry serves.
 * Written from MainActivity's calls: a support FragmentActivity whose window holds a SlidingMenu,
 * with the activity's content (setContentView) and the left menu (setBehindContentView) in it.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	protected SlidingActivityHelper mHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SlidingActivityHelper(this);
		super.setContentView(mHelper.getSlidingMenu());
	}

	/** Puts the layout in the sliding menu as its content. */
	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	/** Puts the layout in the sliding menu as its left menu. */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}

	/** Opens or closes the left menu. */
	public void toggle() {
		getSlidingMenu().toggle();
	}

	/** Closes whichever menu is open. */
	public void showContent() {
		getSlidingMenu().showContent();
	}
}
