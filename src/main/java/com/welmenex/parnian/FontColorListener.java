package com.welmenex.parnian;

final class FontColorListener implements yuku.ambilwarna.f {

	final SettingsActivity settings;

	FontColorListener(SettingsActivity settingsActivity) {
		settings = settingsActivity;
	}

	/**
	 * Called by the color picker with the chosen color. It updates the preview and swatch, then
	 * stores the color.
	 */
	public final void a(int color) {
		settings.previewText.setTextColor(color);
		settings.fontColorShape.setBackgroundColor(color);
		settings.prefs.edit().putInt("ContentFontColor",
				color).commit();
		settings.changed = true;
	}

}
