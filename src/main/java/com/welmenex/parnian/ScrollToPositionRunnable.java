/*
 * Smoothly scrolls the content view to the vertical offset given at construction, keeping the
 * horizontal offset at 0.
 */
package com.welmenex.parnian;

final class ScrollToPositionRunnable implements Runnable {

	final ContentActivity content;
	private final int scrollY;

	ScrollToPositionRunnable(ContentActivity contentActivity, int y) {
		content = contentActivity;
		scrollY = y;
	}

	public final void run() {
		content.scrollView.smoothScrollTo(0, scrollY);
	}

}
