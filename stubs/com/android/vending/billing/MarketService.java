// Stand-in for the market app's (Cafe Bazaar's) in-app billing service, the one Pay.getServiceName() binds. It answers
// UNPAID: getPurchases lists only the purchases a test recorded on this service with recordPurchase(json, signature),
// the only way to record one; getBuyIntent opens BuyActivity, a buy screen that charges nothing and answers
// "user cancelled" (RESPONSE_CODE 1). In-process, no network.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class MarketService extends Service {

    private final ArrayList<String> purchases = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();

    public void recordPurchase(String purchaseJson, String signature) {
        purchases.add(purchaseJson);
        signatures.add(signature);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(MarketService.this, 0,
                        new Intent(MarketService.this, BuyActivity.class), PendingIntent.FLAG_IMMUTABLE));
                return b;
            }

            // Unlike Play-style billing v3, which also returns INAPP_PURCHASE_ITEM_LIST and
            // honours type and continuationToken, this stub ignores both.
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases));
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
                return b;
            }
        };
    }

    // The market's buy screen: charges nothing and answers "user cancelled".
    public static class BuyActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
            finish();
        }
    }
}
