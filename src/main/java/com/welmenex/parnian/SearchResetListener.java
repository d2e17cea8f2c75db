package com.welmenex.parnian;

import android.view.View;

/**
 * Clears the search form and its results.
 */
final class SearchResetListener implements View.OnClickListener {

	final SearchActivity activity;

	SearchResetListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.resetSearch();
	}

}
