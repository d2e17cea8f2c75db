package com.welmenex.parnian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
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
			idle();
			// The app's own threads run in real time, so each round sleeps 20 ms rather than
			// spinning the looper.
			SystemClock.sleep(20);
		}
	}

	/**
	 * Runs the main looper's messages one at a time, and lays out a window that asks for it
	 * before the next one, as a device's frames come before later messages.
	 */
	static void idle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (!main.isIdle()) {
			main.runOneTask();
			// These are view-system internals, read by reflection: windows still waiting for
			// layout are laid out before the next message runs.
			List<ViewRootImpl> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
			// A copy, since a traversal can add or remove windows and so change mRoots mid-loop.
			for (ViewRootImpl root : new ArrayList<>(roots)) {
				if (ReflectionHelpers.<Boolean>getField(root, "mTraversalScheduled"))
					ReflectionHelpers.callInstanceMethod(root, "doTraversal");
			}
		}
	}

	/** Lets animations and posted work run for the given time. */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Lets the screen draw its frames for the given time, so that smooth scrolls run. */
	static void frames(Activity activity, long millis) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// One draw each 16 ms of looper time: 1000 ms gives 63 frames, each moving a smooth scroll
		// on.
		for (long t = 0; t < millis; t += 16) {
			idleFor(16);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Starts the manifest's launcher activity with the launcher's intent. */
	static Activity launch() {
		// Every source reports a 1000 ms length and no preparation delay, so players prepare and
		// play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/**
	 * Creates, starts, resumes and shows the activity an intent names, as the system does in one
	 * step: background work that the activity starts reports back only once it shows.
	 */
	static <T extends Activity> T start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			List<Runnable> held = new ArrayList<>();
			// Tasks started during setup are held, so none reports back before the activity is
			// resumed and shown.
			ShadowPausedAsyncTask.overrideExecutor(held::add);
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			// The real executor goes back first, so AsyncTasks the app starts from now on run on
			// the pool.
			ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
			idle();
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

	/** The system pauses the activity, as when another screen covers it. */
	static void pause(Activity activity) {
		((Instrumentation) ReflectionHelpers.getField(activity, "mInstrumentation"))
				.callActivityOnPause(activity);
	}

	/** The Back key, pressed and released. */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static void touch(Activity activity) {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		activity.dispatchTouchEvent(down);
		down.recycle();
	}

	/** The radio's report on a sent SMS: SMS_SENT, then SMS_DELIVERED, with a result code. */
	static void radioReports(Activity activity, String action, int resultCode) {
		// Sent ordered, so receivers read resultCode through getResultCode, as they would with the
		// radio's own reports.
		activity.sendOrderedBroadcast(new Intent(action), null, null, null, resultCode, null, null);
		idle();
	}

	/** From the launcher through the password to the main menu, its SMS prompt showing. */
	static Parnian showMenu() {
		// Needs no saved password: once one is saved, launch goes straight to the menu and this
		// assignment fails with a ClassCastException.
		PasswordActivity password = next(launch());
		((EditText) password.findViewById(com.parnian.ahlebait.R.id.password_edit)).setText("1234");
		password.findViewById(com.parnian.ahlebait.R.id.password_ok).performClick();
		return next(password);
	}

	/** The main menu as a new user reaches it: the password, then the SMS sent. */
	static Parnian openMenu() {
		Parnian menu = showMenu();
		// Accepts the SMS prompt. Only a RESULT_OK report on SMS_SENT has the menu remember the
		// SMS as sent.
		press(AlertDialog.BUTTON_POSITIVE);
		radioReports(menu, "SMS_SENT", Activity.RESULT_OK);
		return menu;
	}

	/** Presses a button of the dialog shown last. */
	static void press(int button) {
		latestDialog().getButton(button).performClick();
		idle();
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
