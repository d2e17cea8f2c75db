/*
 * Runs a text search over the book's pages and lists the hits. The page range comes from the
 * starting intent or from the index screen, the query is normalized and handed to SearchTask, and
 * onSearchFinished refreshes the list when the task is done. Tapping a hit opens ContentActivity
 * at that page, with the query and match position for highlighting. Background music keeps playing
 * when the screen is left with Back and pauses on any other pause.
 */
package com.welmenex.parnian;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parnian.ahlebait.R;
import com.welmenex.parnian.util.AppConfig;
import com.welmenex.parnian.util.TextDecoder;

import ir.privavik.AdvancedActivity;
import ir.privavik.MusicManager;

import java.util.ArrayList;

public class SearchActivity extends AdvancedActivity implements
		AdapterView.OnItemClickListener {

	Button searchButton;
	Button cancelButton;
	EditText queryEdit;
	ListView resultList;
	ProgressBar progressBar;
	TextView targetText;
	ArrayList<SearchResult> results = new ArrayList<SearchResult>();
	SearchResultAdapter resultAdapter;
	String query;
	// Set while leaving the activity on purpose, so background music keeps playing
	private boolean leaving;
	/**
	 * Page range for the search; a single-page search sets both ends to that page, e.g. page 5
	 * gives 5 and 5.
	 */
	int pageStart, pageEnd;

	/**
	 * Picks one of three modes from the extras: a single page, a multi-page range, or all pages
	 * from 1 to AppConfig.pageCount. Any exception, such as a null result intent, is only logged
	 * and leaves the previous range and label.
	 */
	private void applySearchIntent(Intent data) {
		try {
			if (data.getBooleanExtra("SearchSinglePage", false)) {
				this.pageStart = data.getIntExtra("SearchPageNumber", 1);
				this.pageEnd = this.pageStart;
				this.targetText.setText(data
						.getStringExtra("SearchTargetString"));
			} else if (data.getBooleanExtra("SearchMultiPage", false)) {
				this.pageStart = data.getIntExtra("SearchMultiPageStart", 1);
				this.pageEnd = data.getIntExtra("SearchMultiPageEnd", 1);
				this.targetText.setText(data
						.getStringExtra("SearchTargetString"));
			} else {
				this.pageStart = 1;
				this.pageEnd = AppConfig.pageCount;
				this.targetText
						.setText(getTransformedString(R.string._search_in_all_pages));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void onSearchFinished(Long count) {
		resultAdapter.notifyDataSetChanged();
		// The count from the search task comes first, followed by the localized results-found
		// text, e.g. 12 and then that text.
		showLayoutToast("_toast", count + " "
				+ getString(R.string._search_results_found));
		// Restores the idle layout: progress and cancel are hidden and the search button is shown
		// again.
		progressBar.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		searchButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Queries shorter than two characters are rejected before normalizing and leave query as it
	 * was. The normalized form is kept in query and later passed on as the highlight string.
	 */
	void startSearch() {
		String text = queryEdit.getText().toString();
		if (text.length() < 2) {
			showLayoutToastRes("_toast", R.string._search_query_is_empty);
		} else {
			query = TextDecoder.normalize(text);
			// Each search gets a new task, and the cancel button is rebound to it, so cancel
			// targets the latest search.
			SearchTask task = new SearchTask(this);
			task.execute(new String[] { query });
			cancelButton.setOnClickListener(new CancelSearchListener(this, task));
		}
	}

	void openIndex() {
		Intent indexIntent = new Intent(this, IndexActivity.class);
		indexIntent.putExtra("CalledFromSearch", true);
		// Request code 0 is the one onActivityResult checks before applying the picked range.
		startActivityForResult(indexIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0 && resultCode == RESULT_OK) {
			applySearchIntent(data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leaving = true;
		setLayoutByName("_search");

		searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setOnClickListener(new SearchButtonListener(this));

		targetText = (TextView) findViewById(R.id.search_target);
		targetText.setOnClickListener(new SearchResetListener(this));

		queryEdit = (EditText) findViewById(R.id.search_query);
		progressBar = (ProgressBar) findViewById(R.id.search_progress);
		progressBar.setVisibility(View.INVISIBLE);
		cancelButton = (Button) findViewById(R.id.search_cancel_button);
		cancelButton.setVisibility(View.INVISIBLE);

		resultList = (ListView) findViewById(R.id.search_result_list);
		resultAdapter = new SearchResultAdapter(this);

		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
		resultList.setCacheColorHint(0);

		Intent data = getIntent();
		applySearchIntent(data);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent contentIntent = new Intent(this, ContentActivity.class);
		// position indexes results directly, so the adapter has to list results in the same order.
		contentIntent.putExtra("PageNumber", results.get(position).pageNumber);
		// query holds the normalized text set by startSearch, not the raw input.
		contentIntent.putExtra("HilightString", query);
		contentIntent.putExtra("HilightPos", results.get(position).matchPosition);
		startActivity(contentIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back marks the exit as intended, so onPause leaves the music running.
			leaving = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any other pause, including starting ContentActivity or the index screen, pauses the
		// music; the next onResume starts it again.
		if (!leaving)
			MusicManager.pauseMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag so that a later pause without Back pauses the music.
		leaving = false;
		MusicManager.playMusic(getApplicationContext());
	}

}
