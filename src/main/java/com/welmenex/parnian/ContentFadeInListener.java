package com.welmenex.parnian;

import android.view.animation.Animation;

/**
 * Passes phase 2 for the current page once the fade-in ends.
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
