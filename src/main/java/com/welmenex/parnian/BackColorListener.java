package com.welmenex.parnian;

final class BackColorListener implements yuku.ambilwarna.f {

	final SettingsActivity settings;

	BackColorListener(SettingsActivity settingsActivity) {
		settings = settingsActivity;
	}

	/**
	 * Stores the color but does not set changed, so the caller is not told about the change.
	 */
	public final void a(int color) {
		settings.backColorShape.setBackgroundColor(color);
		settings.prefs.edit().putInt("ContentBackColor", color)
				.commit();
	}
}
