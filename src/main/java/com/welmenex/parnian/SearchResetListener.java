package com.welmenex.parnian;

import android.view.View;

/**
 * Opens the index as a range picker; the picked entry sets the pages to search.
 */
final class SearchResetListener implements View.OnClickListener {

	final SearchActivity activity;

	SearchResetListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openIndex();
	}

}
