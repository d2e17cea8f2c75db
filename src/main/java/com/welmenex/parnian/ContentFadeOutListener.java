package com.welmenex.parnian;

import android.view.animation.Animation;

/**
 * Loads the current page with animation code 1, the previous-page slide-in, once the page has
 * slid out.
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
