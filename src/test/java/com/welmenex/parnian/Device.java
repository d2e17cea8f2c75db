package com.welmenex.parnian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * The device's part, for the start and the tests: it launches from the launcher, touches, runs
 * the main looper while the app's own threads work, follows the screens the app starts, gives
 * MediaPlayer its media info and plays the radio that reports on a sent SMS.
 */
final class Device {

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the app did not get there in time");
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
	}

	/** Lets animations and posted work run for the given time. */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Starts the manifest's launcher activity with the launcher's intent. */
	static Activity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Creates, starts and resumes the activity an intent names, as the system does. */
	static <T extends Activity> T start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent of the next screen the app starts; touches the screen while it waits. */
	static Intent nextIntent(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			touch(from);
			next[0] = shadowOf(from).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/** Follows the app to the next screen it starts. */
	static <T extends Activity> T next(Activity from) {
		return start(nextIntent(from));
	}

	static void touch(Activity activity) {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		activity.dispatchTouchEvent(down);
		down.recycle();
	}

	/** The radio's report on a sent SMS: SMS_SENT, then SMS_DELIVERED, with a result code. */
	static void radioReports(Activity activity, String action, int resultCode) {
		activity.sendOrderedBroadcast(new Intent(action), null, null, null, resultCode, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the launcher to the main menu, as a new user goes: the password, then the SMS. */
	static Parnian openMenu() {
		PasswordActivity password = next(launch());
		((EditText) password.findViewById(com.parnian.ahlebait.R.id.password_edit)).setText("1234");
		password.findViewById(com.parnian.ahlebait.R.id.password_ok).performClick();
		Parnian menu = next(password);
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		radioReports(menu, "SMS_SENT", Activity.RESULT_OK);
		return menu;
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The texts a screen shows, one line a view. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(view.getClass().getSimpleName()).append(": ")
					.append(((TextView) view).getText()).append('\n');
		}
		return out.toString();
	}
}
