/*
 * Shows a nested table of contents read from binary asset files and opens pages or search scopes
 * from it. loadIndex fills the 1-based entries array and the 0-based titles list from one section
 * file. The filter box narrows the titles into displayTitles and displayIndices, which the adapter
 * shows; displayIndices maps each shown row back to its title index. Opening an entry with a
 * non-zero subIndex pushes the caption onto breadcrumbs and loads that section, and back reloads
 * the parent section named in the file header and pops a caption. When the screen is started with
 * CalledFromSearch, a leaf returns a search scope to the caller instead of opening the page.
 */
package com.welmenex.parnian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parnian.ahlebait.R;
import com.welmenex.parnian.util.AppConfig;
import com.welmenex.parnian.util.TextDecoder;

import ir.privavik.AdvancedActivity;
import ir.privavik.MusicManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

public class IndexActivity extends AdvancedActivity implements AdapterView.OnItemClickListener
{
    ListView listView;

    IndexAdapter adapter;

    /**
     * Slot 0 is unused; entries[i] goes with titles.get(i - 1).
     */
    PageData[] entries;
    EditText filterInput;
    /**
     * Title indices of the rows that pass the filter, in list order; displayTitles holds the same
     * rows' text.
     */
    ArrayList displayIndices = new ArrayList();
    ArrayList displayTitles = new ArrayList();

    ArrayList titles = new ArrayList();
    /**
     * Captions of the levels above the current one, the top level first.
     */
    private Stack breadcrumbs;

    /**
     * Parent section read from the current file's header; 0 means the top level, where back leaves
     * the screen.
     */
    private int sectionId;
    private int entryCount;

    private boolean leaving;
    private TextView captionView;

    /**
     * Returns true whenever a parent exists, so the back key is consumed even if reloading the
     * parent throws.
     */
    private boolean goBack()
    {
        boolean ret = false;

        if (sectionId != 0) {
            try {
                loadIndex(sectionId);

                if (!breadcrumbs.isEmpty()) {
                    String crumb = (String) breadcrumbs.pop();
                    captionView.setText(crumb);
                }
            }
            catch (Exception e) {}
            ret = true;
        }
        return ret;
    }

    static void applyFilter(IndexActivity activity)
    {
        activity.displayTitles.clear();
        activity.displayIndices.clear();

        // Only the filter is normalized; titles are matched as decoded. An empty filter matches
        // every title.
        String filter = TextDecoder.normalize(activity.filterInput.getText().toString());
        for (int i = 0; i < activity.titles.size(); i++) {
            if (((String) activity.titles.get(i)).contains(filter)) {
                activity.displayTitles.add((String) activity.titles.get(i));
                // The position in titles is kept so that a click on a filtered row still finds its
                // entry.
                activity.displayIndices.add(Integer.valueOf(i));
            }
        }

        activity.adapter.notifyDataSetChanged();
    }

    /**
     * position is an entries index, one more than the title index.
     */
    void openSearchResult(int position)
    {
        String target = getTransformedString(R.string._search_in) + " ";

        int i = 1;
        if (breadcrumbs.size() > 1) {
            // Starts at 1, so the first breadcrumb, the top-level caption, is left out of the
            // label.
            for (i = 1; i < breadcrumbs.size(); ++i) {
                target += (String) breadcrumbs.get(i) + " : ";
            }
        }

        target += (sectionId == 0 ? "" : captionView.getText() + " : ");
        target += (String) titles.get(position - 1);

        Intent intent = new Intent();
        intent.putExtra("SearchTargetString", target);

        // A subIndex of 0 marks a leaf.
        if (entries[position].subIndex == 0) {
            intent.putExtra("SearchSinglePage", true);
            intent.putExtra("SearchPageNumber", entries[position].pageNumber);
        }
        else {
            intent.putExtra("SearchMultiPage", true);
            intent.putExtra("SearchMultiPageStart", entries[position].pageNumber);
            // A section's range runs to the page before the next entry, and the last entry runs to
            // the last page; for starts 20 and 35 the range is 20 to 34.
            intent.putExtra("SearchMultiPageEnd", ((position < entryCount) ? entries[position + 1].pageNumber - 1 : AppConfig.pageCount));
        }

        // When called from search, the scope is returned as the result; otherwise a new search
        // screen is opened with it.
        if (getIntent().getBooleanExtra("CalledFromSearch", false)) {
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            intent.setClass(this, SearchActivity.class);
            startActivity(intent);
        }
    }

