package com.welmenex.parnian;

import yuku.ambilwarna.AmbilWarnaDialog;

final class BackColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

	final SettingsActivity settings;

	BackColorListener(SettingsActivity settingsActivity) {
		settings = settingsActivity;
	}

	/**
	 * Stores the color but does not set changed, so the caller is not told about the change.
	 */
	public final void onOk(AmbilWarnaDialog dialog, int color) {
		settings.backColorShape.setBackgroundColor(color);
		settings.prefs.edit().putInt("ContentBackColor", color)
				.commit();
	}

	public final void onCancel(AmbilWarnaDialog dialog) {
	}
}
