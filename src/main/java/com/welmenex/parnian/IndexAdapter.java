/*
 * Builds each row of the index list from the activity's displayTitles. Each row gets its caption
 * in the index font, an icon showing whether its entry has subitems, and a search icon whose click
 * opens that entry's search result through IndexRowClickListener.
 */
package com.welmenex.parnian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.parnian.ahlebait.R;

final class IndexAdapter extends ArrayAdapter {

	final IndexActivity activity;

	IndexAdapter(IndexActivity activity) {
		// ArrayAdapter fills R.id.index_row_caption from the shared displayTitles list, so the
		// rows follow whatever that list holds when the adapter is notified.
		super(activity, activity.getLayoutId("_index_row"), R.id.index_row_caption, activity.displayTitles);
		this.activity = activity;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		View v = super.getView(pos, convertView, parent);
		ImageView iv_icon = (ImageView)v.findViewById(R.id.index_row_icon);
		// The row is mapped to its entry through displayIndices, offset by one; a positive
		// subIndex marks an entry that has subitems.
		if (activity.entries[(Integer) activity.displayIndices.get(pos) + 1].subIndex > 0) {
			iv_icon.setImageResource(R.drawable._index_with_subitem);
		} else {
			iv_icon.setImageResource(R.drawable._index_without_subitem);
		}
		TextView tv_caption = (TextView)v.findViewById(R.id.index_row_caption);
		tv_caption.setTypeface(IndexActivity.getFont());
		tv_caption.setText((CharSequence)activity.displayTitles.get(pos));
		((ImageView)v.findViewById(R.id.index_row_search)).setOnClickListener(new IndexRowClickListener(this,pos));
		return v;
	}

}
