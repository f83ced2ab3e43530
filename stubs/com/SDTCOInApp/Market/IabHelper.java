// Stand-in for Google's in-app-billing helper (not served), written from its callers: binds the market's billing
// service, lists the owned purchases, launches the buy intent and reads its result. A purchase counts only when its
// signature (SHA1withRSA over the purchase JSON) verifies with the app's base64 X.509 public key.
// The service must be in-process (see IInAppBillingService.Stub), so a query is a direct call whose result is
// posted to the main thread.
package com.SDTCOInApp.Market;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IInAppBillingService mService;
    public String ValidatePackageName;

    private final Context mContext;
    private final String mPublicKey;
    private boolean mDebug;
    private ServiceConnection mConnection;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebug = enable;
    }

    private IabResult result(boolean success, String message) {
        if (mDebug)
            Log.d("IabHelper", message);
        return new IabResult(success, message);
    }

    public void startSetup(final OnIabSetupFinishedListener listener, String bindAction, String servicePackage) {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null || name == null) {
                    listener.onIabSetupFinished(result(false, "Billing service unavailable"));
                    return;
                }
                ValidatePackageName = name.getPackageName();
                int code;
                try {
                    code = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
                } catch (RemoteException e) {
                    code = -1;
                }
                listener.onIabSetupFinished(result(code == 0,
                        code == 0 ? "Setup successful" : "Billing unavailable: " + code));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        if (!mContext.bindService(new Intent(bindAction).setPackage(servicePackage), mConnection,
                Context.BIND_AUTO_CREATE))
            listener.onIabSetupFinished(result(false, "Billing service unavailable"));
    }

    /**
     * Google's helper throws IllegalStateException before setup and queries on a worker thread.
     * This stub calls the service on the caller's thread, so a null mService becomes a failed
     * result; only the listener call is posted to the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory();
        IabResult r;
        try {
            Bundle b = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
            int code = b.getInt("RESPONSE_CODE");
            if (code != 0) {
                r = result(false, "Query failed: " + code);
            } else {
                ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; i < data.size(); i++)
                    if (verify(data.get(i), sigs.get(i)))
                        inv.addPurchase(new Purchase(data.get(i)));
                r = result(true, "Inventory refreshed");
            }
        } catch (Exception e) {
            r = result(false, "Query failed: " + e);
        }
        final IabResult res = r;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(res, inv);
            }
        });
    }

    /**
     * Here too a missing service or a failed send is caught and reported to the listener as a
     * failure, where Google's helper throws IllegalStateException if setup has not finished.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        String message;
        try {
            Bundle b = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", payload);
            int code = b.getInt("RESPONSE_CODE");
            if (code == 0) {
                PendingIntent buy = b.getParcelable("BUY_INTENT");
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(buy.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            message = "Buy intent refused: " + code;
        } catch (Exception e) {
            mPurchaseListener = null;
            message = "Purchase failed: " + e;
        }
        listener.onIabPurchaseFinished(result(false, message), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (requestCode != mRequestCode || listener == null)
            return false;
        mPurchaseListener = null;
        int code = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", 0);
        Purchase purchase = null;
        String message;
        if (resultCode != Activity.RESULT_OK || code != 0) {
            message = "Purchase cancelled: " + code;
        } else if (!verify(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            message = "Purchase signature verification failed";
        } else {
            try {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
                message = "Purchase successful";
            } catch (JSONException e) {
                message = "Bad purchase data: " + e;
            }
        }
        listener.onIabPurchaseFinished(result(purchase != null, message), purchase);
        return true;
    }

    private boolean verify(String json, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            sig.update(json.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    public void dispose() {
        if (mConnection != null)
            mContext.unbindService(mConnection);
        mConnection = null;
        mService = null;
        mPurchaseListener = null;
    }
}
