// Stand-in for the Cheshmak analytics SDK (me.cheshmak.android.sdk.core): keeps what the app gives it in static fields; no network.
package me.cheshmak.android.sdk.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Each trackEvent call replaces any values stored earlier under the same event name, and with
 * keeps the application context.
 */
public class Cheshmak {
    public static Context context;
    public static CheshmakConfig config;
    public static String trackerId;
    public static String organization;
    public static final Map<String, Map<String, String>> events = new HashMap<String, Map<String, String>>();

    public static void with(Context context, CheshmakConfig config) {
        Cheshmak.context = context.getApplicationContext();
        Cheshmak.config = config;
    }

    public static void initTracker(String trackerId) {
        Cheshmak.trackerId = trackerId;
    }

    public static void setOrganization(String organization) {
        Cheshmak.organization = organization;
    }

    public static void trackEvent(String name, Map<String, String> values) {
        events.put(name, values);
    }
}
