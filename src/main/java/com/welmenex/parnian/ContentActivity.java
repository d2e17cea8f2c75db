/*
 * Shows one numbered page of content in a scrolling column and lets the reader move between pages,
 * copy or share text, and open or share images. loadPage clears the column and hands the page
 * number and animation code to a PageLoadTask. The static helpers addTextView and addImageView
 * append views to pageContainer using the font, size, colour and search string held in fields, and
 * restoreScrollPosition turns highlightPos and contentLength into a scroll offset. Paging changes
 * pageNumber first and then starts an out-animation whose listener is set in onCreate. Long
 * presses store the pressed view in longClickedView, which the dialogs and share helpers read
 * later, and onPause saves the page and scroll offset in default shared preferences.
 */
package com.welmenex.parnian;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.parnian.ahlebait.R;
import com.welmenex.parnian.util.AppConfig;

import ir.privavik.FontDialog;
import ir.privavik.MusicManager;
import ir.privavik.SoundPlayer;
import ir.privavik.SwipeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContentActivity extends SwipeActivity implements View.OnClickListener, View.OnLongClickListener
{
    TextView caption;
    /**
     * Vertical column built in code and placed inside scrollView; each page's views are added to
     * it, and loadPage removes them all before loading another page.
     */
    LinearLayout pageContainer;
    ScrollView scrollView;

    /**
     * Text style read in applyPreferences and applied by addTextView to each text view it creates,
     * so a change takes effect only on the next page load.
     */
    Typeface typeface;
    int fontSize;
    int fontColor;
    /**
     * Total text length used by restoreScrollPosition as the divisor when converting highlightPos
     * into a share of the page height.
     */
    int contentLength;
    /**
     * Character offset of the search hit, set by loadPage; 0 means there is no hit to scroll to.
     */
    int highlightPos;
    /**
     * Last long-pressed view. Dialogs 0 and 2 and the text handlers cast it to TextView, and
     * dialog 1 and shareImage cast it to ImageView; this holds because onLongClick chooses the
     * dialog id from the view's type.
     */
    View longClickedView;

    Animation nextPageInAnim;
    Animation nextPageOutAnim;
    Animation prevPageInAnim;
    Animation prevPageOutAnim;

    /**
     * Search string from the intent; null turns highlighting off in addTextView.
     */
    String hilightString;
    SoundPlayer soundPlayer;

    /**
     * Current page. Values outside 1..AppConfig.pageCount are special pages: the navigation bar is
     * hidden and nextPage and previousPage refuse to move.
     */
    int pageNumber = 1;
    /**
     * True from onCreate until onResume, and again after a back press; while true, onPause leaves
     * the music playing.
     */
    private boolean leaving;
    SharedPreferences prefs;

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.content_home_btn:
                // Finishing first keeps this page off the back stack under the main menu.
                finish();
                startActivity(new Intent(this, Parnian.class));
                break;
            case R.id.content_settings_btn:
                // Request code 1 is the value onActivityResult checks before reapplying
                // preferences.
                startActivityForResult(new Intent(this, SettingsActivity.class), 1);
                break;
            case R.id.content_next_page:
                nextPage();
                break;
            case R.id.content_previous_page:
                previousPage();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        leaving = true;

        setLayoutByName("_content");

        caption = (TextView) findViewById(R.id.content_caption);
        caption.setFocusable(true);
        caption.setFocusableInTouchMode(true);
        // A repeat limit of -1 loops the marquee without end; setSelected(true) lets it run, since
        // a marquee moves only while its view is selected or focused.
        caption.setMarqueeRepeatLimit(-1);
        caption.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        caption.setSelected(true);
        caption.setSingleLine(true);
        caption.setHorizontallyScrolling(true);

        scrollView = (ScrollView) findViewById(R.id.content_scroll);
        pageContainer = new LinearLayout(this);
        // Height wraps the content, so after layout getHeight is the full page height that
        // restoreScrollPosition scales.
        pageContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pageContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pageContainer);

        this.findViewById(R.id.content_next_page).setOnClickListener(this);
        this.findViewById(R.id.content_previous_page).setOnClickListener(this);
        this.findViewById(R.id.content_home_btn).setOnClickListener(this);
        this.findViewById(R.id.content_settings_btn).setOnClickListener(this);

        prevPageInAnim = AnimationUtils.loadAnimation(this, R.anim._content_prev_page_in);

        prevPageOutAnim = AnimationUtils.loadAnimation(this, R.anim._content_prev_page_out);
        prevPageOutAnim.setAnimationListener(new ContentFadeOutListener(this));

        nextPageInAnim = AnimationUtils.loadAnimation(this, R.anim._content_next_page_in);

        nextPageOutAnim = AnimationUtils.loadAnimation(this, R.anim._content_next_page_out);
        nextPageOutAnim.setAnimationListener(new ContentFadeInListener(this));

        try {
            // Defaults to page 1 when no extra is given.
            pageNumber = getIntent().getIntExtra("PageNumber", 1);
        }
        catch (Exception e) {}
        try {
            // Null when the extra is absent, which disables highlighting.
            hilightString = getIntent().getStringExtra("HilightString");
        }
        catch (Exception e) {}

        // Out-of-range pages hide navigation, because nextPage and previousPage would refuse to
        // move anyway.
        if (pageNumber <= 0 || pageNumber > AppConfig.pageCount) {
            findViewById(R.id.content_tools_layout).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.content_tools_layout).setVisibility(View.VISIBLE);
        }

        // Must come after the view setup, because it sets scrollView's colour and loadPage clears
        // pageContainer.
        applyPreferences();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        soundPlayer = new SoundPlayer(this);
    }

    private void applyPreferences()
    {
        // Kept in a field because restoreScrollPosition and onPause use it as well.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        typeface = loadFont(prefs.getString("ContentFontName", "Nazanin.ttf"));

        fontColor = prefs.getInt("ContentFontColor", getResources().getColor(R.color._default_content_font_color));
        fontSize = prefs.getInt("ContentFontSize", getResources().getInteger(R.integer._default_content_font_size));
        scrollView.setBackgroundColor(prefs.getInt("ContentBackColor", Color.WHITE));

        // The highlight position comes from the intent until the page changes. A reload from
        // settings on the hit's page therefore scrolls back to the search hit rather than the
        // current spot.
        loadPage(pageNumber, this.getIntent().getIntExtra("HilightPos", 0), 0);
    }

    /**
     * Dialog ids: 0 is the text actions, 1 is the image actions, 2 is an editable copy of the
     * long-pressed text. Any other id gets null. showDialog caches by id, so the content is built
     * only on first use of each id; id 2 is removed before each showing, so it holds the current
     * text.
     */
    @Override
    protected Dialog onCreateDialog(final int id)
    {
        final FontDialog dialog = new FontDialog(this);
        dialog.setTextMode(getPersianSetting());
        FontDialog.setFont(getFont());
        dialog.setCanceledOnTouchOutside(true);
        final DialogButtonClickListener listener = new DialogButtonClickListener(this, dialog);

        switch (id) {
            case 0: // _content_text_dialog
                dialog.setContentView(getLayoutId("_content_text_dialog"));
                dialog.findViewById(R.id.content_text_share).setOnClickListener(listener);
                dialog.findViewById(R.id.content_text_copy).setOnClickListener(listener);
                dialog.findViewById(R.id.content_text_select).setOnClickListener(listener);
                break;
            case 1: // _content_image_dialog
                dialog.setContentView(getLayoutId("_content_image_dialog"));
                dialog.findViewById(R.id.content_image_share).setOnClickListener(listener);
                dialog.findViewById(R.id.content_image_open).setOnClickListener(listener);
                break;
            case 2: // _content_edit_dialog
                dialog.setContentView(getLayoutId("_content_edit_dialog"));
                EditText selectionEdit = (EditText) dialog.findViewById(R.id.content_selection_edit);
                // Copies the whole pressed text into an editable field so the user can trim it;
                // copy and share then use what is left in the field.
                selectionEdit.setText(((TextView) longClickedView).getText(), TextView.BufferType.EDITABLE);
                DialogTextClickListener textListener = new DialogTextClickListener(this, selectionEdit, dialog);
                dialog.findViewById(R.id.content_selection_copy).setOnClickListener(textListener);
                dialog.findViewById(R.id.content_selection_share).setOnClickListener(textListener);
                break;
            default:
                return null;
        }

        return dialog;
    }

    /**
     * Routes the buttons of dialogs 0 and 1: image buttons write the pressed image to a file, and
     * text buttons act on the pressed view's whole text.
     */
    static void onDialogButtonClick(ContentActivity activity, View view)
    {
        switch (view.getId()) {
            case R.id.content_image_open:
                activity.shareImage(false);
                break;
            case R.id.content_image_share:
                activity.shareImage(true);
                break;
            case R.id.content_text_copy:
                activity.copyText(((TextView) activity.longClickedView).getText());
                break;
            case R.id.content_text_share:
                activity.shareText(((TextView) activity.longClickedView).getText());
                break;
            case R.id.content_text_select:
                activity.removeDialog(2);
                activity.showDialog(2);
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the EditText's current contents, so only the text the user kept after editing is
     * copied or shared.
     */
    static void onSelectionButtonClick(ContentActivity activity, View view, EditText text)
    {
        switch (view.getId()) {
            case R.id.content_selection_copy:
                activity.copyText(text.getText());
                break;
            case R.id.content_selection_share:
                activity.shareText(text.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * With share true the image goes out through a chooser; with false it opens in a viewer.
     * Either way the asset is decoded and re-encoded as JPEG into one fixed file in external
     * storage, overwritten on each call. An IOException only prints a stack trace, so the user
     * gets no message.
     */
    private void shareImage(boolean share)
    {
        try
        {
            ImageView imageView = (ImageView) longClickedView;
            // The tag holds the asset path that addImageView stored after loading the image.
            InputStream stream = getAssets().open(imageView.getTag().toString());
            Bitmap bmp = BitmapFactory.decodeStream(stream);
            stream.close();
            File file = new File(Environment.getExternalStorageDirectory(), "parnian_image_share.jpg");
            FileOutputStream fOut = new FileOutputStream(file);
            // Quality 90 of 100 for JPEG. The stream is closed before the viewer or share target
            // reads the file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.close();

            if (share) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/jpeg");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
            else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(file), "image/jpeg");
                startActivity(i);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void shareText(CharSequence text)
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    private void copyText(CharSequence text)
    {
        // Before API 11 only the text clipboard exists; from API 11 the content ClipboardManager
        // takes a ClipData carrying a label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
        else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }

        showLayoutToastRes("_toast", R.string._content_text_copied_toast);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Setting leaving stops onPause from pausing the music as this screen closes, and the
            // page's sound is stopped.
            leaving = true;
            soundPlayer.stop();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Stored before the dialog opens, because onCreateDialog and the button handlers read it.
        longClickedView = view;

        if (view instanceof TextView) {
            showDialog(0);
        }
        else if (view instanceof ImageView) {
            showDialog(1);
        }
        else {
            // Other views return false, so the long press is not consumed.
            return false;
        }
        return true;
    }

    /** Method is used To change current page
     * @param pageNumber : Destination page number to load
     * @param highlightPos : Position to highlight
     * @param animationCode : Page-in animation played once loaded: 1 previous, 2 next, other none
     */
    final void loadPage(int pageNumber, int highlightPos, int animationCode)
    {
        // The pageNumber field is not set here; nextPage and previousPage change it beforehand,
        // and applyPreferences passes the current page.
        this.highlightPos = highlightPos;
        // Old views go at once, leaving the column empty until the task adds the new page.
        pageContainer.removeAllViews();

        PageLoadTask pageLoader = new PageLoadTask(this);
        // The task receives the page number and the animation code, in that order.
        pageLoader.execute(new Integer[] { pageNumber, animationCode });
    }

    static void changePage(ContentActivity activity, int pageNumber, int animationCode)
    {
        // With the extra removed, a later applyPreferences reload gets the default 0 from
        // getIntExtra instead of the old search hit.
        activity.getIntent().removeExtra("HilightPos");
        activity.loadPage(pageNumber, 0, animationCode);
    }

    static void restoreScrollPosition(ContentActivity activity)
    {
        // A positive highlightPos takes priority; otherwise the saved position is restored only
        // when the page stored by onPause is this page.
        if (activity.highlightPos > 0) {
            // The hit's share of the page text gives its share of the height. For example,
            // highlightPos 50 with contentLength 200 and a height of 4000 gives 1000.
            int scrollY = (int) ((double) activity.highlightPos / activity.contentLength * activity.pageContainer.getHeight());
            // Posted to the scroll view's queue, so the scroll runs after the layout that is
            // pending.
            activity.scrollView.post(new ScrollToPositionRunnable(activity, scrollY));
        }
        else if (activity.prefs.getInt("LastPageNumber", 1) == activity.pageNumber) {
            activity.scrollView.post(new RestoreScrollRunnable(activity));
        }
    }

    static void addTextView(ContentActivity activity, String text)
    {
        // Inflated without a parent; pageContainer supplies the layout params when the view is
        // added.
        TextView view = (TextView) activity.getLayoutInflater().inflate(activity.getLayoutId("_content_text"), null);
        view.setTypeface(activity.typeface);
        view.setTextSize(activity.fontSize);
        view.setTextColor(activity.fontColor);
        view.setAutoLinkMask(Linkify.ALL);
        view.setLinksClickable(true);
        // setText also runs the filters, so text longer than 263000 characters is cut to that
        // length.
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(263000)});

        if (activity.hilightString != null) {
            Spannable spannable = new SpannableString(text);
            // highlight every occurrence of the searched string
            for (int index = text.indexOf(activity.hilightString, 0); index >= 0; index = text.indexOf(activity.hilightString, index + 1)) {
                spannable.setSpan(new BackgroundColorSpan(activity.getResources()
                        .getColor(R.color._default_search_result_color)), index, activity.hilightString.length() + index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            view.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        else {
            view.setText(text);
        }

        view.setOnLongClickListener(activity);
        activity.pageContainer.addView(view);
    }

    static void addImageView(ContentActivity activity, String name)
    {
        ImageView view = (ImageView) activity.getLayoutInflater().inflate(activity.getLayoutId("_content_image"), null);
        try {
            String path = "ix/i" + name + ".bin";
            InputStream stream = activity.getAssets().open(path);
            view.setImageDrawable(Drawable.createFromStream(stream, null));
            stream.close();
            // The tag is set only after a successful load, so on a failed open the view is still
            // added, with no image and no tag.
            view.setTag(path);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        view.setOnLongClickListener(activity);
        activity.pageContainer.addView(view);
    }

    @Override
    public final void onSwipeForward()
    {
        nextPage();
    }

    private void nextPage()
    {
        // Moves only from pages 1..pageCount-1, so the last page and the special pages stay put.
        // The number is raised before the out-animation starts, so it is already in place when the
        // animation's listener is called.
        if (pageNumber < AppConfig.pageCount && pageNumber > 0) {
            pageNumber++;
            pageContainer.startAnimation(nextPageOutAnim);
        }
    }

    private void previousPage()
    {
        // Moves only from pages 2..pageCount; page 1 and the special pages stay put.
        if (pageNumber > 1 && pageNumber <= AppConfig.pageCount) {
            pageNumber--;
            pageContainer.startAnimation(prevPageOutAnim);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Music is paused only when the activity is being covered, not when it is leaving.
        if (!leaving) {
            MusicManager.pauseMusic();
        }

        // restoreScrollPosition compares LastPageNumber with the current page on a later load.
        prefs.edit().putInt("LastScrollPosition", scrollView.getScrollY()).commit();
        prefs.edit().putInt("LastPageNumber", pageNumber).commit();

        // Written back into the intent, so onCreate reads the current page if the activity is
        // created again from this intent.
        getIntent().putExtra("PageNumber", pageNumber);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        leaving = false;
        MusicManager.playMusic(getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                applyPreferences();
            }
        }
    }

    @Override
    public final void onSwipeBackward()
    {
        previousPage();
    }

}
