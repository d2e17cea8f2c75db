package com.welmenex.parnian;

import static com.welmenex.parnian.JobsTest.openFirstPage;
import static com.welmenex.parnian.JobsTest.openIndex;
import static com.welmenex.parnian.JobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.parnian.ahlebait.R;
import com.welmenex.parnian.util.AppConfig;
import com.welmenex.parnian.util.TextDecoder;

import ir.privavik.MusicManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;

/**
 * The rules and error paths the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@After
	public void releaseMusic() {
		MusicManager.releaseMusic();
	}

	@Test
	public void textDecoderReadsFieldsLeavesMarkersOutNormalizesAndShowsEachMode() throws IOException {
		InputStream fields = new ByteArrayInputStream("6\r\nNazanin.ttf\nx".getBytes("US-ASCII"));
		assertEquals("6", TextDecoder.readField(fields));
		assertEquals("Nazanin.ttf", TextDecoder.readField(fields));
		assertEquals("x", TextDecoder.readField(fields));
		assertEquals("", TextDecoder.readField(fields));
		assertEquals("\u06CC\u06CC\u06A9", TextDecoder.normalize("\u064A\u0649\u0643"));
		// beh, 0xFF, Arabic yeh, 0xFC, Arabic kaf, 0xFD and an image number
		byte[] page = { (byte) 0xC8, (byte) 0xFF, (byte) 0xED, (byte) 0xFC, (byte) 0xDF, (byte) 0xFD, 1 };
		String plain = "\u0628\u06CC\u06A9";
		assertEquals(plain + "\u0001", TextDecoder.decodeRange(page, 0, 99, 1));
		assertEquals("\u06CC\u06A9", TextDecoder.decode(page, 2, 3, 1));
		assertEquals("\u06A9\u06CC\u0628", TextDecoder.decodeRange(page, 0, 5, 3));
		String shaped = TextDecoder.decodeRange(page, 0, 5, 2);
		assertNotEquals(plain, shaped);
		assertEquals(plain, Normalizer.normalize(shaped, Normalizer.Form.NFKC));
		// peh, Arabic yeh, alef, meem, kaf: each Persian letter in its own joined form
		byte[] word = { (byte) 0x81, (byte) 0xED, (byte) 0xC7, (byte) 0xE3, (byte) 0x98 };
		assertEquals("\uFB58\uFBFF\uFE8E\uFEE3\uFB8F", TextDecoder.decodeRange(word, 0, 5, 2));
		assertEquals(plain, TextDecoder.decodeAll(page, 5));
	}

	@Test
	public void pageShowsCaptionPartsAndImageAfterItsPartButNotTheLastTwoBytes() {
		ContentActivity content = openFirstPage();
		assertEquals(4, content.pageContainer.getChildCount());
		assertEquals("سرآغاز\nنیکی کردن به دیگران آغاز راه است.",
				((TextView) content.pageContainer.getChildAt(0)).getText().toString());
		assertEquals("ix/i1.bin", ((ImageView) content.pageContainer.getChildAt(1)).getTag());
		assertEquals("این تصویر نشانه آغاز است.",
				((TextView) content.pageContainer.getChildAt(2)).getText().toString());
		assertEquals("پایان سرآغاز.", ((TextView) content.pageContainer.getChildAt(3)).getText().toString());
	}

	static int icon(IndexActivity index, int row) {
		View view = index.adapter.getView(row, null, index.listView);
		return shadowOf(((ImageView) view.findViewById(R.id.index_row_icon)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void filteredIndexRowsKeepTheirOwnEntries() {
		IndexActivity index = openIndex();
		index.filterInput.setText("دوم");
		assertEquals(R.drawable._index_with_subitem, icon(index, 0));
		index.filterInput.setText("سرآغاز");
		assertEquals(R.drawable._index_without_subitem, icon(index, 0));
		index.listView.performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(index).getNextStartedActivity().getIntExtra("PageNumber", 0));
	}

	static Intent rowSearch(IndexActivity index, int row) {
		index.adapter.getView(row, null, index.listView).findViewById(R.id.index_row_search).performClick();
		return shadowOf(index).getNextStartedActivity();
	}

	@Test
	public void searchRangeOfALeafIsItsPageAndOfTheLastEntryRunsToTheEnd() {
		IndexActivity index = openIndex();
		Intent leaf = rowSearch(index, 0);
		assertTrue(leaf.getBooleanExtra("SearchSinglePage", false));
		assertEquals(1, leaf.getIntExtra("SearchPageNumber", 0));
		Intent last = rowSearch(index, 2);
		assertEquals(4, last.getIntExtra("SearchMultiPageStart", 0));
		assertEquals(AppConfig.pageCount, last.getIntExtra("SearchMultiPageEnd", 0));
	}

	@Test
	public void queryShorterThanTwoLettersIsRefused() {
		SearchActivity search = Device.start(tap(Device.openMenu(), R.id.menu_search));
		search.queryEdit.setText("ن");
		search.searchButton.performClick();
		assertEquals(search.getString(R.string._search_query_is_empty), JobsTest.toast());
		assertEquals(View.INVISIBLE, search.progressBar.getVisibility());
		assertEquals(0, search.resultAdapter.getCount());
	}

	@Test
	public void hitDeepInAPageScrollsToItsShareOfTheHeight() {
		SearchActivity search = Device.start(tap(Device.openMenu(), R.id.menu_search));
		search.queryEdit.setText("سطر 10:");
		search.searchButton.performClick();
		Device.waitFor(() -> search.searchButton.getVisibility() == View.VISIBLE);
		search.resultList.performItemClick(null, 0, 0);
		ContentActivity content = Device.start(shadowOf(search).getNextStartedActivity());
		JobsTest.loaded(content, "درس یکم");
		Device.frames(content, 1000);
		int height = content.pageContainer.getHeight();
		int y = content.scrollView.getScrollY();
		assertTrue(y + " of " + height, y > height / 8 && y < height / 3);
	}

	@Test
	public void smsTextHoldsTheEnabledFieldsOnly() {
		AppConfig.smsField1Enabled = false;
		AppConfig.smsField2Enabled = false;
		AppConfig.smsField3Enabled = true;
		AppConfig.smsDeviceInfoEnabled = false;
		try {
			Device.openMenu();
			assertEquals("A*FA*", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		} finally {
			AppConfig.smsField1Enabled = true;
			AppConfig.smsField2Enabled = true;
			AppConfig.smsField3Enabled = false;
			AppConfig.smsDeviceInfoEnabled = true;
		}
	}

	static int errorDialogsShowing(Activity activity) {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog && activity.getString(
					R.string._dialog_subscription_error).equals(shadowOf((AlertDialog) dialog).getMessage().toString()))
				count++;
		}
		return count;
	}

	@Test
	public void failedSendOffersOneRetryDialogAtATimeAndExit() {
		Parnian menu = Device.showMenu();
		Device.press(AlertDialog.BUTTON_POSITIVE);
		Device.radioReports(menu, "SMS_SENT", SmsManager.RESULT_ERROR_RADIO_OFF);
		assertEquals("Radio off", ShadowToast.getTextOfLatestToast());
		assertEquals(1, errorDialogsShowing(menu));
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		Device.press(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		Device.radioReports(menu, "SMS_SENT", SmsManager.RESULT_ERROR_NO_SERVICE);
		assertEquals(1, errorDialogsShowing(menu));
		Device.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(menu.isFinishing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("SubSmsSent", false));
	}

	@Test
	public void savedPasswordIsNotAskedAgainWhereSavingIsAllowed() {
		Device.openMenu();
		assertTrue(Device.next(Device.launch()) instanceof Parnian);
	}

	@Test
	public void selectShowsTheTextLongPressedLast() {
		ContentActivity content = openFirstPage();
		for (int part : new int[] { 0, 2 }) {
			TextView view = (TextView) content.pageContainer.getChildAt(part);
			view.performLongClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.content_text_select).performClick();
			EditText copy = ShadowDialog.getLatestDialog().findViewById(R.id.content_selection_edit);
			assertEquals(view.getText().toString(), copy.getText().toString());
		}
	}
}
