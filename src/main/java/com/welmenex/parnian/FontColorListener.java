/*
 * Applies a color picked in the font color dialog to the preview text and its swatch, stores it
 * under ContentFontColor, and sets changed so Back reports RESULT_OK.
 */
package com.welmenex.parnian;

import yuku.ambilwarna.AmbilWarnaDialog;

final class FontColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

	final SettingsActivity settings;

	FontColorListener(SettingsActivity settingsActivity) {
		settings = settingsActivity;
	}

	public final void onOk(AmbilWarnaDialog dialog, int color) {
		settings.previewText.setTextColor(color);
		settings.fontColorShape.setBackgroundColor(color);
		settings.prefs.edit().putInt("ContentFontColor",
				color).commit();
		settings.changed = true;
	}

	public final void onCancel(AmbilWarnaDialog dialog) {
	}
}