    private void loadIndex(int sectionNumber) throws IOException
    {
        //now read index file
        entries = null;
        displayTitles.clear();
        titles.clear();

        byte[] txt = new byte[1024];

        // File layout: two unsigned shorts (entry count, parent section), then per entry a
        // separator byte, title bytes, and two unsigned shorts.
        InputStream ins = getAssets().open("idx/idx" + sectionNumber);
        DataInputStream din = new DataInputStream(ins);

        entryCount = din.readUnsignedShort();
        sectionId = din.readUnsignedShort();

        int ch, i, len;
        entries = new PageData[entryCount + 1];

        i = 0;
        do {
            din.read(); // skip separator byte
            len = 0;

            // title bytes run up to the 182 terminator
            do {
                ch = din.read();
                // Bytes beyond 1024 are dropped, but reading continues until the terminator.
                if (len < 1024) {
                    txt[len++] = (byte) ch;
                }
            }
            while (ch != 182);

            // len counts the terminator, so len - 1 bytes are copied without it.
            entries[++i] = new PageData(this, len);
            System.arraycopy(txt, 0, entries[i].data, 0, len - 1);

            titles.add(TextDecoder.decode(entries[i].data, 0, len - 2, getPersianSetting()));
            // The page number, then the sub-section file number, which is 0 for a leaf.
            entries[i].pageNumber = din.readUnsignedShort();
            entries[i].subIndex = din.readUnsignedShort();
        }
        while (i < entryCount);

        ins.close();

        // Clearing the filter fires the watcher added in onCreate, even when the box is already
        // empty.
        filterInput.setText("");
        filterInput.clearFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        leaving = true;
        setLayoutByName("_index");

        listView = (ListView) findViewById(R.id.index_list);
        captionView = (TextView) findViewById(R.id.index_caption);
        captionView.setFocusable(true);

        captionView.setFocusableInTouchMode(true);
        captionView.setMarqueeRepeatLimit(-1);
        captionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        captionView.setSelected(true);
        captionView.setSingleLine(true);
        captionView.setHorizontallyScrolling(true);

        filterInput = (EditText) findViewById(R.id.index_filter);
        filterInput.addTextChangedListener(new IndexSearchWatcher(this));

        adapter = new IndexAdapter(this);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);

        breadcrumbs = new Stack();

        try {
            // Runs last because loadIndex clears the filter box, which needs the watcher and
            // adapter set up first.
            loadIndex(1);
        }
        catch (Exception e) {}
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // displayIndices gives the title index; adding 1 gives the entries index.
        if (entries[(Integer) displayIndices.get(position) + 1].subIndex == 0) {
            if (getIntent().getBooleanExtra("CalledFromSearch", false)) {
                openSearchResult((Integer) displayIndices.get(position) + 1);
            }
            else {
                Intent i = new Intent(this, ContentActivity.class);
                i.putExtra("PageNumber", entries[(Integer) displayIndices.get(position) + 1].pageNumber);
                startActivity(i);
            }
        }
        else {
            try {
                // The old caption is pushed before the caption changes to the chosen title, so
                // goBack can restore it.
                breadcrumbs.push(captionView.getText().toString());
                captionView.setText((String) titles.get((Integer) (displayIndices.get(position))));

                loadIndex(entries[(Integer) displayIndices.get(position) + 1].subIndex);
                listView.startLayoutAnimation();
            }
            catch (Exception e) {}
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goBack()) {
                return true;
            }
            else {
                leaving = true;
            }
        }

        return super.onKeyDown(keyCode, event);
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
    protected void onResume()
    {
        super.onResume();
        leaving = false;
        MusicManager.playMusic(getApplicationContext());
    }
}
