/*
 * Opens the screen picked from the menu only once the menu animation has ended, so the screen
 * change waits for the animation. The menu item id it was built with selects which Parnian action
 * runs, and start and repeat events are ignored.
 */
package com.welmenex.parnian;

import android.view.animation.Animation;

import com.parnian.ahlebait.R;

final class MenuAnimationListener implements Animation.AnimationListener {

	final Parnian parnian;
	private final int action;

	MenuAnimationListener(Parnian parnian, int action) {
		this.parnian = parnian;
		this.action = action;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// menu_exit quits the app instead of opening a screen, and an id that matches no case does
		// nothing.
		switch (action) {
			case R.id.menu_bookmarks:
				Parnian.openBookmarks(parnian);
				return;
			case R.id.menu_settings:
				Parnian.openSettings(parnian);
				return;
			case R.id.menu_search:
				Parnian.openSearch(parnian);
				return;
			case R.id.menu_index:
				Parnian.openIndex(parnian);
				return;
			case R.id.menu_help:
				Parnian.openHelp(parnian);
				return;
			case R.id.menu_aboutsoft:
				Parnian.openAboutSoft(parnian);
				return;
			case R.id.menu_aboutus:
				Parnian.openAboutUs(parnian);
				return;
			case R.id.menu_exit:
				Parnian.exitApp(parnian);
				return;
		}
	}

}
