package com.welmenex.parnian;

import android.view.animation.Animation;

/**
 * Loads the current page with animation code 2, the next-page slide-in, once the page has slid
 * out.
 */
final class ContentFadeInListener implements Animation.AnimationListener {

	final ContentActivity content;
	ContentFadeInListener(ContentActivity contentActivity) {
		content = contentActivity;
	}

	public final void onAnimationEnd(Animation animation) {
		ContentActivity.changePage(content, content.pageNumber, 2);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}

}
