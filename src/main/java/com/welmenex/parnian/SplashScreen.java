/*
 * Shows the startup splash. It reads book settings from setting.pbs into AppConfig and display
 * settings from splash.pbs, builds and shows the logo image, then starts SplashTimerThread. That
 * thread waits, swaps in the cover through loadCoverImage when AppConfig.showCover is set, and
 * finally opens either the password screen or the main activity. A touch wakes the thread early
 * with notifyAll on the thread object it waits on. The per-image arrays are indexed by logoIndex,
 * coverIndex and thirdIndex.
 */
package com.welmenex.parnian;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.parnian.ahlebait.R;
import com.welmenex.parnian.util.AppConfig;
import com.welmenex.parnian.util.TextDecoder;

import java.io.InputStream;

public class SplashScreen extends Activity {

	/**
	 * Per image, true fits the image in its view keeping the aspect ratio and false stretches it;
	 * used only when the size entry is above 0.
	 */
	boolean fitCenter[] = new boolean[] {
			true, true, true
	};
	private Thread splashThread;
	/**
	 * Background colors as 0xRRGGBB without alpha; full alpha is added when they are applied.
	 */
	int backgroundColors[] = new int[] {
			0xFFFFFF, 0xFFFFFF, 0xFFFFFF
	};
	boolean hasBackgroundColor[] = new boolean[3];
	boolean enabledFlags[] = new boolean[] {
			true, true, true
	};
	/**
	 * Delays in units of 100 ms, since SplashTimerThread waits delays times 100 ms.
	 */
	int delays[] = new int[] {
			20, 20, 2000
	};
	ImageView logoView;
	Bitmap bitmap;
	/**
	 * Size entries from splash.pbs; 0 or less shows the image unscaled in the center.
	 */
	int imageSizes[] = new int[3];
	// PNG signature and header bytes that the stored logo file lacks
	private static final byte pngHeader[] = new byte[50];
	static {
		pngHeader[0] = (byte) 0x89;
		pngHeader[1] = (byte) 0x50;
		pngHeader[2] = (byte) 0x4E;
		pngHeader[3] = (byte) 0x47;
		pngHeader[4] = (byte) 0x0D;
		pngHeader[5] = (byte) 0x0A;
		pngHeader[6] = (byte) 0x1A;
		pngHeader[7] = (byte) 0x0A;
		pngHeader[11] = (byte) 0x0D;
		pngHeader[12] = (byte) 0x49;
		pngHeader[13] = (byte) 0x48;
		pngHeader[14] = (byte) 0x44;
		pngHeader[15] = (byte) 0x52;
		pngHeader[18] = (byte) 0x01;
		pngHeader[19] = (byte) 0x40;
		pngHeader[22] = (byte) 0x01;
		pngHeader[23] = (byte) 0x40;
		pngHeader[24] = (byte) 0x08;
		pngHeader[25] = (byte) 0x03;
		pngHeader[29] = (byte) 0xFA;
		pngHeader[30] = (byte) 0x4E;
		pngHeader[31] = (byte) 0x55;
		pngHeader[32] = (byte) 0x98;
		pngHeader[35] = (byte) 0x03;
		pngHeader[37] = (byte) 0x50;
		pngHeader[38] = (byte) 0x4C;
		pngHeader[39] = (byte) 0x54;
		pngHeader[40] = (byte) 0x45;
		pngHeader[41] = (byte) 0x0A;
		pngHeader[42] = (byte) 0x3F;
		pngHeader[43] = (byte) 0x76;
		pngHeader[44] = (byte) 0x4F;
		pngHeader[45] = (byte) 0x84;
		pngHeader[46] = (byte) 0x26;
		pngHeader[47] = (byte) 0x82;
		pngHeader[48] = (byte) 0xA1;
	}

	private final int logoIndex = 0, coverIndex = 1, thirdIndex = 2;

