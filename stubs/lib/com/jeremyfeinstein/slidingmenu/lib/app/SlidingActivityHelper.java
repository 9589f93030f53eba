/*
 * Stand-in for the SlidingMenu library's activity helper (the type of SlidingFragmentActivity's
 * protected field mHelper), which no registry serves. Written from its callers: it holds the
 * activity's SlidingMenu, and MainActivity calls its toggleSecondary() for the right menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {

	private final SlidingMenu slidingMenu;

	SlidingActivityHelper(Activity activity) {
		slidingMenu = new SlidingMenu(activity);
	}

	SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** Opens the right menu when it is not open, otherwise shows the content. */
	public void toggleSecondary() {
		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
		} else {
			slidingMenu.showSecondaryMenu();
		}
	}
}
