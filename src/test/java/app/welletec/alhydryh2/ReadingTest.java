/*
 * Walks the paths a reader takes through the app: list, page, html, confirm and URL rows from the
 * main list, the exit dialog, start links and push extras. Helpers build a row view through its
 * adapter and click it, open the started activity with Host.next, read dialog texts by view id and
 * advance the looper clock. Row positions and texts come from the bundled assets, so the expected
 * values must change whenever those assets do.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SDTCOStyle.Layers.Model;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static app.welletec.alhydryh2.Host.toast;
import static app.welletec.alhydryh2.MainActivityTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Reading: lists, pages, html, confirm, links, exit, start links and push, as a reader runs them. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    static Application app() { return RuntimeEnvironment.getApplication(); }

    /**
     * Pops the next started intent from the queue, or returns null when nothing was started.
     */
    static Intent started() { return shadowOf(app()).getNextStartedActivity(); }

    /**
     * The view is built fresh by getView rather than taken from the screen, but clicks on it still
     * run the row's listeners.
     */
    static View row(Activity a, int listId, int pos) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter().getView(pos, null, list);
    }

    static Activity tap(Activity a, int pos) {
        row(a, R.id.listView1, pos).performClick();
        return Host.next();
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    /**
     * Clicks every button whose text equals label; if no button matches, nothing is clicked.
     */
    static void press(Dialog d, String label) {
        ViewGroup buttons = (ViewGroup) d.findViewById(R.id.dialog_buttons_LIN);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(label)) buttons.getChildAt(i).performClick();
    }

    /**
     * The path lists row indexes separated by underscores, the same form that Config.GetModel
     * takes after splitting.
     */
    static Intent link(String path) { return new Intent(Intent.ACTION_VIEW, Uri.parse("alhydryh2://open?path=" + path)); }

    /**
     * Advances the main looper three seconds so that delayed work, such as closing the splash
     * dialog, runs.
     */
    static void later() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); }

    @Test
    public void listRowOpensItsRowsAndGoesDeeper() {
        // Row 2 is a list row with three children. Its child 2 leads one level deeper, to two more
        // rows.
        Activity list = tap(Host.start(MainActivity.class, null), 2);
        assertEquals(Arrays.asList("فصل اول", "فصل دوم", "پیوست‌ها"), shown((ListView) list.findViewById(R.id.listView1)));
        Activity deeper = tap(list, 2);
        assertEquals(Arrays.asList("پیوست یک", "کوتاه‌ها"), shown((ListView) deeper.findViewById(R.id.listView1)));
        // A click on the text of a row's first cell shows that cell's text in a dialog instead of
        // opening the row.
        row(deeper, R.id.listView1, 1).findViewById(R.id.cell1).findViewById(R.id.cell_txt).performClick();
        assertEquals("سخنی کوتاه.", text(dialog().getWindow().getDecorView(), R.id.dialog_text));
        assertTrue(tap(deeper, 0) instanceof PageActivity);
        assertEquals("پیوست یک", PageActivity.M.Text);
        // ListActivity.context holds the live list screens: creating one adds it, and destroying
        // it must remove it.
        ActivityController<ListActivity> c = Robolectric.buildActivity(ListActivity.class).setup();
        assertTrue(ListActivity.context.contains(c.get()));
        assertFalse(ListActivity.context.contains(c.destroy().get()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageShowsLinksSharesAndOpensImages() {
        MainActivity main = Host.start(MainActivity.class, null);
        Activity page = tap(main, 0);
        // Row 1's text must carry a URLSpan and a LinkMovementMethod so the link is clickable, and
        // this row shows no share button.
        TextView link = (TextView) row(page, R.id.About_mainListView, 1).findViewById(R.id.Row_txt);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals("https://example.com", ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].getURL());
        assertEquals(View.GONE, row(page, R.id.About_mainListView, 1).findViewById(R.id.ParagrafShare_BTN).getVisibility());

        View pictured = row(page, R.id.About_mainListView, 2);
        // Sharing row 2 starts a chooser that wraps an ACTION_SEND intent carrying the row's text.
        pictured.findViewById(R.id.ParagrafShare_BTN).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("تصویر نخست کتاب", send.getStringExtra(Intent.EXTRA_TEXT));

        // Host.idle lets the background image load finish before the drawable is checked.
        Host.idle();
        ImageView image = (ImageView) pictured.findViewById(R.id.Row_img);
        assertNotNull(image.getDrawable());
        image.performClick();
        Activity viewer = Host.next();
        // ImageViewActivity.Image is a static field that holds the asset path of the opened image.
        assertEquals("images/1.png", ImageViewActivity.Image);
        viewer.findViewById(R.id.ImageView_shareBTN).performClick();
        send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Page 2_2_0 shows a gif in its row 1. A fully opaque centre pixel shows that a frame was
        // decoded, and a click opens a web view whose data names the gif.
        Config.Run(main, Config.GetModel(MainActivity.listModel, "2_2_0".split("_"), 0), false, false);
        ImageView gif = (ImageView) row(Host.next(), R.id.About_mainListView, 1).findViewById(R.id.Row_img);
        Host.idle();
        Bitmap frame = ((GlideBitmapDrawable) gif.getDrawable()).getBitmap();
        assertEquals(255, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
        gif.performClick();
        WebView web = (WebView) Host.next().findViewById(R.id.Web_WebView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("images/3.gif"));
    }

    @Test
    public void htmlRowOpensItsPage() {
        Activity html = tap(Host.start(MainActivity.class, null), 3);
        // An html row loads its page straight from the app's assets.
        assertEquals("file:///android_asset/html/page.html",
                shadowOf((WebView) html.findViewById(R.id.Web_WebView)).getLastLoadedUrl());
    }

    @Test
    public void confirmRowShowsDialogAndUrlRowsOpenLinksOrApps() {
        MainActivity main = Host.start(MainActivity.class, null);
        // Row 4 shows a confirm dialog with its title and text instead of opening a screen.
        row(main, R.id.listView1, 4).performClick();
        assertEquals("پیام", text(dialog().getWindow().getDecorView(), R.id.dialog_title));
        assertEquals("این یک پیام نمونه است.", text(dialog().getWindow().getDecorView(), R.id.dialog_text));

        View web = row(main, R.id.listView1, 5);
        web.performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com", view.getDataString());

        // Row 5's URL is swapped for the {|action|package} form. A matching intent filter is
        // registered, and checkActivities makes starts that resolve to no activity fail. The
        // finally block puts the URL back because listModel is static.
        Model M = MainActivity.listModel.get(5);
        String url = M.e.URL;
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter filter = new IntentFilter("com.example.READ");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(reader, filter);
        shadowOf(app()).checkActivities(true);
        try {
            M.e.URL = "{|com.example.READ|com.example.reader}";
            web.performClick();
            Intent open = started();
            assertEquals("com.example.READ", open.getAction());
            assertEquals("com.example.reader", open.getPackage());
            // With a package that is not installed, nothing is started and the app_not_found
            // string appears as a toast.
            M.e.URL = "{|com.example.READ|com.example.missing}";
            web.performClick();
            assertNull(started());
            assertEquals(main.getString(R.string.app_not_found), toast());
        } finally {
            M.e.URL = url;
        }
    }

    @Test
    public void leavingMainAsksAndClosesOrRunsRowEight() {
        MainActivity main = Host.start(MainActivity.class, null);
        // The menu's exit item on a list screen starts MainActivity, which asks ConfirmExitText.
        // The "خیر" button keeps main open and shows a dialog titled "سپاس".
        row(tap(main, 2), R.id.Menu_ListView, 3).performClick(); // the drawer's exit item on a list screen
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(Extensions.ConfirmExitText, text(dialog().getWindow().getDecorView(), R.id.dialog_text));
        press(dialog(), "خیر");
        assertFalse(main.isFinishing());
        assertEquals("سپاس", text(dialog().getWindow().getDecorView(), R.id.dialog_title));
        main.onBackPressed(); // the back key on the main screen asks the same
        assertEquals(Extensions.ConfirmExitText, text(dialog().getWindow().getDecorView(), R.id.dialog_text));
        // The dialog opened by the back key has exactly two buttons, and "خروج" finishes main.
        assertEquals(2, ((ViewGroup) dialog().findViewById(R.id.dialog_buttons_LIN)).getChildCount());
        press(dialog(), "خروج");
        assertTrue(main.isFinishing());
    }

    @Test
    public void startLinkOpensItsRowOnceColdAfterTheSplashAndWarm() {
        // Clearing the static lists and showedSplash makes this a cold start: the splash dialog
        // shows and the link's row waits until later() has run.
        MainActivity.listModel.clear();
        SDTCOActivity.listMenu.clear();
        SDTCOActivity.listHeader.clear();
        MainActivity.showedSplash = false;
        Host.start(MainActivity.class, link("2_1"));
        assertTrue(dialog().isShowing());
        assertNull(started());
        later();
        assertFalse(dialog().isShowing());
        assertTrue(Host.next() instanceof PageActivity);
        assertEquals("فصل دوم", PageActivity.M.Text);
        // On a warm start the data is already loaded, so the link opens PageActivity at once and
        // nothing more is started after the delay.
        Host.start(MainActivity.class, link("2_1"));
        assertEquals(Config.GetActivityName("PageActivity"), started().getAction());
        later();
        assertNull(started());
    }

    @Test
    public void pushPayloadIsCarriedOut() {
        Host.start(MainActivity.class, null);
        Intent push = new Intent(Intent.ACTION_MAIN);
        // The same intent is reused, and each putExtra replaces the push data. A dialog payload
        // shows its title and text, a toast payload shows a toast, and an intent payload starts a
        // view of its URL.
        Host.start(MainActivity.class, push.putExtra("me.cheshmak.data", "{\"dialog\":{\"title\":\"خبر\",\"text\":\"متن خبر\"}}"));
        assertEquals("خبر", text(dialog().getWindow().getDecorView(), R.id.dialog_title));
        assertEquals("متن خبر", text(dialog().getWindow().getDecorView(), R.id.dialog_text));
        Host.start(MainActivity.class, push.putExtra("me.cheshmak.data", "{\"toast\":\"سلام\"}"));
        assertEquals("سلام", toast());
        Host.start(MainActivity.class, push.putExtra("me.cheshmak.data", "{\"intent\":\"https://example.com/news\"}"));
        assertEquals("https://example.com/news", started().getDataString());
    }

    @Test
    public void pathNamingNoRowGivesNullAndItsStartLinkOpensNothing() {
        Host.start(MainActivity.class, null);
        // Each path must give null: an index past the end, an index past the children, a path too
        // deep for its row, and a part that is not a number. A start link to such a path starts
        // nothing.
        for (String path : new String[]{"99", "2_9", "2_1_0", "x"})
            assertNull(path, Config.GetModel(MainActivity.listModel, path.split("_"), 0));
        Host.start(MainActivity.class, link("2_9"));
        later();
        assertNull(started());
    }
}
