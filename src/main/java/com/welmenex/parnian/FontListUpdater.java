/*
 * Runs on the UI thread after FontListLoader and fills the settings screen from the listed font
 * names and the stored preferences: font list and selection, size, font color and background
 * color.
 */
package com.welmenex.parnian;

import android.graphics.Color;

final class FontListUpdater implements Runnable {

	final FontListLoader loader;

	FontListUpdater(FontListLoader fontListLoader) {
		loader = fontListLoader;
	}

	public final void run() {
		// fontNames is null when listing the assets failed, and the spinner then stays empty.
		if (loader.settings.fontNames != null)
			for (int i = 0; i < loader.settings.fontNames.length; ++i)
				loader.settings.fontAdapter
						.add(loader.settings.fontNames[i]);
		String activeFont = loader.settings.prefs.getString("ContentFontName",
				"Nazanin.ttf");
		loader.settings.fontSpinner.setSelection(
				loader.settings.fontAdapter.getPosition(activeFont), true);
		// The seek bar counts from size 8, as onProgressChanged does, so the default size 32 gives
		// progress 24.
		loader.settings.sizeSeek
				.setProgress(loader.settings.prefs.getInt(
						"ContentFontSize", 32) - 8);
		loader.settings.fontColorShape.setBackgroundColor(loader.settings.prefs
				.getInt("ContentFontColor", Color.BLACK));
		loader.settings.previewText.setTextColor(loader.settings.prefs.getInt(
				"ContentFontColor", Color.BLACK));

		loader.settings.backColorShape.setBackgroundColor(loader.settings.prefs.getInt(
				"ContentBackColor",	Color.WHITE));
	}
}
