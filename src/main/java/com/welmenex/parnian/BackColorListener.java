package com.welmenex.parnian;

import yuku.ambilwarna.AmbilWarnaDialog;

final class BackColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

	final SettingsActivity settings;

	BackColorListener(SettingsActivity settingsActivity) {
		settings = settingsActivity;
	}

	/**
	 * Stores the color and sets changed, so the caller reloads the page with it.
	 */
	public final void onOk(AmbilWarnaDialog dialog, int color) {
		settings.backColorShape.setBackgroundColor(color);
		settings.prefs.edit().putInt("ContentBackColor", color)
				.commit();
		settings.changed = true;
	}

	public final void onCancel(AmbilWarnaDialog dialog) {
	}
}
