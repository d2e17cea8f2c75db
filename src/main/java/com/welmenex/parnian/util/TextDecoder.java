package com.welmenex.parnian.util;

import ir.privavik.PersianReshaper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Decodes the book's Windows-1256 text (one byte a character): setting fields, index titles and
 * pages. The page marker bytes 0xFC, 0xFD and 0xFF are left out of decoded text.
 */
public final class TextDecoder {

	private static final Charset charset = Charset.forName("windows-1256");

	/**
	 * Reads one line; a '\r' before the '\n' is dropped.
	 */
	public static String readField(InputStream stream) throws IOException {
		ByteArrayOutputStream field = new ByteArrayOutputStream();
		// At end of stream this returns an empty string, the same as for a blank line.
		for (int b = stream.read(); b != -1 && b != '\n'; b = stream.read()) {
			if (b != '\r')
				field.write(b);
		}
		return new String(field.toByteArray(), charset);
	}

	/**
	 * Arabic yeh and alef maksura become Farsi yeh, Arabic kaf becomes keheh: the forms a
	 * Persian keyboard types.
	 */
	public static String normalize(String text) {
		return text.replace('\u064A', '\u06CC').replace('\u0649', '\u06CC')
				.replace('\u0643', '\u06A9');
	}

	/**
	 * Decodes bytes start to end, stopping at the array's end, and shows them as the text mode
	 * asks: 2 reshaped, 3 reversed, anything else as is.
	 */
	public static String decodeRange(byte[] data, int start, int end, int mode) {
		String text = decodeAll(data, start, end);
		switch (mode) {
		case 2:
			return PersianReshaper.reshape(text).toString();
		case 3:
			// Reverses char by char, so digits and Latin runs come out reversed too.
			return new StringBuffer(text).reverse().toString();
		default:
			return text;
		}
	}

	public static String decode(byte[] data, int offset, int count, int mode) {
		return decodeRange(data, offset, offset + count, mode);
	}

	/**
	 * Decoded and normalized, neither reshaped nor reversed: the text that search scans.
	 */
	public static String decodeAll(byte[] data, int count) {
		return decodeAll(data, 0, count);
	}

	private static String decodeAll(byte[] data, int start, int end) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// An end past the array is cut to its length, so decodeRange(page, 0, 99, 1) decodes the
		// whole page.
		for (int i = start; i < end && i < data.length; i++) {
			// Dropped markers shift later text: a char's index in the result is its byte offset
			// less the markers before it.
			if (data[i] != (byte) 0xFC && data[i] != (byte) 0xFD && data[i] != (byte) 0xFF)
				text.write(data[i]);
		}
		return normalize(new String(text.toByteArray(), charset));
	}
}
