package com.welmenex.parnian;

/**
 * Byte buffer of fixed capacity, with a read position and a used length, both starting at zero.
 */
final class PageData {

	final IndexActivity activity;

	public int position;
	public int length;
	public byte[] data;

	public PageData(IndexActivity activity, int size) {
		this.activity = activity;
		position = 0;
		length = 0;
		data = new byte[size];
	}

}
