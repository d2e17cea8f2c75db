package com.welmenex.parnian;

import android.view.animation.Animation;

/**
 * Passes phase 1 for the current page once the fade-out ends.
 */
final class ContentFadeOutListener implements Animation.AnimationListener {

	final ContentActivity content;
	

	ContentFadeOutListener(ContentActivity contentActivity) {
		content = contentActivity;
	}

	public final void onAnimationEnd(Animation animation) {
		ContentActivity.changePage(content, content.pageNumber, 1);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}

}
