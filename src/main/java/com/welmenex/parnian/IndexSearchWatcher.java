/*
 * Text watcher for the index search box that re-filters the index after each edit by calling
 * IndexActivity.applyFilter, while the before-change and during-change callbacks do nothing.
 */
package com.welmenex.parnian;

import android.text.Editable;
import android.text.TextWatcher;

final class IndexSearchWatcher implements TextWatcher {

	final IndexActivity activity;

	IndexSearchWatcher(IndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Runs after every edit, including one that empties the box.
		IndexActivity.applyFilter(activity);
	}

}
