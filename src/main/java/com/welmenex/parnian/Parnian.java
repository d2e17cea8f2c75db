/*
 * Main menu screen: each menu item plays a click animation, and a MenuAnimationListener built with
 * that item's id receives the animation's events. The static open helpers start the index,
 * settings, search and content screens; help and both about pages open ContentActivity with page
 * numbers outside 1..AppConfig.pageCount. When subscription is enabled and SubSmsSent is not yet
 * set in preferences, a confirm dialog appears at start. sendSubscriptionSms builds and sends the
 * text message, tracks the send in smsSending and registers receivers for the sent and delivered
 * broadcasts; markSubscriptionSent sets the flag that onCreate checks.
 */
package com.welmenex.parnian;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.parnian.ahlebait.R;
import com.welmenex.parnian.util.AppConfig;

import ir.privavik.AdvancedActivity;
import ir.privavik.MusicManager;

public class Parnian extends AdvancedActivity implements View.OnClickListener
{
    /**
     * Set when a send begins and cleared by resetSmsSending or by a failure while setting up the
     * send.
     */
    boolean smsSending;
    Animation clickAnimation;

    View menuIndex;
    View menuBookmarks;
    View menuSettings;
    View menuSearch;
    View menuHelp;
    View menuAboutSoft;
    View menuAboutUs;
    View menuExit;
    /**
     * True from onCreate until onResume; while true, onPause leaves the music playing.
     */
    private boolean leaving;

    static void openIndex(Parnian parnian)
    {
        parnian.startActivity(new Intent(parnian, IndexActivity.class));
    }

    static void openBookmarks(Parnian parnian)
    {
        // Starts the same index screen as openIndex.
        parnian.startActivity(new Intent(parnian, IndexActivity.class));
    }

    static void openSettings(Parnian parnian)
    {
        parnian.startActivity(new Intent(parnian, SettingsActivity.class));
    }

    static void openSearch(Parnian parnian)
    {
        parnian.startActivity(new Intent(parnian, SearchActivity.class));
    }

    static void openHelp(Parnian parnian)
    {
        Intent intent = new Intent(parnian, ContentActivity.class);
        // The numbers -4, 0 and pageCount + 1 all lie outside 1..pageCount, so ContentActivity
        // hides its page navigation for these pages.
        intent.putExtra("PageNumber", -4);
        parnian.startActivity(intent);
    }

    static void openAboutSoft(Parnian parnian)
    {
        Intent intent = new Intent(parnian, ContentActivity.class);
        intent.putExtra("PageNumber", 0);
        parnian.startActivity(intent);
    }

    static void openAboutUs(Parnian parnian)
    {
        Intent intent = new Intent(parnian, ContentActivity.class);
        intent.putExtra("PageNumber", AppConfig.pageCount + 1);
        parnian.startActivity(intent);
    }

    static void exitApp(Parnian parnian)
    {
        // Music is released before finishing, since the other screens only pause and resume it.
        MusicManager.releaseMusic();
        parnian.finish();
    }

    static void sendSubscriptionSms(Parnian parnian)
    {
        String number = AppConfig.subscriptionNumber;
        // Fields are joined with the separator, each followed by one. For example, with only field
        // 1 enabled and ";" as separator, the message is "A;" + field1 + ";".
        String message = "A" + AppConfig.smsSeparator;
        if (AppConfig.smsField1Enabled) {
            message = message + AppConfig.smsField1 + AppConfig.smsSeparator;
        }
        if (AppConfig.smsField2Enabled) {
            message = message + AppConfig.smsField2 + AppConfig.smsSeparator;
        }
        if (AppConfig.smsField3Enabled) {
            message = message + AppConfig.smsField3 + AppConfig.smsSeparator;
        }
        // Device info is appended as brand-model-release after the last separator.
        String text = AppConfig.smsDeviceInfoEnabled
                ? message + Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE : message;

        parnian.smsSending = true;
        ProgressDialog dialog = new ProgressDialog(parnian);
        dialog.setMessage(parnian.getTransformedString(R.string._dialog_sending_sms));
        try {
            dialog.setCancelable(false);
            dialog.show();
            // Both use request code 0 and no flags; their action strings match the filters of the
            // receivers registered below.
            PendingIntent sentIntent = PendingIntent.getBroadcast(parnian, 0, new Intent("SMS_SENT"), 0);
            PendingIntent deliveredIntent = PendingIntent.getBroadcast(parnian, 0, new Intent("SMS_DELIVERED"), 0);
            // A new pair of receivers is registered on every call, including retries; each one
            // unregisters itself once its result has arrived.
            parnian.registerReceiver(new SmsSentReceiver(parnian, dialog), new IntentFilter("SMS_SENT"));
            parnian.registerReceiver(new SmsDeliveryReceiver(parnian), new IntentFilter("SMS_DELIVERED"));
            SmsManager.getDefault().sendTextMessage(number, null, text, sentIntent, deliveredIntent);
        }
        catch (Exception e) {
            // Only the flag is reset here; a setup failure shows no message.
            parnian.smsSending = false;
        }
    }

