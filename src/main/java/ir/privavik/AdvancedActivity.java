/*
 * Base activity that gives every text view it shows a shared typeface and a Persian display mode,
 * whether in layouts, confirm dialogs or toasts. onCreate loads the static font once. The first
 * time in a process, it also reads the display mode from default shared preferences. On versions
 * below Ice Cream Sandwich with no saved choice, it instead shows a picker whose
 * LanguageChoiceListener stores the choice and restarts the activity. Each setContentView overload
 * records the root and walks it with applyFont, which runs transformText on each TextView. The
 * font, mode and resource prefix are static, so all subclasses share them.
 */
package ir.privavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parnian.ahlebait.R;

public abstract class AdvancedActivity extends Activity
{

    /**
     * Root passed to the last setContentView; it must be a ViewGroup because of the cast. It is
     * released and cleared in onDestroy.
     */
    private ViewGroup contentView = null;
    /**
     * Set to true in every onCreate, so once any subclass has been created, the font is applied in
     * content, dialogs and toasts.
     */
    private static boolean customFontEnabled = false;
    /**
     * Makes the preference check in onCreate run once per process rather than once per activity.
     */
    private static boolean settingsChecked;
    private static Typeface font;
    /**
     * Prepended to layout names by findResourceId; it is changed only through setResourcePrefix.
     */
    private static String resourcePrefix = "";
    /**
     * Display mode: 2 reshapes, 3 reverses, and any other value shows text unchanged; 1 is the
     * stored default. It is package-private so LanguageChoiceListener can set it.
     */
    static int persianSetting;

    /**
     * Looks up the prefixed name first and falls back to the bare name. For example, prefix
     * "large_" and name "main" try large_main, then main. Returns 0 when neither exists, as
     * getIdentifier does.
     */
    private int findResourceId(String resourceType, String resourceName, String prefix)
    {

        int result = getResources().getIdentifier(prefix + resourceName, resourceType,
                getPackageName());
        if (result != 0)
            return result;
        return getResources().getIdentifier(resourceName, resourceType, getPackageName());
    }

    /**
     * Uses the font named by the _default_ui_font_name string, and falls back to Nazanin.ttf if
     * reading that string throws.
     */
    private Typeface loadDefaultFont()
    {

        Typeface result;
        try {
            result = loadFont(getString(R.string._default_ui_font_name));
        } catch (Exception e) {
            return loadFont("Nazanin.ttf");
        }
        return result;
    }

    /*
	 * Try to load font; if the font cannot be found then it loads a default font instead of throwing an exception
	 */
    public final Typeface loadFont(String fontName)
    {

        // On any failure the name is switched to Nazanin.ttf and the load is retried, so the
        // method returns only after an asset font has loaded.
        while (true) {
            try {
                return Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
            } catch (Exception e) {
                fontName = "Nazanin.ttf";
            }
        }
    }

    final public String getTransformedString(int resourceId)
    {

        return transformText(getString(resourceId)).toString();
    }

    final public CharSequence getTransformedText(int resourceId)
    {

        return transformText(getText(resourceId));
    }

    /*
	 * Transforms the given text input according to the user's Persian option setting
	 */
    public static CharSequence transformText(CharSequence input)
    {

        CharSequence result;
        // For example, with mode 3 the text "abc" comes back as "cba"; mode 2 hands the text to
        // PersianReshaper.
        switch (persianSetting) {
            case 2:
                result = PersianReshaper.reshape(input);
                break;
            case 3:
                result = new StringBuffer(input).reverse();
                break;
            default:
                result = input;
                break;
        }

        return result;
    }

    /**
     * A zero resource id leaves out the message or that button. allowDismiss controls both
     * back-key cancel and outside-touch cancel.
     */
    final public void showConfirmDialog(int message, int yesText, int noText,
                                        DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener,
                                        boolean allowDismiss)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (message != 0) builder.setMessage(getTransformedText(message));
        if (yesText != 0) builder.setPositiveButton(getTransformedText(yesText), yesListener);
        if (noText != 0) builder.setNegativeButton(getTransformedText(noText), noListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(allowDismiss);
        dialog.setCanceledOnTouchOutside(allowDismiss);
        dialog.show();

        // apply custom font if needed
        if (customFontEnabled) {
            // Applied after show() because the dialog's views exist only from then on. The text
            // was already transformed above, so this only sets the typeface; gravity 0 keeps the
            // laid-out alignment.
            applyFontAndGravity(dialog.findViewById(android.R.id.content).getRootView(), 0);
        }
    }

    final public void showLayoutToast(String toastLayoutName, CharSequence text)
    {

        showToast(getLayoutId(toastLayoutName), text);
    }

    final public void showLayoutToastRes(String toastLayoutName, int textId)
    {

        showToast(getLayoutId(toastLayoutName), getText(textId));
    }

