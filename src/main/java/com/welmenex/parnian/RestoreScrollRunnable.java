/*
 * Smoothly scrolls the content view to the offset saved under LastScrollPosition, or to the top
 * when none is stored.
 */
package com.welmenex.parnian;

final class RestoreScrollRunnable implements Runnable {

	final ContentActivity content;

	RestoreScrollRunnable(ContentActivity contentActivity) {
		content = contentActivity;
	}

	public final void run() {
		content.scrollView.smoothScrollTo(0,
				content.prefs.getInt("LastScrollPosition", 0));
	}
}