	/**
	 * Decodes the asset ix/c.bin into bitmap, replacing the logo bitmap, and switches from the
	 * logo view to the cover view. If decoding fails, bitmap is null and the cover view shows no
	 * image.
	 */
	public final void loadCoverImage() {
		bitmap = null;
		try {

			InputStream stream = getAssets().open("ix/c.bin");
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (Exception ex) {
		}

		// Hides the logo view before logoView is repointed at the cover view, so later code works
		// on the cover.
		logoView.setVisibility(ImageView.INVISIBLE);
		logoView = (ImageView) findViewById(R.id.splash_cover_image);

		logoView.setVisibility(ImageView.VISIBLE);
		// Shows the cover, then paints its parent with the cover color plus full alpha, e.g.
		// 0xFFFFFF becomes opaque 0xFFFFFFFF.
		logoView.setImageBitmap(bitmap);
		((View) logoView.getParent()).setBackgroundColor(0xFF000000
				+ backgroundColors[coverIndex]);
		// A positive size scales the image as fitCenter says; otherwise it is centered at its own
		// size.
		if (imageSizes[coverIndex] > 0) {
			if (fitCenter[coverIndex])
				logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			else
				logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else
			logoView.setScaleType(ImageView.ScaleType.CENTER);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AssetManager m = getApplication().getAssets();

		// Fields must be read in file order; unnamed reads skip fields that are not used. Any
		// parse failure leaves the rest of AppConfig at its defaults.
		// First, load setting.pbs
		try (InputStream stream = m.open("setting.pbs")) {
			TextDecoder.readField(stream);
			AppConfig.pageCount = Integer.parseInt(TextDecoder
					.readField(stream));
			TextDecoder.readField(stream);
			// Flags are stored as numbers, and only 1 counts as true.
			AppConfig.musicEnabled = (Integer.parseInt(TextDecoder
					.readField(stream)) == 1);
			AppConfig.indexVersion = Integer.parseInt(TextDecoder
					.readField(stream));
			AppConfig.bookVersion = Integer.parseInt(TextDecoder
					.readField(stream));

			TextDecoder.readField(stream);
			TextDecoder.readField(stream);
			TextDecoder.readField(stream);
			AppConfig.lineSpacing = Integer.parseInt(TextDecoder
					.readField(stream));
			AppConfig.showCover = (Integer.parseInt(TextDecoder
					.readField(stream)) == 1);

			AppConfig.fontFileName = TextDecoder.readField(stream);

			AppConfig.showLogo = (Integer
					.parseInt(TextDecoder.readField(stream)) == 1);
			AppConfig.bookTitle = TextDecoder.readField(stream);
			AppConfig.hasIndex = (Integer
					.parseInt(TextDecoder.readField(stream)) == 1);
			AppConfig.hasBookmarks = (Integer.parseInt(TextDecoder
					.readField(stream)) == 1);
			AppConfig.hasSearch = (Integer.parseInt(TextDecoder
					.readField(stream)) == 1);
			AppConfig.hasHelp = (Integer.parseInt(TextDecoder
					.readField(stream)) == 1);
			AppConfig.authorName = TextDecoder.readField(stream);
			AppConfig.publisherName = TextDecoder.readField(stream);

			TextDecoder.readField(stream);
			TextDecoder.readField(stream);
			// A caption field of one character or less counts as no caption; the next field holds
			// the caption text itself.
			AppConfig.hasCaption = (TextDecoder.readField(stream).length() > 1);
			AppConfig.caption = TextDecoder.readField(stream);
			AppConfig.passwordRequired = (Integer.parseInt(TextDecoder
					.readField(stream)) == 1);
			// Kept exactly as read; PasswordActivity compares it with the typed text.
			AppConfig.password = TextDecoder.readField(stream);
			AppConfig.allowPasswordSave = (Integer.parseInt(TextDecoder
					.readField(stream)) == 1);
		} catch (Exception ex) {
		}

		// The layout has to be set before the logo and cover views are looked up.
		setContentView(R.layout._splash);

		// Created before splash.pbs is read, but it reads delays only once it runs.
		splashThread = new SplashTimerThread(this);

		// load "splash.pbs"
		try (InputStream stream = getAssets().open("splash.pbs")) {
			// splash.pbs holds five groups of three entries in logo, cover, third order, for
			// sizes, fit flags, colors, color flags and enabled flags, followed by three delays.
			imageSizes[logoIndex] = Integer.parseInt(TextDecoder
					.readField(stream));
			imageSizes[coverIndex] = Integer.parseInt(TextDecoder
					.readField(stream));
			imageSizes[thirdIndex] = Integer.parseInt(TextDecoder
					.readField(stream));
			fitCenter[logoIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) == 1;
			fitCenter[coverIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) == 1;
			fitCenter[thirdIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) == 1;
			backgroundColors[logoIndex] = Integer.parseInt(TextDecoder
					.readField(stream));
			backgroundColors[coverIndex] = Integer.parseInt(TextDecoder
					.readField(stream));
			backgroundColors[thirdIndex] = Integer.parseInt(TextDecoder
					.readField(stream));
			hasBackgroundColor[logoIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) == 1;
			hasBackgroundColor[coverIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) == 1;
			hasBackgroundColor[thirdIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) == 1;
			enabledFlags[logoIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) == 1;
			enabledFlags[coverIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) == 1;
			enabledFlags[thirdIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) == 1;
			// The first two delays are divided by 100 to get the thread's 100 ms units, e.g. 2500
			// gives 25, a 2500 ms wait, and 2550 also gives 25.
			delays[logoIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) / 100;
			delays[coverIndex] = Integer.parseInt(TextDecoder
					.readField(stream)) / 100;
			delays[thirdIndex] = Integer.parseInt(TextDecoder
					.readField(stream));
		} catch (Exception ex) {
		}

		// bitmap holds the logo until loadCoverImage replaces it; SplashTimerThread recycles
		// whatever it holds at the end.
		bitmap = null;
		try {
			InputStream stream = getAssets().open("ix/l.bin");
			if (stream == null) {
				finish();
			}

			byte res[] = new byte[19391];
			// The asset bytes are read in right after the header table, so the decoder sees one
			// contiguous image in res.
			System.arraycopy(pngHeader, 0, res, 0, pngHeader.length);
			stream.read(res, pngHeader.length, res.length - pngHeader.length);
			stream.close();
			bitmap = BitmapFactory.decodeByteArray(res, 0, res.length);
		} catch (Exception ex) {
			// An exception while opening or reading the asset finishes the activity.
			finish();
		}

		logoView = (ImageView) findViewById(R.id.splash_logo_image);
		logoView.setVisibility(ImageView.VISIBLE);
		logoView.setImageBitmap(bitmap);
		((View) logoView.getParent()).setBackgroundColor(0xFF000000
				+ backgroundColors[logoIndex]);
		if (imageSizes[logoIndex] > 0) {
			if (fitCenter[logoIndex])
				logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			else
				logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else
			logoView.setScaleType(ImageView.ScaleType.CENTER);

		// A short logo delay is raised to 10 units, e.g. 300 in splash.pbs gives 3, which becomes
		// a 1000 ms wait.
		if (delays[logoIndex] < 5)
			delays[logoIndex] = 10;
		
		// Started only after the delays are final, because the thread reads delays[0] when it
		// begins waiting.
		splashThread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press wakes the waiting timer thread early; notifyAll needs the lock on the thread,
		// the same monitor the thread waits on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashThread) {
				splashThread.notifyAll();
			}
		}
		// Every touch event counts as handled.
		return true;
	}

}
