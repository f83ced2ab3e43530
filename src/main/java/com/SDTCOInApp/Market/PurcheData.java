package com.SDTCOInApp.Market;

import org.json.JSONException;
import org.json.JSONObject;

// One purchase as the market's purchase JSON gives it; purchaseState is -999 when the JSON is unreadable.
public class PurcheData {

    public int purchaseState;

    public PurcheData(String json) {
        try {
            purchaseState = new JSONObject(json).getInt("purchaseState");
        } catch (JSONException e) {
            purchaseState = -999;
        }
    }
}
