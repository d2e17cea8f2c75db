package com.welmenex.parnian.util;

/**
 * The book's settings, filled by SplashScreen from setting.pbs, and the subscription SMS that
 * Parnian sends on first run.
 */
public final class AppConfig {

	/**
	 * Filled once by SplashScreen; until it runs, these hold Java's zero, false and null.
	 */
	public static int pageCount;
	public static boolean musicEnabled;
	public static int indexVersion;
	public static int bookVersion;
	public static int lineSpacing;
	public static boolean showCover;
	public static String fontFileName;
	public static boolean showLogo;
	public static String bookTitle;
	public static boolean hasIndex;
	public static boolean hasBookmarks;
	public static boolean hasSearch;
	public static boolean hasHelp;
	public static String authorName;
	public static String publisherName;
	public static boolean hasCaption;
	public static String caption;
	public static boolean passwordRequired;
	public static String password;
	public static boolean allowPasswordSave;

	// The subscription SMS is asked for on first run and must be sent before the book is used.
	public static final boolean subscriptionEnabled = true;
	public static final boolean subscriptionMandatory = true;
	public static String subscriptionNumber = "30001234";
	public static String smsSeparator = "*";
	/**
	 * Each enabled field goes in, in order, followed by smsSeparator: with only field 3 on, the
	 * text is A*FA*. Device info comes last as BRAND-MODEL-RELEASE.
	 */
	public static boolean smsField1Enabled = true;
	public static String smsField1 = "AHLEBAIT";
	public static boolean smsField2Enabled = true;
	public static String smsField2 = "1";
	public static boolean smsField3Enabled = false;
	public static String smsField3 = "FA";
	public static boolean smsDeviceInfoEnabled = true;
}
