/*
 * Runs the home screen, which shows either a web site in a WebView or a list of rows parsed from
 * bundled JSON, chosen by whether the configured site URL contains "http:". onCreate first acts on
 * a push payload in the launch intent, shows the splash once, and records a "path" query parameter
 * from a VIEW intent. If the static model list is empty, DownloadTask fills the model, menu and
 * header lists in the background and then calls RefreshListView; otherwise RefreshListView runs at
 * once. The static lists, splash flag and music player are shared across instances and are reset
 * when exit is confirmed.
 */
package app.welletec.alhydryh2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.SDTCO.Permissions.PermissionsManager;
import com.SDTCOStyle.Layers.Model;
import com.SDTCOStyle.Layers.Parser;
import com.SDTCOStyle.textView;
import com.dordetro.sdk.MagnetMobileBannerAd;
import com.dordetro.sdk.MagnetSDK;

import ir.adad.client.Adad;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SDTCOActivity {

    /**
     * Set to the newest instance in onCreate; the listeners, dialogs and isOnline below all go
     * through it.
     */
    public static Context context = null;
    /**
     * Filled by DownloadTask. An empty list in onCreate triggers a reload, so a list left by an
     * earlier instance is reused without reparsing.
     */
    public static List<Model> listModel = new ArrayList<>();
    /**
     * Reassigned three times by DownloadTask and ends up holding the header file's parser.
     */
    public static Parser parser;
    /**
     * Static, so the splash shows once until the exit handler in finish sets it back to false.
     */
    public static boolean showedSplash = false;
    /**
     * Assigned only when a VIEW intent carries a non-empty "path" parameter; nothing here resets
     * it.
     */
    public static String IntentPath = "";
    ProgressDialog progressDialog;
    private WebView webview = null;
    private ListView listView = null;
    /**
     * One player shared by all instances; Play releases any earlier one before creating its
     * replacement.
     */
    static MediaPlayer player = null;

    boolean IsSiteNema() {
        return Extensions.getURLSiteNema().toLowerCase().contains("http:");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SetLayout(R.layout.activity_main);
        super.onCreate(savedInstanceState, true);

        context = this;

        //handle intent of  intent.getExtras() or null
        Intent intentCheshmak = getIntent();
        // The push payload is a JSON string under the extra key. Only the first key found among
        // intent, dialog and toast is acted on, so a payload holding both intent and toast only
        // opens the URL.
        if (intentCheshmak != null && intentCheshmak.getExtras() != null) {
            try {
                String data = intentCheshmak.getExtras().getString("me.cheshmak.data");

                if (data != null && data.length() != 0) {
                    JSONObject json = new JSONObject(data);

                    if (json.has("intent")) {

                        String strlast = json.getString("intent");

                        Config.OpenURL(context, strlast);

                    } else if (json.has("dialog")) {

                        JSONObject dialog = json.getJSONObject("dialog");
                        String text = dialog.getString("text");
                        String title = dialog.getString("title");
                        Config.showConfirm(title, text, context);

                    } else if (json.has("toast")) {

                        String toast = json.getString("toast");
                        Config.showToastDefault(context, toast);

                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; startup continues.
                e.printStackTrace();
            }
        }

        if (!showedSplash) {

            showedSplash = true;
            Config.Splash(context);

        }

        // In site mode the menu view is hidden unless the header option is enabled.
        if (IsSiteNema() && !Extensions.ShowHeader()) {
            findViewById(R.id.menu).setVisibility(View.GONE);
        }

        setTitle(getTitleSDTCO());
        try {

            Intent new_Intent = getIntent();
            String action = new_Intent.getAction();
            String data = new_Intent.getDataString();
            if (Intent.ACTION_VIEW.equals(action)) {
                if (data != null && data.length() > 5) {
                    String path = Uri.parse(data).getQueryParameter("path");
                    if (path != null && path.length() >= 1)
                        IntentPath = path;
                }
            }

        } catch (Exception e) {
            Log.e("ERORRR", e.getMessage());
        }


        // An empty list means nothing is loaded yet, so parsing runs on the parallel executor and
        // RefreshListView follows in onPostExecute. Otherwise the cached data is shown and the
        // start intent is handled right away.
        if (listModel.size() == 0)
            AsyncTaskCompat.executeParallel(new DownloadTask());
        else {
            RefreshListView();
            Config.runIntentStart(context);
        }

        // At most one ad SDK is initialised, chosen by the configured ads type; the banner loads
        // into the magent_frame view with the configured token.
        if (Extensions.getAdsType() == Extensions.AdsType.adad)
            Adad.initialize(getApplicationContext());
        else if (Extensions.getAdsType() == Extensions.AdsType.magnet) {
            MagnetSDK.initialize(this);
            MagnetSDK.getSettings().setTestMode(Extensions.AdsIsTestMode());
            FrameLayout frame_magnet = (FrameLayout) findViewById(R.id.magent_frame);
            MagnetMobileBannerAd magnet = MagnetMobileBannerAd.create(this);
            magnet.load(Extensions.getMagnetToken(), frame_magnet);
        }

    }

    /**
     * Returns false when no player exists yet or Play failed to open the asset.
     */
    public static boolean IsPlayingPlayer() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * Each call replaces the shared player with a new one reading the configured file from the
     * "medias" asset folder. On completion it calls Play again when repeat is on, or stops
     * otherwise. If the asset cannot be opened or read, the player is released and set to null.
     */
    void Play() {

        if (player != null)
            player.release();
        player = new MediaPlayer();
        player.setLooping(Extensions.MusicRepeat());

        try {
            AssetFileDescriptor afd = getAssets().openFd("medias/" + Extensions.Music());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (Extensions.MusicRepeat())
                        Play();
                    else StopPlayer();
                }
            });
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare is synchronous, so the calling thread waits until the file is ready; the
            // callers here run on the main thread.
            player.prepare();
            player.start();
        } catch (IOException e1) {
            player.release();
            player = null;
        }
    }

    /**
     * Stops playback without releasing the player; the next Play releases it.
     */
    public static void StopPlayer() {
        if (player != null && player.isPlaying())
            player.stop();
    }

    /**
     * Finds both views and shows only one of them. Site mode starts the page load through init;
     * list mode fills the list with the models that Config.getUnHides returns from listModel.
     */
    private void RefreshListView() {

        listView = (ListView) findViewById(R.id.listView1);
        webview = (WebView) findViewById(R.id.Web_WebView);

        if (IsSiteNema()) {
            //Site Nama
            listView.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            init();

        } else {
            //Model list
            listView.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            RowAdapter rowAddAdapter = new RowAdapter(this,
                    Config.getUnHides(listModel),
                    "");
            Config.SetListScrollMode(listView);
            listView.setAdapter(rowAddAdapter);

        }

        // Music, menu, header and splash start after either mode is set up, so they run again on
        // every call.
        Play();

        SetMenu();
        SetHeader();

        Config.startSplash(this);

    }

    /**
     * Depends on the static context assigned in onCreate; a connection that is still being
     * established also counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Shows a dialog with two buttons: WiFi opens the system Wi-Fi settings through
     * Config.OpenURL, and retry calls init, which checks the network again and can bring this
     * dialog back.
     */
    private void checkOnline() {
        if (!isOnline()) {

            List<Pair<String, View.OnClickListener>> Btns = new ArrayList<>();

            Btns.add(new Pair<String, View.OnClickListener>("WiFi", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Config.OpenURL(context, "{|android.settings.WIFI_SETTINGS|com.android.settings}");
                }
            }));

            Btns.add(new Pair<String, View.OnClickListener>("تلاش مجدد", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    init();
                }
            }));

            Config.showQuest("دسترسی به شبکه", "دسترسی به شبکه فعال نیست\nتنظیمات شبکه بررسی شود.", context, Btns);
        }
    }

    /**
     * Attached to the progress dialog in init. Touching outside is disabled, so cancelling it (for
     * example with the back key) stops the page load and shows the stop string.
     */
    DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            webview.stopLoading();
            Config.showToastDefault(context, context.getResources().getString(R.string.stop));
        }
    };

    /**
     * Returns early with the offline dialog when there is no network, so progressDialog and the
     * WebView clients are set only on a connected run. Otherwise it builds the progress dialog,
     * enables JavaScript and plugins, applies optional zoom, attaches the clients and loads the
     * configured URL.
     */
    void init() {

        if (!isOnline()) {
            checkOnline();
            return;
        }

        // ProgressDialog.show displays the dialog immediately; its content is then replaced by the
        // progress layout holding the configured waiting text.
        progressDialog = ProgressDialog.show(this, "Waiting", "Waiting", false, true);
        View view = LayoutInflater.from(this).inflate(R.layout.progress, null);
        textView txtp = (textView) view.findViewById(R.id.progress_txt);
        txtp.setText(Extensions.getWaitingText());

        progressDialog.setContentView(view);
        progressDialog.setOnCancelListener(cancel);
        progressDialog.setCanceledOnTouchOutside(false);

        webview = (WebView) findViewById(R.id.Web_WebView);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setJavaScriptEnabled(true);

        if (Extensions.Zoom()) {
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);
            // Below KitKat the single-column layout is forced; from KitKat on, overview mode and
            // wide viewport are re-checked, though the lines above already set them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (!webview.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN))
                    webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } else {
                if (!webview.getSettings().getLoadWithOverviewMode())
                    webview.getSettings().setLoadWithOverviewMode(true);
                if (!webview.getSettings().getUseWideViewPort())
                    webview.getSettings().setUseWideViewPort(true);
            }
        }

        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(false);
        webview.setWebViewClient(client);
        webview.setWebChromeClient(chroumClient);
        webview.loadUrl(Extensions.getURLSiteNema());
        webview.setDownloadListener(OldNew.downloadListinear(this));
    }

    @Override
    public void onBackPressed() {
        // In site mode the back key first walks the WebView history. With no history left it falls
        // through to finish, which asks for exit confirmation.
        if (IsSiteNema()) {
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
                return;
            }
        }


        finish();
    }


    WebViewClient client = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Closes the dialog that onPageStarted showed.
            progressDialog.dismiss();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // "https" URLs also contain "http" and load here. Others, such as "tel:123" or
            // "mailto:x", go to Config.OpenURL and skip both the progress dialog and the base
            // call.
            if (url.contains("http")) {
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            } else {
                Config.OpenURL(context, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {

            // A failure in stopLoading is swallowed so the dialog is still dismissed and the error
            // still reported.
            try {

                view.stopLoading();

            } catch (Exception e) {
            }
            progressDialog.dismiss();
            // Unsupported-scheme errors close the dialog without a toast; other errors show e.g.
            // "Err -2: description".
            if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME)
                Config.showToastDefault(context, "Err " + errorCode + ": " + description);
            view.clearView();
            super.onReceivedError(view, errorCode, description, failingUrl);

        }


    };

    /**
     * Single-Uri callback set by the openFileChooser methods and answered once in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback from onShowFileChooser; a new request first answers any pending one with
     * null, so at most one is pending.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Request code for onShowFileChooser; the same value 100 is passed as the permission request
     * code in the two-argument openFileChooser.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;

    private WebChromeClient chroumClient = new WebChromeClient() {

        protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            // When read-storage permission is missing, the permission is requested, but the
            // callback is neither stored nor answered and no chooser opens on this call.
            if (!PermissionsManager.checkPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionsManager.setRequestPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, 100);
            } else {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                MainActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

        }


        // Opens the chooser without a permission check; acceptType and capture are not used.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);

        }


        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {

            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            MainActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }


        // Returns true once the intent built from the params has started. If no activity can
        // handle it, the callback is dropped, a toast is shown and false is returned.
        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                uploadMessage = null;
                Config.showToastDefault(context, "Cannot Open File Chooser");
                return false;
            }
            return true;
        }


    };

    /**
     * Routes by SDK level rather than by which callback is pending. From Lollipop on, only
     * REQUEST_SELECT_FILE results reach uploadMessage through parseResult. Earlier versions toast
     * for other request codes and pass mUploadMessage the returned Uri, or null when cancelled or
     * when no data came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != REQUEST_SELECT_FILE || uploadMessage == null)
                return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        } else {
            if (requestCode != FILECHOOSER_RESULTCODE) {
                Config.showToastDefault(context, "Failed to Upload File");
            } else if (mUploadMessage != null) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

     /**
      * Every finish call here, including the one from onBackPressed, first goes through
      * ConfirmExit. Its handler stops the music, clears the shared lists and splash flag, then
      * calls finishOK to really close.
      */
     @Override
    public void finish() {

        Extensions.ConfirmExit(this, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StopPlayer();
                listModel.clear();
                listMenu.clear();
                listHeader.clear();

                if (mediaPlayer != null)
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();

                // With showedSplash false and listModel empty, the next launch shows the splash
                // and parses the JSON again.
                showedSplash = false;
                finishOK();
            }
        });
    }

    /**
     * Calls the base finish directly and skips the confirmation in the override above.
     */
    public void finishOK() {
        super.finish();
    }

    /**
     * Parses three bundled JSON assets off the main thread: content rows into listModel, menu rows
     * into listMenu and header rows into listHeader. Content and menu rows that fail to parse are
     * logged and skipped; a failing header row is replaced by an empty html Model, so the header
     * list keeps one entry per row.
     */
    private class DownloadTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String[] param) {
            listModel.clear();
            parser = new Parser(MainActivity.this, "datas/data.json");
            for (int i = 0; i < parser.getCountRows(); i++) {

                try {
                    listModel.add(parser.getRow(i, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            parser = new Parser(MainActivity.this, "menu/menu.json");
            for (int i = 0; i < parser.getCountRows(); i++) {
                try {
                    listMenu.add(parser.getRow(i, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // With 3 header rows, RTL adds indexes 0, 1, 2 and other directions add 2, 1, 0.
            parser = new Parser(MainActivity.this, "title/title.json");

            // header rows are read forwards for RTL and backwards otherwise
            for (int i = Config.DirRTL() ? 0 : parser.getCountRows() - 1;
                 Config.DirRTL() ? i < parser.getCountRows() : i >= 0;
                 i = i + (Config.DirRTL() ? 1 : -1)) {

                try {
                    listHeader.add(parser.getRow(i, null));
                } catch (JSONException e) {

                    listHeader.add(new Model("", false, "", Model.eventType.html, null));
                }
            }

            return null;
        }

        /**
         * Runs on the main thread after parsing. Unlike the cached path in onCreate, it does not
         * call Config.runIntentStart.
         */
        @Override
        protected void onPostExecute(Object result) {
            RefreshListView();
        }


    }

}
