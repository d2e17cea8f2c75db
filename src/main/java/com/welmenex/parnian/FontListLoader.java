/*
 * Lists the files in the assets folder fonts off the UI thread, then hands control to
 * FontListUpdater on the UI thread.
 */
package com.welmenex.parnian;

import java.io.IOException;

final class FontListLoader extends Thread {
	final SettingsActivity settings;
	
	FontListLoader(SettingsActivity settingsActivity) {
		this.settings = settingsActivity;
	}

	public final void run() {
		// Load font names from assets
		try {
			// On failure fontNames keeps its old value, null on first load.
			settings.fontNames = settings.getAssets().list("fonts");
		} catch (IOException eb) {
			// .... Ignore
		}
		settings.runOnUiThread(new FontListUpdater(this));
	}
}
