package com.welmenex.parnian;

/**
 * One index entry: its title bytes, its page (a section's first page) and the number of its
 * sub-index, 0 for a leaf. Both numbers start at zero.
 */
final class PageData {

	final IndexActivity activity;

	public int subIndex;
	public int pageNumber;
	public byte[] data;

	public PageData(IndexActivity activity, int size) {
		this.activity = activity;
		subIndex = 0;
		pageNumber = 0;
		data = new byte[size];
	}

}
