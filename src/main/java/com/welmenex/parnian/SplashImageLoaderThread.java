/*
 * Calls SplashScreen.loadCoverImage; SplashTimerThread passes it to runOnUiThread, so the cover is
 * set on the UI thread.
 */
package com.welmenex.parnian;

final class SplashImageLoaderThread extends Thread {

	final SplashTimerThread timerThread;

	SplashImageLoaderThread(SplashTimerThread splashTimerThread) {
		timerThread = splashTimerThread;
	}

	public final void run() {
		timerThread.splash.loadCoverImage();
	}

}
