/*
 * Static helpers behind the app's screens. Run acts on a Model according to its eType, but first
 * asks Extensions.CheckOpen whether the model is open or must be sent to a payment screen. Most
 * cases store the model in a static field of the target activity and then start that activity by
 * its action name. Rows are addressed by paths of indexes joined by '_': GetModel resolves a path
 * and GetPath builds one. Bookmarks are such paths, kept comma-joined in the "setting" preferences
 * next to the reader's font and line settings. The splash field is shared by Splash and
 * startSplash, and the start path runs only once the splash has closed.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SDTCOStyle.Layers.Model;
import com.SDTCOStyle.Layers.Parser;
import com.SDTCOStyle.Layers.UpdateModel;
import com.SDTCOStyle.toast;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's static helpers: running a Model's event, dialogs, bookmarks, reading settings and C's configuration. */
public class Config {
    /**
     * Set by Splash and set back to null by startSplash's delayed run.
     */
    static Dialog splash = null;

    /**
     * Activities are started by an implicit intent whose action is the package name plus a simple
     * name, e.g. "PageActivity" gives C.PackageName + ".PageActivity".
     */
    public static String GetActivityName(String name) {
        return C.PackageName + "." + name;
    }

    /** The row at path[i] of list, then down its rows (or cells) for the next index; null when out of range. */
    public static Model GetModel(List<Model> list, String[] path, int i) {
        // Any non-number or out-of-range index throws a RuntimeException, which becomes null; so
        // does an empty path. Example "2_2_0": top row 2, then its row 2, then that row's row 0.
        try {
            Model m = list.get(Integer.parseInt(path[i]));
            if (i == path.length - 1) return m;
            // A cell-type model keeps its children in ListCell and any other model in ListRow; the
            // recursion stops at the last index.
            return GetModel(m.eType == Model.eventType.cell ? m.e.ListCell : m.e.ListRow, path, i + 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A row's path: its indexes from the top of the book joined by '_'; null when it is not in the book. */
    static String GetPath(Model M) {
        // The sibling list is chosen the same way GetModel descends, so splitting GetPath(M) on
        // '_' and passing it to GetModel leads back to M.
        List<Model> list = M.Parent == null ? MainActivity.listModel
                : M.Parent.eType == Model.eventType.cell ? M.Parent.e.ListCell : M.Parent.e.ListRow;
        // Model does not override equals, so indexOf matches by identity: a model kept from before
        // the lists were cleared and reloaded is not found and gives null.
        int index = list.indexOf(M);
        if (index < 0) return null;
        if (M.Parent == null) return "" + index;
        // A parent that is not found makes the whole path null; otherwise index 0 under the parent
        // at "2_2" gives "2_2_0".
        String parent = GetPath(M.Parent);
        return parent == null ? null : parent + "_" + index;
    }

    public static View.OnClickListener GetOnclick(final Context context, final Model M, final boolean fromMenu) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMenu && context instanceof SDTCOActivity) ((SDTCOActivity) context).menuShow(true);
                // fromSearch is true only when the tap comes from a SearchActivity, which decides
                // the search handling for pages in Run.
                Run(context, M, fromMenu, context instanceof SearchActivity);
            }
        };
    }

    public static void Run(final Context context, Model M, boolean fromMenu, boolean fromSearch) {
        // The pair is (open, name). When the model is not open, the name goes into both payment
        // screens' static fields and one of them is started: PayActivity when Extensions.RSA is
        // non-empty, else PayActivityHP.
        Pair<Boolean, String> open = Extensions.CheckOpen(context, M);
        if (!open.first) {
            PayActivity.PayName = open.second;
            PayActivityHP.PayName = open.second;
            context.startActivity(new Intent(GetActivityName(Extensions.RSA.length() > 0 ? "PayActivity" : "PayActivityHP")));
            return;
        }
        // intent stays null for the cases that act in place (confirm, URL, exit, playing, update
        // check), so the final startActivity is skipped for them.
        Intent intent = null;
        switch (M.eType) {
            case showList:
                // Models are handed to screens by static fields set here before the start, not by
                // intent extras.
                ListActivity.ML = M;
                intent = new Intent(GetActivityName("ListActivity"));
                break;
            case showForm:
                PageActivity.M = M;
                intent = new Intent(GetActivityName("PageActivity"));
                // From search the page gets the searched text. When C.ShowConfirmSearch parses as
                // true, a question is shown instead: yes adds BUNDLE_ONLY_SEARCH, no starts the
                // page unchanged, and the return keeps the page from also being started below.
                if (fromSearch) {
                    intent.putExtra(PageActivity.BUNDLE_COLOR_SEARCH, SearchActivity.strSearch);
                    if (Boolean.parseBoolean(C.ShowConfirmSearch)) {
                        final Intent page = intent;
                        List<Pair<String, View.OnClickListener>> Btns = new ArrayList<Pair<String, View.OnClickListener>>();
                        Btns.add(new Pair<String, View.OnClickListener>(GetText(context, R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(page.putExtra(PageActivity.BUNDLE_ONLY_SEARCH, true));
                            }
                        }));
                        Btns.add(new Pair<String, View.OnClickListener>(GetText(context, R.string.no), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(page);
                            }
                        }));
                        showQuest(GetText(context, R.string.search_paragraph), GetText(context, R.string.search_parag_dit), context, Btns);
                        return;
                    }
                }
                break;
            case showConfirm:
                showConfirm(M.e.ConfirmTitle, M.e.ConfirmText, context);
                break;
            case openUrl:
                OpenURL(context, M.e.URL);
                break;
            case html:
                HtmlActivity.model = M;
                intent = new Intent(GetActivityName("HtmlActivity"));
                break;
            case openBookmark:
                intent = new Intent(GetActivityName("BookmarksActivity"));
                break;
            case openSearch:
                intent = new Intent(GetActivityName("SearchActivity"));
                break;
            case exit:
                // from another screen, the main screen comes back to the front to ask
                if (context != MainActivity.context)
                    context.startActivity(new Intent(context, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                // Finishes the main screen whenever it is known, whichever screen the exit came
                // from.
                if (MainActivity.context != null) ((Activity) MainActivity.context).finish();
                break;
            case showGallery:
                GalleryActivity.M = M;
                intent = new Intent(GetActivityName("GalleryActivity"));
                break;
            case showRss:
                RssActivity.ML = M;
                intent = new Intent(GetActivityName("RssActivity"));
                break;
            case openAudio:
                AudioPlayer.file = M.e.URL;
                intent = new Intent(GetActivityName("AudioPlayer"));
                break;
            case playAudio:
                // Playing in place needs an SDTCOActivity; from any other context the tap does
                // nothing.
                if (context instanceof SDTCOActivity) ((SDTCOActivity) context).Play(M.e.URL);
                break;
            case openVideo:
                VideoPlayer.Path = M.e.URL;
                intent = new Intent(GetActivityName("VideoPlayer"));
                break;
            case openSetting:
                intent = new Intent(GetActivityName("SettingActivity"));
                break;
            case checkUpdate:
                // The check runs on the parallel executor with the model's URL as its only
                // argument; its answer arrives in UpdateTask.onPostExecute.
                AsyncTaskCompat.executeParallel(new UpdateTask(context), M.e.URL);
                break;
            default:
                break;
        }
        if (intent != null) context.startActivity(intent);
    }

    /** Fetches the update JSON {VersionCode, NewDetails, UrlAPK}; a newer version opens UpdateActivity. */
    static class UpdateTask extends AsyncTask<String, Void, Object> {
        Context context;

        UpdateTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(String... url) {
            // Failures are returned, not thrown, so onPostExecute can tell them apart with
            // instanceof. A status other than 200 becomes an IOException "HTTP <code>". A missing
            // VersionCode or UrlAPK throws JSONException, while a missing NewDetails gives "".
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url[0]).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return new IOException("HTTP " + connection.getResponseCode());
                JSONObject json = new JSONObject(Parser.read(connection.getInputStream()));
                UpdateModel U = new UpdateModel();
                U.VersionCode = json.getInt("VersionCode");
                U.NewDetails = json.optString("NewDetails");
                U.UrlAPK = json.getString("UrlAPK");
                return U;
            } catch (Exception e) {
                return e;
            } finally {
                // Runs on every exit path, including the early return for a bad status and any
                // caught error.
                if (connection != null) connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Only a strictly greater VersionCode opens the update screen: with 5 installed, a
            // server value of 6 opens it, and 5 or lower shows the up-to-date toast.
            if (result instanceof Exception)
                showToastDefault(context, GetText(context, R.string.error) + " " + ((Exception) result).getMessage());
            else if (((UpdateModel) result).VersionCode > GetVersionCode(context)) {
                UpdateActivity.U = (UpdateModel) result;
                context.startActivity(new Intent(GetActivityName("UpdateActivity")));
            } else showToastDefault(context, GetText(context, R.string.updated_app));
        }
    }

    /** A dialog with one button a pair; a button with a null listener only closes it. */
    public static void showQuest(String title, String text, Context context, List<Pair<String, View.OnClickListener>> Btns) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        titleView.setText(title);
        // An empty title hides the title view, as showConfirm's callers may pass one.
        titleView.setVisibility(title.length() == 0 ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(text);
        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.dialog_buttons_LIN);
        // Each button gets width 0 and weight 1, so all buttons share the row equally.
        for (final Pair<String, View.OnClickListener> btn : Btns) {
            Button button = new Button(context);
            button.setText(btn.first);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the pair's listener runs, so a listener that opens
                    // another screen or dialog does so after this one is gone.
                    dialog.dismiss();
                    if (btn.second != null) btn.second.onClick(v);
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.show();
    }

    public static void showConfirm(String title, String text, Context context) {
        // A single OK button with a null listener, which only closes the dialog.
        showQuest(title, text, context, Arrays.asList(new Pair<String, View.OnClickListener>(GetText(context, R.string.ok), null)));
    }

    public static void showToastDefault(Context context, String text) {
        // The toast object shows itself in its constructor, so nothing is kept.
        new toast(context, text, R.layout.toast, Gravity.CENTER, Toast.LENGTH_LONG, R.id.toast_text);
    }

    public static String GetText(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static void Share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, GetText(context, R.string.share_text)));
    }

    /** "{|action|package}" starts that action in that package; anything else is viewed. */
    public static void OpenURL(Context context, String url) {
        Intent intent;
        // For "{|action|package}" the text between the braces is split on '|': the first part
        // becomes the intent's action and the second its package.
        if (url.startsWith("{|") && url.endsWith("}")) {
            String[] parts = url.substring(2, url.length() - 1).split("\\|");
            intent = new Intent(parts[0]).setPackage(parts[1]);
        } else intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Only a missing handling app is caught, and it shows the not-found toast.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToastDefault(context, GetText(context, R.string.app_not_found));
        }
    }

    //------------------------------------------------------------ splash and start path
    public static void Splash(Context context) {
        // The dialog cannot be cancelled, so only startSplash's delayed run dismisses it.
        splash = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(R.drawable.splash);
        splash.setContentView(image);
        splash.setCancelable(false);
        splash.show();
    }

    /** Closes the splash C.DelaySplash seconds later, then runs the start path. */
    public static void startSplash(final Activity activity) {
        // Posted on the main looper. C.DelaySplash is parsed as whole seconds, e.g. "3" gives 3000
        // ms, and a non-number throws here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splash != null) splash.dismiss();
                splash = null;
                runIntentStart(activity);
            }
        }, Integer.parseInt(C.DelaySplash) * 1000L);
    }

    public static void runIntentStart(Context context) {
        // A path set in MainActivity.IntentPath wins over C.start_path and is cleared so it runs
        // once. An empty or unresolvable path runs nothing.
        String path = MainActivity.IntentPath.length() > 0 ? MainActivity.IntentPath : C.start_path;
        MainActivity.IntentPath = "";
        if (path.length() == 0) return;
        Model M = GetModel(MainActivity.listModel, path.split("_"), 0);
        if (M != null) Run(context, M, false, false);
    }

    //------------------------------------------------------------ bookmarks
    static SharedPreferences setting(Context context) {
        // Bookmarks and every reader setting share this one private preferences file.
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static String[] getBookmarks(Context context) {
        String s = setting(context).getString("bookmarks", "");
        // An empty stored string means no bookmarks and gives null, not an empty array, so callers
        // check for null.
        return s.length() == 0 ? null : s.split(",");
    }

    static void saveBookmarks(Context context, List<String> paths) {
        StringBuilder sb = new StringBuilder();
        // A comma goes before every path but the first, e.g. ["99","2_2_0"] gives "99,2_2_0". An
        // empty list stores "", which getBookmarks reads as null. commit writes synchronously.
        for (String p : paths) sb.append(sb.length() == 0 ? "" : ",").append(p);
        setting(context).edit().putString("bookmarks", sb.toString()).commit();
    }

    static List<String> bookmarkList(Context context) {
        String[] all = getBookmarks(context);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and cannot
        // take add or remove.
        return all == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(all));
    }

    public static void setBookmark(Context context, Model M) {
        String path = GetPath(M);
        List<String> paths = bookmarkList(context);
        // Paths keep their order, with new ones appended at the end. A row that is already
        // bookmarked, or that GetPath cannot place, is ignored.
        if (path == null || paths.contains(path)) return;
        paths.add(path);
        saveBookmarks(context, paths);
    }

    public static void deleteBookmark(Context context, String path) {
        List<String> paths = bookmarkList(context);
        // Removes the first equal path; an absent path saves the list unchanged.
        paths.remove(path);
        saveBookmarks(context, paths);
    }

    public static void deleteBookmark(Context context, Model M) {
        String path = GetPath(M);
        if (path != null) deleteBookmark(context, path);
    }

    public static boolean CheckExistBookmark(Context context, Model M) {
        String path = GetPath(M);
        return path != null && bookmarkList(context).contains(path);
    }

    //------------------------------------------------------------ reading settings
    /** The font size seek bar's value less 10; text is shown at getFontSize()+10 sp. */
    public static int getFontSize(Context context) {
        // setFontSize stores the raw value, so setFontSize(20) makes this return 10; with nothing
        // stored, the default 18 gives 8.
        return setting(context).getInt("font_size", 18) - 10;
    }

    public static void setFontSize(Context context, int size) {
        setting(context).edit().putInt("font_size", size).commit();
    }

    public static int getLineSize(Context context) {
        return setting(context).getInt("line_size", 0);
    }

    public static void setLineSize(Context context, int size) {
        setting(context).edit().putInt("line_size", size).commit();
    }

    public static int getFontColor(Context context) {
        // With nothing stored, the colour resource text_color is used.
        return setting(context).getInt("font_color", OldNew.getColor(context, R.color.text_color));
    }

    public static void setFontColor(int color, Context context) {
        setting(context).edit().putInt("font_color", color).commit();
    }

    public static String Font(Context context) {
        return setting(context).getString("font", "1.ttf");
    }

    public static void setFontName(Context context, String name) {
        setting(context).edit().putString("font", name).commit();
    }

    //------------------------------------------------------------ C's configuration
    public static boolean DirRTL() {
        // Boolean.parseBoolean gives true only for "true" in any case; any other text, or null,
        // gives false. The same holds for the other flags here.
        return Boolean.parseBoolean(C.DirRTL);
    }

    public static boolean ScreenLight() {
        return Boolean.parseBoolean(C.ScreenLight);
    }

    public static boolean isLinkifyText() {
        return Boolean.parseBoolean(C.LinkifyText);
    }

    public static void SetListScrollMode(ListView listView) {
        // The string is parsed as an int and passed to setOverScrollMode; a non-number throws
        // NumberFormatException.
        listView.setOverScrollMode(Integer.parseInt(C.ScrollMode));
    }

    public static int getMenuAnimatonBtn(Context context) {
        // getIdentifier gives 0 when no anim resource has that name.
        return getStringResourceByName(context, "anim", "animation_menu_btn_" + C.MenuAnimationBtn);
    }

    public static int getCellAnimatonBtn(Context context) {
        return getStringResourceByName(context, "anim", "animation_menu_btn_" + C.CellAnimationBtn);
    }

    public static String getPackageName() {
        return C.PackageName;
    }

    /** The free edition: its screens must hold the view t, else the app is closed. */
    public static boolean IsFree() {
        return true;
    }

    /**
     * Stops the player, then empties the shared static lists. Models held from before are then no
     * longer in listModel, so GetPath gives null for them.
     */
    public static void Exit() {
        MainActivity.StopPlayer();
        MainActivity.listModel.clear();
        SDTCOActivity.listMenu.clear();
        SDTCOActivity.listHeader.clear();
    }

    //------------------------------------------------------------ others
    public static List<Model> getUnHides(List<Model> list) {
        List<Model> result = new ArrayList<Model>();
        // Keeps the order of the list and drops each model whose Hidde is true.
        for (Model M : list) if (!M.Hidde) result.add(M);
        return result;
    }

    public static int getStringResourceByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View getLayout(Context context, int layout, ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the caller adds the
        // view.
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    /** The asset folder + model.BackGroundImage as a drawable, else the app's icon. */
    public static Drawable getDrawable(Context context, Model model, String folder, boolean header) {
        try {
            // A missing asset throws IOException and an undecodable one gives a null bitmap;
            // either way the launcher icon is returned.
            Bitmap bitmap = getBitmapFromAsset(context, folder + model.BackGroundImage);
            if (bitmap != null) return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
        }
        return OldNew.getDrawable(context, R.drawable.ic_launcher);
    }

    public static Bitmap getBitmapFromAsset(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    public static int GetVersionCode(Context context) {
        try {
            // 0 when the package is not found, so any positive VersionCode from the update check
            // counts as newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        // No active network gives null, which counts as not connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