    static void resetSmsSending(Parnian parnian)
    {
        parnian.smsSending = false;
    }

    static void markSubscriptionSent(Parnian parnian)
    {
        PreferenceManager.getDefaultSharedPreferences(parnian.getBaseContext()).edit().putBoolean("SubSmsSent", true)
                .commit();
    }

    static void showSubscriptionError(Parnian parnian)
    {
        // Only a mandatory subscription shows the retry or exit choice; otherwise the failure is
        // ignored here.
        if (AppConfig.subscriptionMandatory) {
            parnian.showConfirmDialog(R.string._dialog_subscription_error, R.string._dialog_retry, R.string._dialog_exit,
                    new ConfirmDialogListener(parnian), new CancelDialogListener(parnian), false);
        }
    }

    @Override
    public void onClick(View view)
    {
        int selectedViewId = view.getId();

        // The one shared animation gets a new listener on each click, carrying the id of the item
        // that was clicked.
        clickAnimation.setAnimationListener(new MenuAnimationListener(this, selectedViewId));
        view.requestFocus();
        view.startAnimation(clickAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The first theme name is set as the resource prefix before any layout is chosen by name.
        setResourcePrefix(getResources().getStringArray(R.array._theme_names)[0]);
        leaving = true;

        setLayoutByName("_main");
        // The prompt appears only until SubSmsSent has been stored.
        if (AppConfig.subscriptionEnabled && !PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SubSmsSent", false)) {
            showConfirmDialog(R.string._dialog_subscription_info,
                    R.string._dialog_ok, R.string._dialog_exit,
                    new PositiveDialogListener(this), new NegativeDialogListener(this),
                    false);
        }

        menuIndex = findViewById(R.id.menu_index);
        menuIndex.setOnClickListener(this);

        menuBookmarks = findViewById(R.id.menu_bookmarks);
        menuBookmarks.setOnClickListener(this);

        menuSettings = findViewById(R.id.menu_settings);
        menuSettings.setOnClickListener(this);

        menuSearch = findViewById(R.id.menu_search);
        menuSearch.setOnClickListener(this);

        menuHelp = findViewById(R.id.menu_help);
        menuHelp.setOnClickListener(this);

        menuAboutSoft = findViewById(R.id.menu_aboutsoft);
        menuAboutSoft.setOnClickListener(this);

        menuAboutUs = findViewById(R.id.menu_aboutus);
        menuAboutUs.setOnClickListener(this);

        menuExit = findViewById(R.id.menu_exit);
        menuExit.setOnClickListener(this);

        clickAnimation = AnimationUtils.loadAnimation(this, R.anim._main_item_click);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (!leaving) {
            MusicManager.pauseMusic();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Clears any click animation still attached to the menu items when the screen comes back
        // into view.
        menuIndex.clearAnimation();
        menuBookmarks.clearAnimation();
        menuSettings.clearAnimation();
        menuSearch.clearAnimation();
        menuHelp.clearAnimation();
        menuAboutSoft.clearAnimation();
        menuAboutUs.clearAnimation();
        menuExit.clearAnimation();

        leaving = false;
        MusicManager.playMusic(getApplicationContext());

    }
}
