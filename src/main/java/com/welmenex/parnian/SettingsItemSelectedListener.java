/*
 * Spinner listener that applies the selected font by passing the chosen fontAdapter item to
 * applyFont as a name; clearing the selection changes nothing.
 */
package com.welmenex.parnian;

import android.view.View;
import android.widget.AdapterView;

final class SettingsItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final SettingsActivity activity;

	SettingsItemSelectedListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Negative positions are skipped.
		if (position >= 0) {
			activity.applyFont((String)activity.fontAdapter.getItem(position));
	    }
    }

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
    }

}
