// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the impression whose step is on screen; no network.
package com.dordetro.sdk;

public class AdSession {
    public static String impressionId;

    static void clear() {
        impressionId = null;
    }
}
