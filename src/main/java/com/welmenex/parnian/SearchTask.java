/*
 * Searches a page range on a worker thread. For each page from activity.pageStart to pageEnd
 * inclusive, it reads asset pebx/peb<n>.bin, decodes its whole text and publishes a SearchResult
 * for every occurrence of the query, carrying the page title, a snippet with the match in red, the
 * page, the match offset and progress. onPreExecute clears old results and swaps the search button
 * for the progress bar and cancel button. The match count goes to onSearchFinished whether the
 * search completes or is cancelled.
 */
package com.welmenex.parnian;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welmenex.parnian.util.TextDecoder;

import java.io.InputStream;

final class SearchTask extends AsyncTask {

	final SearchActivity activity;

	SearchTask(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.resultAdapter.clear();
		activity.results.clear();
		activity.searchButton.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.VISIBLE);
		// Progress is set only from a result's page index, i minus pageStart, so the bar moves
		// only on pages that contain matches.
		activity.progressBar.setMax(activity.pageEnd - activity.pageStart);
		activity.progressBar.setProgress(0);
		activity.cancelButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onProgressUpdate(Object... result) {
		activity.resultAdapter.add(((SearchResult[])result)[0].header);
		activity.progressBar.setProgress(((SearchResult[])result)[0].pageIndex);
		activity.results.add( ((SearchResult[])result)[0] );
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.onSearchFinished((Long)result);
	}

	@Override
	protected final void onCancelled(Object result) {
		activity.onSearchFinished((Long)result);
	}

	private Long searchPages(String... query) {
		String q = query[0];
		int pageStart = activity.pageStart;
		int pageEnd = activity.pageEnd;
		long count = 0L;
		for (int i = pageStart; i <= pageEnd; i++) {
			try {
				InputStream is = activity.getAssets().open("pebx/peb" + i + ".bin");
				int size = is.available();
				byte[] b = new byte[size];
				is.read(b);
				is.close();
				String text = TextDecoder.decodeAll(b, size - 1);

				// The title is the first line of the first 256 decoded bytes; with no newline
				// there, substring throws and the page is skipped.
				String head = TextDecoder.decodeRange(b, 0, 256, SearchActivity.getPersianSetting());
				String title = head.substring(0, head.indexOf("\n"));

				// Searching again from p+1 also finds overlapping matches, e.g. "aa" in "aaa" at 0
				// and 1.
				for (int p = text.indexOf(q, 0); p >= 0; p = text.indexOf(q, p + 1)) {
					// Up to 30 characters on each side of the match, clipped to the text bounds.
					String part = text.substring(Math.max(0, p - 30), Math.min(q.length() + p + 30, text.length()));
					String snippet = "..." + SearchActivity.transformText(part) + "...";

					SpannableString highlighted = new SpannableString(snippet);
					// up to 30 characters of context before the match, plus the leading "..."
					int off = 30 - (Math.max(0, p - 30) - (p - 30)) + 3;
					ForegroundColorSpan color = new ForegroundColorSpan(Color.RED);
					highlighted.setSpan(color, off, off + q.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					publishProgress(new SearchResult[]{new SearchResult(activity,title,highlighted,i,p,i-pageStart)});
					count++;

					// Cancellation is checked only after a published match, so a page without
					// matches is still read fully after cancel.
					if (isCancelled()) {
						return count;
					}
				}
			} catch (Exception e) {
				// Any failure on one page is printed and that page skipped; the loop goes on.
				e.printStackTrace();
			}
		}
		return count;
	}

	@Override
	protected final Object doInBackground(Object... query) {
		return searchPages((String[])query);
	}

}
