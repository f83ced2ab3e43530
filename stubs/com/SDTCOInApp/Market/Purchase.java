// Stand-in for the purchase class of Google's in-app-billing helper (not served): one purchase, read from the
// market's purchase JSON.
package com.SDTCOInApp.Market;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String mSku, mPackageName, mDeveloperPayload, mToken;
    private final int mPurchaseState;

    /**
     * A missing productId, packageName or purchaseState throws here; Google's helper reads these
     * keys optionally.
     */
    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPackageName = o.getString("packageName");
        mPurchaseState = o.getInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
