/*
 * Renders search hits: ArrayAdapter puts each added header into the header view, and getView adds
 * the snippet from activity.results at the same position, both in the search font.
 */
package com.welmenex.parnian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.parnian.ahlebait.R;

final class SearchResultAdapter extends ArrayAdapter {

	final SearchActivity activity;

	SearchResultAdapter(SearchActivity activity) {
		super(activity, activity.getLayoutId("_search_result"), R.id.search_result_header);
		this.activity = activity;
	}

	@Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
		View view = super.getView(pos, convertView, parent);
		((TextView)view.findViewById(R.id.search_result_header)).setTypeface(SearchActivity.getFont());
		TextView tv_part = (TextView)view.findViewById(R.id.search_result_part);
		tv_part.setTypeface(SearchActivity.getFont());
		// SPANNABLE keeps the red match span; SearchTask adds to the adapter and to results in the
		// same update, which keeps positions aligned.
		tv_part.setText(activity.results.get(pos).snippet, TextView.BufferType.SPANNABLE);
		return view;
	}

}
