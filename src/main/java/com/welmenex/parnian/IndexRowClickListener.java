/*
 * Click handler for a row's search icon: it maps the row position through displayIndices, adds one
 * as IndexAdapter does, and opens that entry's search result.
 */
package com.welmenex.parnian;

import android.view.View;

final class IndexRowClickListener implements View.OnClickListener {

	final IndexAdapter adapter;
	private final int pos;

	IndexRowClickListener(IndexAdapter adapter, int pos) {
		this.adapter = adapter;
		this.pos = pos;
	}

	@Override
	public final void onClick(View view) {
		adapter.activity.openSearchResult(((Integer)adapter.activity.displayIndices.get(pos)).intValue() + 1);
	}

}
