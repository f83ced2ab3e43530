/*
 * Sets up the Cheshmak push and analytics SDK at process start, but only when Extensions allows it
 * and the Google Play services package is installed. It then reports the version code in an event
 * named after the package. Any exception during setup is printed and shown as a toast instead of
 * stopping startup.
 */
package app.welletec.alhydryh2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

import me.cheshmak.android.sdk.core.Cheshmak;
import me.cheshmak.android.sdk.core.CheshmakConfig;

public class MyApplication extends Application {
    /**
     * Limits the missing-services toast to once per Application instance.
     */
    public boolean showErrorGooglePlay = false;

    @Override
    public void onCreate() {
        super.onCreate();

        //-------------Cheshmak----------------
        try {
            if (Extensions.getAllowPushe() && checkPlayServices()) {
                CheshmakConfig config = new CheshmakConfig();

                config.setIsEnableAutoActivityReports(true);
                config.setIsEnableExceptionReporting(true);
                Cheshmak.with(this, config);
                Cheshmak.initTracker(Extensions.getCheshmakAPI());
                Cheshmak.setOrganization("YOUR_CHESHMAK_ORGANIZATION");

                Map<String, String> map = new HashMap<String, String>();
                map.put("versionCode", "" + Config.GetVersionCode(MyApplication.this));
                Cheshmak.trackEvent(Config.getPackageName(), map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Config.showToastDefault(this, "Error Cheshmak");
        }
    }

    /**
     * Returns true whenever the services package is installed. An availability error that the user
     * can recover from is logged, but the result is still true.
     */
    private boolean checkPlayServices() {
        String err = "";
        boolean res = false;
        if (!isAppInstalled(this, "com.google.android.gms")) {
            res = false;
            if (!showErrorGooglePlay) {
                err = "گوگل پلی سرویس نصب نیست.";
                Config.showToastDefault(this, err);
                showErrorGooglePlay = true;
            }
        } else {
            res = true;
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS && GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                err = GooglePlayServicesUtil.getErrorString(resultCode);
                Log.e("AppBuilder Err:", err);
            }
        }
        return res;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that case yields false.
     */
    public static boolean isAppInstalled(Context ctx, String strPackageName) {
        boolean ret = false;
        try {
            ctx.getPackageManager().getApplicationInfo(strPackageName, 0);
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }
}
