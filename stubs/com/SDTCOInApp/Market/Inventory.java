// Stand-in for the inventory class of Google's in-app-billing helper (not served): the owned purchases by SKU.
package com.SDTCOInApp.Market;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<>();

    void addPurchase(Purchase p) {
        mPurchases.put(p.getSku(), p);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