    /**
     * Inflates the given layout, which must contain a TextView with id toast_text, and shows it
     * centered for the short duration.
     */
    private void showToast(int toastLayoutId, CharSequence text)
    {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(toastLayoutId, null);

        // set the text in the view
        TextView tv = (TextView) layout.findViewById(R.id.toast_text);
        // The text is transformed here, once, so callers pass it untransformed.
        tv.setText(transformText(text));
        if (customFontEnabled) tv.setTypeface(font);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Resolves a layout by name through findResourceId with the shared prefix; returns 0 if no
     * layout matches.
     */
    final public int getLayoutId(String layoutName)
    {

        return findResourceId("layout", layoutName, resourcePrefix);
    }

    final public void setLayoutByName(String layoutName)
    {

        setContentView(findResourceId("layout", layoutName, resourcePrefix));
    }

    /**
     * Rewrites each TextView's text in place, so a tree must be walked only once; each
     * setContentView call walks only its new root.
     */
    private void applyFont(View view)
    {
        // if it is a view group then recursively loop through its children
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
        // if it is a TextView class then transform its text and set the typeface
        else if (view instanceof TextView) {
            ((TextView) view).setText(transformText(((TextView) view).getText()));
            if (customFontEnabled) ((TextView) view).setTypeface(font);
        }
    }

    /**
     * Sets the typeface on every TextView under view but leaves the text alone; a positive gravity
     * is also applied to each one.
     */
    private void applyFontAndGravity(View view, int gravity)
    {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFontAndGravity(group.getChildAt(i), gravity);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
            if (gravity > 0) ((TextView) view).setGravity(gravity);
        }
    }

    /**
     * Finishes this activity and relaunches it with its original intent, so onCreate runs again
     * and new layouts use the current Persian mode.
     */
    final public void restart()
    {

        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * Works depth first over the whole tree, detaching background callbacks and clearing drawables
     * so the destroyed activity's views stop holding them. Errors at each step are caught, so one
     * failing view does not stop the rest.
     */
    private void recycleView(View view)
    {
        if (view != null) {
            if (view.getBackground() != null) view.getBackground().setCallback(null);
            try {
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        recycleView(viewGroup.getChildAt(i));
                    }
                }
            } catch (Exception e) {
            }
            try {
                view.setBackgroundDrawable(null);
            } catch (Exception e) {
            }
            try {
                ImageView img = (ImageView) view;
                img.setImageDrawable(null);
                img.setBackgroundDrawable(null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();

        // Runs after super.onDestroy; clearing the field drops this activity's reference to the
        // tree.
        recycleView(contentView);
        contentView = null;
        System.gc();
    }

    @Override
    protected void onPause()
    {

        super.onPause();
        System.gc();
        // defined here to override the event
    }

    @Override
    protected void onResume()
    {

        System.gc();

        // defined here to override the event

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // load the default font if no custom font is already speicifed

        if (font == null) font = loadDefaultFont();

        // The font is loaded once per process because the field is static; customFontEnabled is
        // then switched on for all activities.
        customFontEnabled = true;

        if (!settingsChecked) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getBaseContext());
            boolean hasSetting = sharedPreferences.getBoolean("PersianSettingHasRun", false);
            // With a saved choice, or on Ice Cream Sandwich and later, the stored mode is read
            // (default 1) and no prompt is shown.
            if (hasSetting || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                persianSetting = sharedPreferences.getInt("PersianSetting", 1);
            } else {
                // this is the first time the user has run the app, so let's make them make a preference decision!
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getTitle());
                builder.setCancelable(false);
                builder.setInverseBackgroundForced(true);
                ListView listView = new ListView(this);
                // The same sentence is shown plain, reshaped and reversed. The tapped position 0,
                // 1 or 2 becomes mode 1, 2 or 3 in LanguageChoiceListener.
                String[] items = new String[]{"این متن را درست می بینم", PersianReshaper.reshape("این متن را درست می بینم")
                        .toString(), new StringBuffer("این متن را درست می بینم").reverse()
                        .toString(),};
                listView.setAdapter(new TypefaceListAdapter(this, items));
                builder.setView(listView);
                AlertDialog dialog = builder.create();
                // The listener receives the dialog so it can dismiss it before restarting the
                // activity.
                listView.setOnItemClickListener(new LanguageChoiceListener(this, dialog));
                dialog.show();
            }
            // Set even while the picker is still open, so later activities in this process do not
            // prompt again.
            settingsChecked = true;
        }
    }

    /*
	 * An overridden version of the setContentView method so that we can apply persian options and custom fonts to the new content as it is set
	 */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {

        super.setContentView(view, params);

        // Kept for recycleView in onDestroy; the tree is walked when the mode reshapes or reverses
        // text or the font is enabled.
        contentView = (ViewGroup) view;
        if (persianSetting > 1 || customFontEnabled) applyFont(contentView);
    }

    @Override
    public void setContentView(int layoutResourceId)
    {

        // Inflated without a parent so the root can go through setContentView(View), which applies
        // the font and mode.
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(layoutResourceId, null);
        setContentView(view);

    }

    @Override
    public void setContentView(View view)
    {

        super.setContentView(view);
        contentView = (ViewGroup) view;
        if (persianSetting > 1 || customFontEnabled) applyFont(contentView);
    }

    public static void setResourcePrefix(String prefix)
    {

        resourcePrefix = prefix;
    }

    public static int getPersianSetting()
    {

        return persianSetting;
    }

    public static Typeface getFont()
    {

        return font;
    }
}
