package com.welmenex.parnian;

/**
 * One search hit: the page title as the row header, the snippet with the match highlighted, the
 * page number, the match's position in the page text and the page's offset in the searched range.
 */
final class SearchResult {

	final SearchActivity activity;

	public String header;
	public CharSequence snippet;
	public int pageNumber;
	/**
	 * matchPosition is a character offset in the page's text; pageIndex counts pages from the
	 * searched range's start, not from page 1.
	 */
	public int matchPosition;
	public int pageIndex;

	public SearchResult(SearchActivity activity, String header, CharSequence snippet,
			int pageNumber, int matchPosition, int pageIndex) {
		this.activity = activity;
		this.header = header;
		this.snippet = snippet;
		this.pageNumber = pageNumber;
		this.matchPosition = matchPosition;
		this.pageIndex = pageIndex;
	}

}
