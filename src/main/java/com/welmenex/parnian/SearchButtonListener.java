/*
 * Click handler that starts a search on SearchActivity through startSearch, ignoring which view
 * was clicked.
 */
package com.welmenex.parnian;

import android.view.View;

final class SearchButtonListener implements View.OnClickListener {

	final SearchActivity activity;

	SearchButtonListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startSearch();
	}

}
