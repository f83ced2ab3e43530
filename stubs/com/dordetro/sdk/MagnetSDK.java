// Stand-in for the Magnet ad SDK (com.dordetro.sdk): its start-up and settings, kept in static fields; no network.
package com.dordetro.sdk;

import android.content.Context;

public class MagnetSDK {
    public static boolean initialized;
    private static final Settings settings = new Settings();

    public static void initialize(Context context) {
        initialized = true;
    }

    public static Settings getSettings() {
        return settings;
    }

    public static class Settings {
        public boolean testMode;

        public void setTestMode(boolean testMode) {
            this.testMode = testMode;
        }
    }
}
