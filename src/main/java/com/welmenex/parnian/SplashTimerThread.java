package com.welmenex.parnian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welmenex.parnian.util.AppConfig;

final class SplashTimerThread extends Thread {
	
	final SplashScreen splash;

	SplashTimerThread(SplashScreen splashScreen) {
		splash = splashScreen;
	}

	/**
	 * Waits for the logo, then shows the cover only when the book asks for it. Either wait can be
	 * cut short by a touch.
	 */
	public final void run() {
		try {
			synchronized (this) {
				wait(splash.delays[0] * 100);
			}
		} catch (InterruptedException ex) {
		}
		if (AppConfig.showCover) {
			splash.runOnUiThread(new SplashImageLoaderThread(this));
			try {
				synchronized (this) {
					wait(splash.delays[1] * 100);
				}
			} catch (InterruptedException ex) {
			}
		}
		// splash.bitmap must be set here; a failed logo decode leaves it null and this throws.
		splash.bitmap.recycle();
		splash.bitmap = null;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(splash.getBaseContext());
		// The password is asked for unless saving is allowed and it has been saved.
		boolean needPassword = AppConfig.passwordRequired
				&& !(AppConfig.allowPasswordSave
						&& prefs.getBoolean("PasswordHasSaved", false));
		splash.finish();
		Intent i = new Intent();
		if (needPassword) {
			i.setClass(splash, PasswordActivity.class);
		} else {
			i.setClass(splash, Parnian.class);
		}
		splash.startActivity(i);
	}
}
