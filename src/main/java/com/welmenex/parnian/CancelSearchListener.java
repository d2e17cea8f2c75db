/*
 * Click handler that cancels the given search task with interruption allowed, so SearchTask then
 * finishes through its onCancelled path.
 */
package com.welmenex.parnian;

import android.view.View;

final class CancelSearchListener implements View.OnClickListener {

	final SearchActivity activity;
	private final SearchTask task;

	CancelSearchListener(SearchActivity activity, SearchTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		task.cancel(true);
	}

}
