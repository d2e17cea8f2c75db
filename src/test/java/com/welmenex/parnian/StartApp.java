package com.welmenex.parnian;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): launches the app from its launcher, lets its splash run, follows the
 * screen it opens and prints what that screen shows. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Annotated as a test only so Robolectric's runner starts it; nothing is asserted.
	 */
	@Test
	public void start() {
		Activity splash = Device.launch();
		System.out.println("Launched " + splash.getClass().getSimpleName());
		// Takes the splash activity, so it must follow launch.
		Activity screen = Device.next(splash);
		System.out.println("Opened " + screen.getClass().getSimpleName() + ", title: "
				+ screen.getTitle());
		System.out.print(Device.texts(screen.getWindow().getDecorView()));
	}
}
