/*
 * Runs the app's RSS and update rows end to end against a local JDK HttpServer, whose replies come
 * from the answers map keyed by request path. Each test uses tap to point one row of
 * MainActivity's static list at that server, and the test changes the map between taps so the same
 * row gets different replies. The RSS tests check that a fetched feed is listed, kept and shown
 * again offline, and that HTTP and parse failures are reported. The update tests check the version
 * answer, the APK download into the cache's download folder with an install intent, and the error
 * toasts. restore puts the row's saved URL back and stops the server after every test.
 */
package app.welletec.alhydryh2;

import android.app.*;
import android.content.*;
import android.net.*;
import android.view.*;
import android.widget.*;

import com.SDTCOM.RSS.*;
import com.SDTCOStyle.Layers.Model;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.*;

import static app.welletec.alhydryh2.Host.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RssUpdateTest {
    /**
     * Each value is {Integer status, String body}. A path with no entry is answered 404 with an
     * empty body, so clearing the map makes every request fail.
     */
    final Map<String, Object[]> answers = new HashMap<>(); // path -> {status, body}
    HttpServer server;
    Model row;
    String shipped;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the OS pick a free port, and url reads it back from getAddress(). For that
        // reason url only works after serve has started the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // One context at "/" catches every path, so any request to the server ends up here,
            // including "/7", "/13" and "/app.apk".
            Object[] a = answers.getOrDefault(ex.getRequestURI().getPath(), new Object[]{404, ""});
            byte[] body = ((String) a[1]).getBytes("UTF-8");
            // For HttpServer, a length of -1 means no body follows, while 0 would mean chunked. An
            // empty answer such as the 500 replies is therefore sent as -1, and writing zero bytes
            // adds nothing.
            ex.sendResponseHeaders((Integer) a[0], body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void restore() {
        // row is an element of MainActivity's static listModel, so its URL is set back to the
        // value tap saved. row stays null when a test never tapped, and then nothing is restored.
        if (row != null) row.e.URL = shipped;
        server.stop(0);
    }

    void on(String path, int status, String body) {
        answers.put(path, new Object[]{status, body});
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Starts the app, points row i at the server's "/i" and taps it. */
    MainActivity tap(int i) {
        MainActivity main = Host.start(MainActivity.class, null);
        row = MainActivity.listModel.get(i);
        shipped = row.e.URL;
        row.e.URL = url("/" + i);
        // The tap comes after the URL change, so the opened screen requests the server URL and not
        // the shipped one.
        MediaTest.tap(main, i);
        return main;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Config.showToastDefault's text. */
    static void offline() {
        // Marks the current active network as DISCONNECTED through Robolectric's shadow, so the
        // app's connection checks see no network while the NetworkInfo object stays in place.
        shadowOf(((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.listView1);
    }

    @Test
    public void rssRowListsFeedKeepsItAndShowsItOffline() {
        // The feed has two items. The first has an HTML-escaped description and a date, and the
        // second has only a title.
        on("/7", 200, "<rss><channel><title>c</title><item><title>خبر یک</title>"
                + "<description>&lt;b&gt;متن&lt;/b&gt; یک</description><pubDate>1 Jan 2024</pubDate></item>"
                + "<item><title>خبر دو</title></item></channel></rss>");
        tap(7);
        ListView list = list(Host.next());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("خبر یک", text(first, R.id.rss_title));
        // The escaped description decodes to <b>متن</b> یک, and the row shows only its text,
        // without the tag.
        assertEquals("متن یک", text(first, R.id.rss_discription));
        assertEquals("1 Jan 2024", text(first, R.id.rss_date));
        answers.clear(); // offline: the kept feed, not the server
        offline();
        // A new RssActivity with an empty Intent still lists the feed even though the device is
        // offline and the map is empty. The items therefore come from the kept copy.
        list = list(Host.start(RssActivity.class, new Intent()));
        assertEquals("خبر دو", ((RSSItem) list.getAdapter().getItem(1)).title);
    }

    @Test
    public void rssFailuresShowErrorAndOfflineEmptyKeepCloses() {
        on("/7", 500, "");
        tap(7);
        RssActivity rss = (RssActivity) Host.next();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("HTTP 500"));
        // The body is cut off inside a title tag, so parsing fails. The screen then gets no
        // adapter but still shows a toast, which the reset just before makes sure comes from this
        // start.
        on("/7", 200, "<rss><channel><item><title>x</tit");
        ShadowToast.reset();
        assertNull(list(Host.start(RssActivity.class, new Intent())).getAdapter());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The kept list is stored under url("/7") because row 7 still points there. With an empty
        // kept list and no network, the screen shows network_not_connect and finishes.
        SaveRss.setCashRss(rss, url("/7"), new ArrayList<RSSItem>());
        offline();
        rss = Host.start(RssActivity.class, new Intent());
        assertEquals(rss.getString(R.string.network_not_connect), toast());
        assertTrue(rss.isFinishing());
    }

    /** UpdateActivity's buttons: Close, Update. */
    static ViewGroup buttons(Activity update) {
        // This depends on the layout order: the buttons row is the third child of update_details'
        // parent.
        return (ViewGroup) ((ViewGroup) update.findViewById(R.id.update_details).getParent()).getChildAt(2);
    }

    @Test
    public void updateRowShowsNewVersionDownloadsAndOpensInstaller() throws Exception {
        String apk = String.format("%20000d", 1);
        on("/app.apk", 200, apk);
        // VersionCode 2 makes the row open UpdateActivity, while VersionCode 1 in the next test
        // counts as up to date.
        on("/13", 200, "{\"VersionCode\":2,\"NewDetails\":\"تازه\",\"UrlAPK\":\"" + url("/app.apk") + "\"}");
        tap(13);
        UpdateActivity update = (UpdateActivity) Host.next();
        View root = update.getWindow().getDecorView();
        assertEquals("تازه", text(root, R.id.update_details));
        assertTrue(text(root, R.id.update_version).endsWith("2"));
        buttons(update).getChildAt(1).performClick();
        // The Update click shows this progress dialog. After Host.idle it must read 100 and be
        // dismissed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Host.idle();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals(new File(update.getCacheDir(), "download"), file.getParentFile());
        assertEquals(apk.length(), file.length());
        for (File f : new File[]{file, file.getParentFile()}) // no other app may swap the package
            assertFalse(Files.getPosixFilePermissions(f.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void updateCheckSameVersionFailuresAndClose() {
        // An empty UrlAPK with VersionCode 1 gives only the updated_app toast and no update
        // screen.
        on("/13", 200, "{\"VersionCode\":1,\"UrlAPK\":\"\"}");
        MainActivity main = tap(13);
        assertEquals(main.getString(R.string.updated_app), toast());
        // Every failure toast is the error string, a space, then the detail. For example, the 500
        // reply gives "<error> HTTP 500".
        String error = main.getString(R.string.error) + " ";
        on("/13", 500, "");
        MediaTest.tap(main, 13);
        assertEquals(error + "HTTP 500", toast());
        // A reply without VersionCode counts as a failure. Only the prefix is checked, because the
        // detail text is not pinned.
        on("/13", 200, "{\"NewDetails\":\"x\"}");
        MediaTest.tap(main, 13);
        assertTrue(toast().startsWith(error));
        // The map has no entry for /none.apk, so the APK request gets a 404. The download then
        // ends in an error toast and starts no installer.
        on("/13", 200, "{\"VersionCode\":2,\"UrlAPK\":\"" + url("/none.apk") + "\"}");
        MediaTest.tap(main, 13);
        UpdateActivity update = (UpdateActivity) Host.next();
        buttons(update).getChildAt(1).performClick();
        Host.idle();
        assertTrue(toast().startsWith(error + "Server returned HTTP 404"));
        assertNull(shadowOf(update).getNextStartedActivity());
        buttons(update).getChildAt(0).performClick();
        assertTrue(update.isFinishing());
    }
}
