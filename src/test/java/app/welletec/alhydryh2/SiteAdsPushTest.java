/*
 * Turns on site mode, ads and push by writing Extensions' private static String fields through
 * reflection, then checks how MainActivity and MyApplication react. restore writes back the
 * shipped values and clears the static Adad and Cheshmak state after each test, so the tests don't
 * affect each other. The site test covers the no-network question, loading the site in the
 * WebView, back navigation, downloads and the file chooser. The ads test covers Adad start-up,
 * Magnet banners and the interstitial's close button. The push test checks that Cheshmak is
 * started only once the Play Services package is installed.
 */
package app.welletec.alhydryh2;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.*;
import android.widget.*;

import com.dordetro.sdk.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import ir.adad.client.Adad;
import me.cheshmak.android.sdk.core.Cheshmak;

import static app.welletec.alhydryh2.Host.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Site mode, ads and push: off as shipped, each switched on here through Extensions' private settings. */
@RunWith(RobolectricTestRunner.class)
public class SiteAdsPushTest {
    /**
     * o is either a Class, for a static field read and written with a null receiver, or an
     * instance. A null value only reads, so no field can be set to null through this. The returned
     * value is the one after any write.
     */
    static Object field(Object o, String name, Object value) throws Exception {
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        if (value != null) f.set(o instanceof Class ? null : o, value);
        return f.get(o instanceof Class ? null : o);
    }

    static void set(String name, String value) throws Exception { field(Extensions.class, name, value); }

    /**
     * Each call takes the next started activity off the application's queue, so successive calls
     * see successive starts.
     */
    static Intent started() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    static void click(Dialog d, int i) {
        ((LinearLayout) d.findViewById(R.id.dialog_buttons_LIN)).getChildAt(i).performClick();
    }

    @After
    public void restore() throws Exception {
        set("URL_SITENEMA", "");
        set("UsingAds", "----");
        set("AllowPushe", "False");
        // Both are static, so they would keep their values into later tests without this reset.
        Adad.initialized = false;
        Cheshmak.context = null;
    }

    /** The host's WebView engine part: Robolectric has none to parse a chooser's result. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserEngine {
        @Implementation
        public static Uri[] parseResult(int code, Intent data) { return new Uri[]{data.getData()}; }
    }

    @Test
    @Config(shadows = ChooserEngine.class)
    public void siteModeShowsTheSiteInsteadOfTheList() throws Exception {
        // Robolectric's WebView only records loads, so this address is compared and never fetched.
        String url = "http://127.0.0.1:1/";
        set("URL_SITENEMA", url);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Host.start(MainActivity.class, null);
        Dialog quest = ShadowDialog.getLatestDialog();
        // Button 0 opens the system Wi-Fi settings. Button 1, pressed once the network is back,
        // goes on to the site.
        click(quest, 0);
        Intent wifi = started();
        assertEquals("android.settings.WIFI_SETTINGS/com.android.settings", wifi.getAction() + "/" + wifi.getPackage());
        shadowOf(cm).setActiveNetworkInfo(net);
        click(quest, 1);
        WebView web = (WebView) main.findViewById(R.id.Web_WebView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listView1).getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(Extensions.getWaitingText(), ((TextView) wait.findViewById(R.id.progress_txt)).getText().toString());

        // The error code and description are shown together as "Err <code>: <description>".
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no host", url);
        assertEquals("Err -2: no host", toast());
        // While the WebView can go back, the back press steps back in the WebView and does not
        // finish the activity.
        shadowOf(web).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());

        // A download in the site is handed to another app as an intent whose data is the file's
        // URL.
        shadowOf(web).getDownloadListener().onDownloadStart(url + "a.pdf", "", "", "application/pdf", 1);
        assertEquals(Uri.parse(url + "a.pdf"), started().getData());

        final Uri[][] chosen = {null};
        final Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        // onShowFileChooser must return true and start params.createIntent() for a result. The
        // result returns through parseResult into the callback.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] v) { chosen[0] = v; }
        }, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return pick; }
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        }));
        Intent forResult = shadowOf(main).getNextStartedActivityForResult().intent;
        assertSame(pick, forResult);
        Uri file = Uri.parse("content://files/1");
        shadowOf(main).receiveResult(forResult, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }

    @Test
    public void adsStartAdadOrShowMagnetBannersAndInterstitial() throws Exception {
        set("UsingAds", "adad");
        Host.start(MainActivity.class, null);
        assertTrue(Adad.initialized);
        set("UsingAds", "magnet");
        MainActivity main = Host.start(MainActivity.class, null);
        ListView list = (ListView) main.findViewById(R.id.listView1);
        // The main screen and the pages opened from rows 0 and 2 each hold a Magnet banner as the
        // first child of magent_frame.
        for (Activity a : new Activity[]{main, open(list, 0), open(list, 2)}) {
            FrameLayout frame = (FrameLayout) a.findViewById(R.id.magent_frame);
            assertEquals("Magnet", ((TextView) frame.getChildAt(0)).getText());
        }

        // This registers impression "imp1" with one step. The intent's extras select it and its
        // step "0".
        AdManager.INSTANCE.putImpression(new ImpressionDetail("imp1", new MagnetInterstitialStep(MagnetFormats.Html,
                StepEvents.OnView, MagnetOrientation.Portrait, false, 300, 250, false)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagnetInterstitialActivity.class)
                .putExtra("EXTRA_IMPRESSION_ID", "imp1").putExtra("EXTRA_ADSTEP_KEY", "0");
        ActivityController<MagnetInterstitialActivity> c = Robolectric.buildActivity(MagnetInterstitialActivity.class, intent).create();
        MagnetInterstitialActivity ad = c.get();
        View close = (View) field(ad, "closeButton", null);
        assertEquals(View.INVISIBLE, close.getVisibility());
        // A back press before the close button shows is ignored, so the ad cannot be left early.
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        c.start().resume().visible();
        Host.idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        MagnetInterstitialAd shown = new MagnetInterstitialAd();
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertTrue(shown.closed);
    }

    static Activity open(ListView list, int row) {
        // The row view that getView builds is clicked, and that click starts the next screen.
        list.getAdapter().getView(row, null, list).performClick();
        return Host.next();
    }

    @Test
    public void pushStartsCheshmakOnlyWithPlayServices() throws Exception {
        set("AllowPushe", "True");
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // onCreate is run again by hand because the application was created before AllowPushe
        // changed. Without Play Services it shows the toast and leaves Cheshmak unset.
        app.onCreate();
        assertEquals("گوگل پلی سرویس نصب نیست.", toast());
        assertNull(Cheshmak.context);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Once com.google.android.gms is installed in the shadow package manager, the second
        // onCreate starts Cheshmak with the application.
        shadowOf(app.getPackageManager()).installPackage(gms);
        app.onCreate();
        assertSame(app, Cheshmak.context);
        assertTrue(Cheshmak.events.containsKey(C.PackageName));
    }
}
