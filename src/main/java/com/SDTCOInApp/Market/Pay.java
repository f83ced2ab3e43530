package com.SDTCOInApp.Market;

// The market that takes the in-app payment: Cafe Bazaar.
public class Pay {

    public static String getServicePackage() {
        return "com.farsitel.bazaar";
    }

    public static String getServiceName() {
        return "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    }

    public static String getServicePermission() {
        return "com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR";
    }
}
