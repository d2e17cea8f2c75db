/*
 * Drives the app under Robolectric from its launcher intent through its own screens, one test for
 * each job. Device supplies launching, touching, looper running and screen following. The static
 * helpers below chain into one another: tap reaches a screen from the menu, openIndex builds on
 * the menu and openFirstPage on the index. State outlives a test in static fields of AppConfig,
 * MusicManager and AdvancedActivity, so tests that change those fields put them back in a finally
 * block.
 */
package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parnian.ahlebait.R;
import com.welmenex.parnian.util.AppConfig;

import ir.privavik.AdvancedActivity;
import ir.privavik.MusicManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * One test a job of the app, each from the launcher through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Order matters. The first seven items line up with the screens and pages arrays in
	 * menuItemsOpenTheirScreens, and menu_exit comes last because tapping it finishes the menu.
	 */
	static final int[] MENU = { R.id.menu_index, R.id.menu_bookmarks, R.id.menu_settings,
			R.id.menu_search, R.id.menu_help, R.id.menu_aboutsoft, R.id.menu_aboutus, R.id.menu_exit };

	/**
	 * MusicManager keeps its player in a static field that survives from test to test in the same
	 * run, so it is released after each test; otherwise one test's music would still be there in
	 * the next.
	 */
	@After
	public void releaseMusic() {
		MusicManager.releaseMusic();
	}

	/** Taps a menu item and returns the intent it starts once its animation has run. */
	static Intent tap(Activity menu, int item) {
		// The item starts its screen only once its animation ends, so the 500 ms idle comes before
		// the intent is read; if nothing was started, the intent read is null.
		menu.findViewById(item).performClick();
		Device.idleFor(500);
		return shadowOf(menu).getNextStartedActivity();
	}

	static IndexActivity openIndex() {
		return Device.start(tap(Device.openMenu(), R.id.menu_index));
	}

	static void loaded(ContentActivity content, String caption) {
		// Pages load on a background thread, so waitFor keeps the main looper running until the
		// caption shows the expected page title.
		Device.waitFor(() -> content.caption.getText().toString().equals(caption));
	}

	/** Page 1, the root index's leaf. */
	static ContentActivity openFirstPage() {
		IndexActivity index = openIndex();
		// Row 0 of the root index is a leaf, and clicking it opens page 1.
		index.listView.performItemClick(null, 0, 0);
		ContentActivity content = Device.start(shadowOf(index).getNextStartedActivity());
		loaded(content, "سرآغاز");
		return content;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String reversed(String text) {
		return new StringBuilder(text).reverse().toString();
	}

	static String toast() {
		// The app's toasts show their text in a custom view, so the text is read from that view's
		// toast_text child.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text))
				.getText().toString();
	}

	@Test
	public void startShowsLogoThenCoverThenAsksForThePassword() {
		Activity splash = Device.launch();
		ImageView logo = splash.findViewById(R.id.splash_logo_image);
		assertEquals(320, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		// Device.next touches the splash while it waits, so the cover is reached and shown before
		// the password screen starts; pageCount is checked afterwards because the splash has
		// loaded the settings by then.
		assertTrue(Device.next(splash) instanceof PasswordActivity);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_cover_image).getVisibility());
		assertEquals(6, AppConfig.pageCount);
	}

	@Test
	public void passwordOpensTheMenuOnlyWhenRight() {
		PasswordActivity password = Device.next(Device.launch());
		EditText edit = password.findViewById(R.id.password_edit);
		edit.setText("4321");
		password.findViewById(R.id.password_ok).performClick();
		assertEquals(password.getString(R.string._pass_incorrect),
				shadowOf(Device.latestDialog()).getMessage().toString());
		// A wrong password shows the error dialog and starts no screen.
		assertNull(shadowOf(password).getNextStartedActivity());
		edit.setText("1234");
		password.findViewById(R.id.password_ok).performClick();
		assertTrue(Device.next(password) instanceof Parnian);
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		Parnian menu = Device.openMenu();
		Class<?>[] screens = { IndexActivity.class, IndexActivity.class, SettingsActivity.class,
				SearchActivity.class, ContentActivity.class, ContentActivity.class, ContentActivity.class };
		// Help opens page -4 and About Us page 7; a 0 means the extra is 0 or absent, because
		// getIntExtra falls back to its default of 0.
		int[] pages = { 0, 0, 0, 0, -4, 0, 7 };
		for (int i = 0; i < screens.length; i++) {
			Intent next = tap(menu, MENU[i]);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(pages[i], next.getIntExtra("PageNumber", 0));
		}
		tap(menu, R.id.menu_exit);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void subscriptionSmsIsSentAndRemembered() {
		Parnian menu = Device.openMenu();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams();
		assertEquals("30001234", sms.getDestinationAddress());
		// A leading A, then each enabled field joined by the separator: field 1, field 2, then
		// brand, model and release joined by dashes; field 3 is disabled in AppConfig, so FA does
		// not appear.
		assertEquals("A*AHLEBAIT*1*" + Build.BRAND + "-" + Build.MODEL + "-"
				+ Build.VERSION.RELEASE, sms.getText());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("SubSmsSent", false));
		Device.radioReports(menu, "SMS_DELIVERED", Activity.RESULT_OK);
		assertEquals("SMS delivered", ShadowToast.getTextOfLatestToast());
		// Starting the menu again with the same intent shows no new dialog, because SubSmsSent was
		// saved when the SMS went out.
		AlertDialog shown = Device.latestDialog();
		Device.start(menu.getIntent());
		assertSame(shown, Device.latestDialog());
	}

	@Test
	public void indexOpensSectionsAndPagesAndFilters() {
		IndexActivity index = openIndex();
		assertEquals(3, index.listView.getCount());
		// Row 1 is the section "بخش نخست"; clicking it lists its two children in place, and its
		// second child opens page 3.
		index.listView.performItemClick(null, 1, 1);
		assertEquals("بخش نخست", text(index, R.id.index_caption));
		assertEquals(2, index.listView.getCount());
		index.listView.performItemClick(null, 1, 1);
		assertEquals(3, shadowOf(index).getNextStartedActivity().getIntExtra("PageNumber", 0));
		// Back inside a section returns to the root list and leaves the activity running; Back at
		// the root finishes it.
		Device.back(index);
		assertEquals(3, index.listView.getCount());
		assertFalse(index.isFinishing());
		// The filter applies to the root list, and typing into it leaves only the entry whose
		// title holds the typed word.
		index.filterInput.setText("دوم");
		assertEquals(1, index.listView.getCount());
		assertEquals("بخش دوم", index.listView.getAdapter().getItem(0));
		Device.back(index);
		assertTrue(index.isFinishing());
	}

	@Test
	public void indexRowSearchesItsPagesAndPicksTheRange() {
		IndexActivity index = openIndex();
		// The row's search button opens a search limited to the section's pages, 2 to 3.
		View row = index.adapter.getView(1, null, index.listView);
		row.findViewById(R.id.index_row_search).performClick();
		SearchActivity search = Device.start(shadowOf(index).getNextStartedActivity());
		assertEquals("جستجو در بخش نخست", text(search, R.id.search_target));
		assertEquals(2, search.pageStart);
		assertEquals(3, search.pageEnd);
		// Tapping the target starts the index as a picker; receiveResult hands the picker's result
		// back, so picking the page-1 leaf narrows the range to 1..1.
		search.findViewById(R.id.search_target).performClick();
		Intent pick = shadowOf(search).getNextStartedActivity();
		IndexActivity picker = Device.start(pick);
		picker.listView.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		shadowOf(search).receiveResult(pick, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertEquals(1, search.pageStart);
		assertEquals(1, search.pageEnd);
		assertEquals("جستجو در سرآغاز", text(search, R.id.search_target));
	}

	static void swipe(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down, a move halfway across and up, spread over 40 ms at a fixed height: a horizontal
		// swipe from fromX to toX.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void readingTurnsPagesAndRemembersTheLastOne() {
		ContentActivity content = openFirstPage();
		assertEquals("1", text(content, R.id.content_page_number));
		assertEquals(View.VISIBLE, content.findViewById(R.id.content_tools_layout).getVisibility());
		content.findViewById(R.id.content_next_page).performClick();
		Device.idleFor(400);
		loaded(content, "درس یکم");
		assertEquals("2", text(content, R.id.content_page_number));
		// A swipe to the right goes on to the next page, "درس دوم", and a swipe to the left comes
		// back to "درس یکم".
		swipe(content, 50, 300);
		Device.idleFor(400);
		loaded(content, "درس دوم");
		swipe(content, 300, 50);
		Device.idleFor(400);
		loaded(content, "درس یکم");
		content.scrollView.scrollTo(0, 120);
		Device.pause(content);
		// The intent still names page 1, so reopening on "درس یکم" shows that the last page read
		// wins; frames give the restore scroll time to reach the saved 120.
		ContentActivity again = Device.start(content.getIntent());
		loaded(again, "درس یکم");
		Device.frames(again, 1000);
		assertEquals(120, again.scrollView.getScrollY());
		content.findViewById(R.id.content_home_btn).performClick();
		Parnian home = Device.start(shadowOf(content).getNextStartedActivity());
		ContentActivity help = Device.start(tap(home, R.id.menu_help));
		loaded(help, "راهنما");
		// Help pages open without the reading tools.
		assertEquals(View.GONE, help.findViewById(R.id.content_tools_layout).getVisibility());
	}

	@Test
	public void longPressCopiesTextAndSharesImages() {
		ContentActivity content = openFirstPage();
		TextView part = (TextView) content.pageContainer.getChildAt(0);
		// Child 0 is the caption text and child 1 the image; a long press on each opens its own
		// action dialog.
		assertTrue(part.performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.content_text_copy).performClick();
		ClipboardManager clipboard = content.getSystemService(ClipboardManager.class);
		assertEquals(part.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(content.pageContainer.getChildAt(1).performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.content_image_share).performClick();
		Intent chooser = shadowOf(content).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void pageSoundPlaysAndBackStopsIt() {
		ContentActivity content = openFirstPage();
		// The page's sound starts as the page opens; its MediaPlayer is private, so it is read by
		// reflection.
		MediaPlayer player = ReflectionHelpers.getField(content.soundPlayer, "player");
		assertTrue(player.isPlaying());
		Device.back(content);
		assertFalse(player.isPlaying());
		assertTrue(content.isFinishing());
	}

	@Test
	public void searchFindsTheWordWrittenEitherWayAndOpensTheHit() {
		SearchActivity search = Device.start(tap(Device.openMenu(), R.id.menu_search));
		assertEquals(search.getString(R.string._search_in_all_pages), text(search, R.id.search_target));
		search.queryEdit.setText("نیکی");
		search.searchButton.performClick();
		// The search runs off the main thread and hides its button while it works, so a visible
		// button means the search has finished.
		Device.waitFor(() -> search.searchButton.getVisibility() == View.VISIBLE);
		// Page 5 holds the word twice and appears twice, one result for each match.
		int[] pages = { 1, 3, 5, 5 };
		assertEquals(pages.length, search.results.size());
		for (int i = 0; i < pages.length; i++)
			assertEquals(pages[i], search.results.get(i).pageNumber);
		assertEquals("4 " + search.getString(R.string._search_results_found), toast());
		search.resultList.performItemClick(null, 1, 1);
		ContentActivity content = Device.start(shadowOf(search).getNextStartedActivity());
		loaded(content, "درس دوم");
		Spanned shown = (Spanned) ((TextView) content.pageContainer.getChildAt(0)).getText();
		BackgroundColorSpan[] marks = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
		// The opened page highlights exactly one span, and that span covers the searched word.
		assertEquals(1, marks.length);
		assertEquals("نیکی", shown.subSequence(shown.getSpanStart(marks[0]), shown.getSpanEnd(marks[0])).toString());
	}

	@Test
	public void settingsAreAppliedToThePageWhenReported() {
		ContentActivity content = openFirstPage();
		content.findViewById(R.id.content_settings_btn).performClick();
		Intent request = shadowOf(content).getNextStartedActivity();
		SettingsActivity settings = Device.start(request);
		// The font list fills in the background; waitFor runs until it holds the one bundled font.
		Device.waitFor(() -> settings.fontAdapter.getCount() == 1);
		assertEquals("Nazanin.ttf", settings.fontAdapter.getItem(0));
		settings.sizeSeek.setProgress(12);
		settings.backColorShape.performClick();
		// Confirming the first color dialog without a change saves white.
		Device.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.WHITE, settings.prefs.getInt("ContentBackColor", 0));
		settings.backColorShape.performClick();
		// A touch far below the saturation-brightness square picks black, as the last assertion
		// checks.
		Device.latestDialog().findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1000, 0));
		Device.press(AlertDialog.BUTTON_POSITIVE);
		Device.back(settings);
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		TextView part = (TextView) content.pageContainer.getChildAt(0);
		// A cancelled result leaves the shown page as it was, at 32.
		shadowOf(content).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(32f, part.getTextSize(), 0);
		shadowOf(content).receiveResult(request, Activity.RESULT_OK, null);
		// An OK result reloads the page with its four children, now at size 20 after progress 12
		// and on the black background.
		Device.waitFor(() -> content.pageContainer.getChildCount() == 4);
		assertEquals(20f, ((TextView) content.pageContainer.getChildAt(0)).getTextSize(), 0);
		assertEquals(Color.BLACK, ((ColorDrawable) content.scrollView.getBackground()).getColor());
	}

	@Test
	public void backgroundMusicPlaysAcrossScreensAndStopsOnExit() {
		Parnian menu = Device.openMenu();
		MediaPlayer player = ReflectionHelpers.getStaticField(MusicManager.class, "player");
		assertTrue(player.isPlaying());
		// Pausing the screen pauses the shared player, and starting the next screen resumes it;
		// exiting releases it and clears the static field.
		Device.pause(menu);
		assertFalse(player.isPlaying());
		Device.start(tap(menu, R.id.menu_index));
		assertTrue(player.isPlaying());
		tap(menu, R.id.menu_exit);
		assertNull(ReflectionHelpers.getStaticField(MusicManager.class, "player"));
	}

	@Test
	public void persianChoiceOnOldAndroidReversesScreensDialogsAndToasts() {
		// Android 13 and a cleared settingsChecked make the first password screen ask which text
		// mode to use; choice 2 restarts that screen.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
		ReflectionHelpers.setStaticField(AdvancedActivity.class, "settingsChecked", false);
		try {
			PasswordActivity first = Device.next(Device.launch());
			ListView choices = (ListView) shadowOf(Device.latestDialog()).getView();
			choices.performItemClick(null, 2, 2);
			PasswordActivity password = Device.next(first);
			// The OK label shows in reversed letter order, and dialog messages and toasts are
			// reversed the same way.
			assertEquals("دییات", text(password, R.id.password_ok));
			password.findViewById(R.id.password_ok).performClick();
			assertEquals(reversed(password.getString(R.string._pass_incorrect)),
					shadowOf(Device.latestDialog()).getMessage().toString());
			((EditText) password.findViewById(R.id.password_edit)).setText("1234");
			password.findViewById(R.id.password_ok).performClick();
			Parnian menu = Device.next(password);
			Device.press(AlertDialog.BUTTON_POSITIVE);
			Device.radioReports(menu, "SMS_SENT", Activity.RESULT_OK);
			SearchActivity search = Device.start(tap(menu, R.id.menu_search));
			search.searchButton.performClick();
			assertEquals(reversed(search.getString(R.string._search_query_is_empty)), toast());
		} finally {
			// SDK_INT and persianSetting are static, so they are put back here; otherwise the
			// tests that run after this one would still see the old Android and the chosen mode.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
			ReflectionHelpers.setStaticField(AdvancedActivity.class, "persianSetting", 1);
		}
	}

	@Test
	public void oneFontOnEveryTextAndLayoutsFoundByName() {
		Parnian menu = Device.openMenu();
		// Every menu item is expected to hold the same Typeface instance, so assertSame checks
		// identity and not just equality.
		Typeface font = AdvancedActivity.getFont();
		assertNotNull(font);
		for (int item : MENU)
			assertSame(font, ((TextView) menu.findViewById(item)).getTypeface());
		// getLayoutId finds a layout by its resource name.
		assertEquals(R.layout._main, menu.getLayoutId("_main"));
	}
}
