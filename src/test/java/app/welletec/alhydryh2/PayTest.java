/*
 * Rows under the pay list's row 2 stay closed until bought, and each pay route is tested as it
 * opens them. The @Before method starts main and points each child's e.URL at the child's own
 * path. It also sets ListPayModel to "2", empties ListClose and drains intents already started;
 * @After undoes all of this. open() runs row 2_1 through Config.Run and returns the started
 * action: a pay screen while the row is closed, PageActivity once it is paid. One route verifies
 * purchases signed by a fake market service. The other goes through permissions, a dialog item and
 * a web page whose return URL carries a pay code.
 */
package app.welletec.alhydryh2;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.SDTCOInApp.Market.HamrahPay;
import com.SDTCOInApp.Market.Pay;
import com.SDTCOStyle.Layers.Model;
import com.android.vending.billing.MarketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;

import static app.welletec.alhydryh2.Host.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rows under the pay list's row "2" (its children, by their e.URL paths) are closed until bought. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * PAY is the pay name expected for row 2_1's group. It is also the productId placed in the
     * test purchases.
     */
    static final String PAY = "فصل‌ها", PKG = C.PackageName;
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity main;

    /**
     * The Extensions fields are reached with getDeclaredField and setAccessible and written with a
     * null target, so they are static fields that may be private.
     */
    static void set(String name, Object value) throws Exception {
        Field f = Extensions.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void closeChapters() throws Exception {
        // Main must be started first so that listModel is loaded before its rows are changed. The
        // loop below calls getNextStartedActivity until it returns null, so later reads see only
        // the starts that a test causes.
        main = Host.start(MainActivity.class, null);
        // CheckOpen closes the rows whose paths the pay row's children name in e.URL: here the children themselves.
        for (Model m : MainActivity.listModel.get(2).e.ListRow) m.e.URL = Config.GetPath(m);
        set("ListPayModel", "2");
        set("ListClose", new Hashtable<String, Object>());
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @After
    public void restore() throws Exception {
        // listModel is static and outlives the activity, so clearing e.URL here reopens the rows
        // for the next test.
        for (Model m : MainActivity.listModel.get(2).e.ListRow) m.e.URL = "";
        set("ListPayModel", "");
        set("ListClose", new Hashtable<String, Object>());
        // The chained assignment sets RSA and both PayName statics to the empty string.
        Extensions.RSA = PayActivity.PayName = PayActivityHP.PayName = "";
    }

    static void tap(ListView list, int i) {
        // Only clicks the fresh row view; the caller opens the result with Host.next.
        list.getAdapter().getView(i, null, list).performClick();
    }

    /** Runs row 2_1 as a tap does and returns the activity action the app started. */
    String open() {
        // GetModel walks the path {"2","1"} from index 0 of listModel, and Config.Run starts that
        // row's screen.
        Config.Run(main, Config.GetModel(MainActivity.listModel, new String[]{"2", "1"}, 0), false, false);
        // getNextStartedActivity also removes the intent from the queue, so each open() reads only
        // the start it caused.
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    @Test
    public void tappingAClosedRowOpensPaymentUnderItsPayName() {
        // Row 2 opens the chapter list. Its row 1 is closed, so tapping it opens PayActivityHP,
        // and both pay screens receive the group's pay name.
        tap((ListView) main.findViewById(R.id.listView1), 2);
        Activity chapters = Host.next();
        assertTrue(chapters instanceof ListActivity);
        tap((ListView) chapters.findViewById(R.id.listView1), 1);
        assertTrue(Host.next() instanceof PayActivityHP);
        assertEquals(PAY, PayActivityHP.PayName);
        assertEquals(PAY, PayActivity.PayName);
        // a row under a closed row is closed too
        Config.Run(main, Config.GetModel(MainActivity.listModel, "2_2_0".split("_"), 0), false, false);
        // Path 2_2_0 lies under the closed child 2_2, so Config.Run must send it to payment as
        // well.
        assertEquals(Config.GetActivityName("PayActivityHP"), shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void marketPaymentNeedsTheMarketAndItsPermission() {
        // A non-empty RSA selects the market route. With no market installed, PayActivity shows a
        // toast naming the market package and finishes.
        Extensions.RSA = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA";
        assertEquals(Config.GetActivityName("PayActivity"), open());
        Activity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertTrue(toast().contains(Pay.getServicePackage()));
        assertTrue(pay.isFinishing());
        PackageInfo market = new PackageInfo();
        market.packageName = Pay.getServicePackage();
        shadowOf(app.getPackageManager()).installPackage(market);
        pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Once the package is installed, the screen requests the service permission. It still
        // finishes because the permission has not been granted.
        assertArrayEquals(new String[]{Pay.getServicePermission()},
                shadowOf(pay).getLastRequestedPermission().requestedPermissions);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void onlyAPurchaseSignedForThisRowAndAppOpensIt() throws Exception {
        // A fresh 1024-bit key pair is made. Its public key in base64 becomes RSA, so the app
        // verifies signatures made by pay() with the private key.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair key = gen.generateKeyPair();
        Extensions.RSA = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
        PackageInfo market = new PackageInfo();
        market.packageName = Pay.getServicePackage();
        shadowOf(app.getPackageManager()).installPackage(market);
        shadowOf(app).grantPermissions(Pay.getServicePermission());
        // In this template, productId and developerPayload are filled by %s. The purchase names
        // this package, purchaseState 0 and the payload "JoApp/" plus the package.
        String good = "{\"productId\":\"%s\",\"packageName\":\"" + PKG
                + "\",\"purchaseState\":0,\"developerPayload\":\"%s\",\"purchaseToken\":\"t\"}";
        String payload = "JoApp/" + PKG;
        // The refused cases are: no purchase at all; a signature over the json plus a trailing
        // space (the third element only flags this case); a different payload; and a different
        // product. Every case must leave row 2_1 closed.
        String[][] refused = {{null, null}, {PAY, payload, "bad"}, {PAY, "other"}, {"other", payload}};
        for (String[] p : refused) {
            String json = p[0] == null ? null : String.format(good, p[0], p[1]);
            // For the flagged case, the signed text differs from the recorded json by one space,
            // so the signature check must fail.
            pay(key, json, p.length > 2 ? json + " " : json);
            assertEquals(Arrays.toString(p), Config.GetActivityName("PayActivity"), open());
        }
        // Only a purchase with the matching product and payload, signed over exactly its json,
        // marks PAY as paid and opens PageActivity.
        pay(key, String.format(good, PAY, payload), String.format(good, PAY, payload));
        assertTrue(ConfigExtensions.checkPayed(app, PAY));
        assertEquals(Config.GetActivityName("PageActivity"), open());
    }

    /** Opens payment for row 2_1 with a market that holds json signed over signed (none when json is null). */
    void pay(KeyPair key, String json, String signed) throws Exception {
        // setupService creates the fake market, and recordPurchase stores the json with its base64
        // SHA1withRSA signature for the app to read.
        MarketService market = Robolectric.setupService(MarketService.class);
        if (json != null) {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(key.getPrivate());
            s.update(signed.getBytes("UTF-8"));
            market.recordPurchase(json, Base64.getEncoder().encodeToString(s.sign()));
        }
        // The market's service action, limited to the market package, is mapped to this component
        // and binder, so bindService from PayActivity reaches the fake market.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(Pay.getServiceName()).setPackage(Pay.getServicePackage()),
                new ComponentName(Pay.getServicePackage(), MarketService.class.getName()), market.onBind(null));
        // open() runs first and must still start PayActivity, so each round begins with the row
        // closed. Host.start then runs PayActivity against the market set up above.
        assertEquals(Config.GetActivityName("PayActivity"), open());
        Host.start(PayActivity.class, null);
    }

    @Test
    public void hamrahPayOpensTheRowOnlyForAVerifiedPayCode() {
        // With no active network, the screen finishes at once and shows a toast. The original
        // network info is kept so it can be put back afterwards.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity hp = Robolectric.buildActivity(PayActivityHP.class).setup().get();
        assertTrue(hp.isFinishing());
        assertEquals("اینترنت متصل نیست", toast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // A Google account is added before the GET_ACCOUNTS step that follows.
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.com", "com.google"));
        assertEquals(Config.GetActivityName("PayActivityHP"), open());
        PayActivityHP pay = Host.start(PayActivityHP.class, null);
        // Clicking pay_loading requests both permissions together. After they are granted, the
        // result callback is called directly with request code 123.
        pay.findViewById(R.id.pay_loading).performClick();
        String[] perms = {Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE};
        assertArrayEquals(perms, shadowOf(pay).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(perms);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        pay.onRequestPermissionsResult(123, perms, granted);
        // In the first round the code is not marked paid, so the return leaves the row closed. In
        // the second round markPaid comes first, so PAY is recorded as paid and the row opens.
        for (boolean paid : new boolean[]{false, true}) {
            // Picking item 0 of the latest dialog starts the web pay screen with a PayCode extra,
            // and that screen loads getPayUrl for the code.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent page = shadowOf(app).getNextStartedActivity();
            String code = page.getStringExtra("PayCode");
            Activity web = Robolectric.buildActivity(PayActivityHamrahPay.class, page).setup().get();
            WebView view = (WebView) web.findViewById(R.id.pay_webview);
            assertEquals(HamrahPay.getPayUrl(code), shadowOf(view).getLastLoadedUrl());
            if (paid) HamrahPay.markPaid(code);
            // The web client handles the return URL with the code appended. Payment is recorded
            // only when that code was marked paid.
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, HamrahPay.RETURN_URL + code);
            assertEquals(paid, ConfigExtensions.checkPayed(app, PAY));
            assertEquals(Config.GetActivityName(paid ? "PageActivity" : "PayActivityHP"), open());
        }
    }
}
