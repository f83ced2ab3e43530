/*
 * Shows one content page. The static Model M, set before launch, supplies the title and the rows
 * for textRowAddapter, along with search-highlight text and a paragraph-only flag taken from
 * intent extras or restored state. The static context keeps a single open instance by finishing
 * the previous one. A banner ad loads when the magnet ads type is configured.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.SDTCOStyle.Layers.Model;
import com.dordetro.sdk.MagnetMobileBannerAd;
import com.dordetro.sdk.MagnetSDK;

public class PageActivity extends SDTCOActivity {

    /**
     * Holds the live instance; each onCreate finishes the previous one before replacing it.
     */
    static Context context = null;
    static boolean animRight = false;
    /**
     * Read in onCreate through M.Text and M.e.Page, so it must be set before the activity starts.
     */
    public static Model M;

    ListView listView;

    @Override
    public void finish() {
        super.finish();
    }

    static String BUNDLE_COLOR_SEARCH = "search_bundle";
    static String BUNDLE_ONLY_SEARCH = "search_parag_bundle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SetLayout(R.layout.activity_page);

        if (context != null)
            ((Activity) context).finish();
        context = this;

        // The base onCreate receives true when this page is not yet bookmarked.
        boolean OnBookmarks = false;
        if (!Config.CheckExistBookmark(this, M))
            OnBookmarks = true;

        super.onCreate(savedInstanceState, OnBookmarks);

        setTitleSDTCO(getTitleSDTCO());

        String ColorSearch = "";
        boolean OnlySearchParag = false;
        // On a fresh start, missing extras leave the search text empty and the flag false. After
        // recreation, both values come from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {

                ColorSearch = "";

            } else {

                ColorSearch = extras.getString(BUNDLE_COLOR_SEARCH);
                if (extras.containsKey(BUNDLE_ONLY_SEARCH))
                    OnlySearchParag = extras.getBoolean(BUNDLE_ONLY_SEARCH);

            }
        } else {
            ColorSearch = (String) savedInstanceState.getSerializable(BUNDLE_COLOR_SEARCH);
            OnlySearchParag = savedInstanceState.getBoolean(BUNDLE_ONLY_SEARCH);
        }


        listView = (ListView) findViewById(R.id.About_mainListView);
        Config.SetListScrollMode(listView);
        setTitleSDTCO(M.Text);

        textRowAddapter adap = new textRowAddapter(this, M.e.Page, ColorSearch, OnlySearchParag);

        listView.setAdapter(adap);

        if (Extensions.getAdsType() == Extensions.AdsType.magnet) {
            MagnetSDK.initialize(this);
            MagnetSDK.getSettings().setTestMode(Extensions.AdsIsTestMode());
            FrameLayout frame_magnet = (FrameLayout) findViewById(R.id.magent_frame);
            MagnetMobileBannerAd magnet = MagnetMobileBannerAd.create(this);
            magnet.load(Extensions.getMagnetToken(), frame_magnet);
        }
    }

    /**
     * Saves the launch intent's extras rather than any changed state, so recreation sees the
     * original values; a missing flag is stored as false.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_COLOR_SEARCH, getIntent().getStringExtra(BUNDLE_COLOR_SEARCH));
        outState.putBoolean(BUNDLE_ONLY_SEARCH, getIntent().getBooleanExtra(BUNDLE_ONLY_SEARCH, false));
    }

}
