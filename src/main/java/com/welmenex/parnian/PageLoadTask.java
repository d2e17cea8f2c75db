/*
 * Loads one page on a worker thread and builds it on screen. decodePage reads asset
 * pebx/peb<page>.bin, splits it at marker bytes, and publishes text parts, some with an attribute
 * value, which onProgressUpdate adds as views as they arrive. Text before the first 0xff byte
 * becomes the caption. The second execute argument is returned unchanged to onPostExecute, which
 * sets the caption, restores the scroll position, picks the slide-in animation and plays the
 * page's sound.
 */
package com.welmenex.parnian;

import android.os.AsyncTask;
import android.widget.TextView;

import com.parnian.ahlebait.R;
import com.welmenex.parnian.util.TextDecoder;

import java.io.IOException;
import java.io.InputStream;

final class PageLoadTask extends AsyncTask {
	
	final ContentActivity activity;
	
	PageLoadTask(ContentActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Caption text; decodePage fills it on the worker thread and onPostExecute reads it
	 * afterwards.
	 */
	StringBuffer text = new StringBuffer("");
	
	/**
	 * Counts text parts added to the screen; only onProgressUpdate changes it.
	 */
	int progressCount = 0;
	
	/**
	 * Shows the page number before decoding starts.
	 */
	@Override
	protected final void onPreExecute() {
		((TextView)activity.findViewById(R.id.content_page_number)).setText(Integer.toString(activity.pageNumber));
	}

	@Override
	protected final void onProgressUpdate(Object... progress) {
		// Each update is a pair: text to add as a text view, and an attribute value (0 to 255 as
		// decimal text) added as an image view; either may be null.
		String[] p = (String[])progress;
		if (p[0] != null) {
			progressCount++;
			ContentActivity.addTextView(activity, p[0]);
		}
		if (p[1] != null) {
			ContentActivity.addImageView(activity, p[1]);
		}
	}

	@Override
	protected final void onPostExecute(Object animationCode) {
		activity.caption.setText(text);
		ContentActivity.restoreScrollPosition(activity);
		// Code 1 plays the previous-page animation and 2 the next-page one; any other value shows
		// the page without animation.
		if ((Long)animationCode == 1L) {
			activity.pageContainer.startAnimation(activity.prevPageInAnim);
		} else if ((Long)animationCode == 2L) {
			activity.pageContainer.startAnimation(activity.nextPageInAnim);
		}
		activity.soundPlayer.playSound(activity.pageNumber);
	}

	@Override
	protected final void onCancelled(Object result) {
	}

	private Long decodePage(Integer... p) {
		try {
			InputStream inputStream = activity.getAssets().open("pebx/peb" + p[0] + ".bin");

			// available() is taken as the whole file size and one read() as filling the buffer;
			// contentLength keeps that size for the activity.
			int length = inputStream.available();
			activity.contentLength = length;
			byte[] text = new byte[length];
			inputStream.read(text);
			inputStream.close();

			int start = 0;
			int i = 0;
			boolean captionPending = true;
			// The outer loop's body runs once: the inner loop scans to length-1, then the
			// remainder from start to i-1 is published as the last part, and a file of one byte or
			// none publishes nothing.
			while (i < (length - 1)) {
				do {
					if (text[i] == (byte)0xff) {
						// the first 0xff ends the text that goes into the caption
						if (captionPending) {
							// The range ends at i-1, one byte short of the 0xff; with start 0 and
							// 0xff at i=10, the buffer is sized to 9 and that range is decoded
							// into it.
							int captionLength = (i - 1) - start;
							this.text.setLength(captionLength);
							this.text.replace(start, i - 1, TextDecoder.decodeRange(text, start, i - 1, ContentActivity.getPersianSetting()));
							captionPending = false;
						}
						i++;
					} else if (text[i] == (byte)0xfd) {
						// part followed by one attribute byte
						if ((i > 1) && (text[i - 2] != (byte)0xfd)) {
							// Published only when i>1 and the byte two back is not 0xfd; then the
							// next byte is sent as the attribute and start moves past it,
							// otherwise only the marker is skipped.
							String part = TextDecoder.decodeRange(text, start, i, ContentActivity.getPersianSetting());
							i++;
							publishProgress(new String[]{part, String.valueOf(text[i] & 0xff)});
						}
						start = ++i;
					} else if (text[i] == (byte)0xfc) {
						// part without attribute
						if ((i > 1) && (text[i - 2] != (byte)0xfd)) {
							// Same guard as the 0xfd case; start moves just past the marker.
							publishProgress(new String[]{TextDecoder.decodeRange(text, start, i, ContentActivity.getPersianSetting()), null});
						}
						start = ++i;
					} else {
						i++;
					}
				} while (i < (length - 1));
				publishProgress(new String[]{TextDecoder.decodeRange(text, start, i - 1, ContentActivity.getPersianSetting()), null});
			}
		} catch (IOException e) {
			// A missing or unreadable page asset is rethrown unchecked, failing the task on its
			// worker thread.
			throw new RuntimeException(e);
		}
		return p[1].longValue();
	}

	@Override
	protected final Object doInBackground(Object... p) {
		return decodePage((Integer[])p);
	}
	
}
