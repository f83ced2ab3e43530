// Stand-in for the Adad ad SDK (ir.adad.client): records that the app started it; no network.
package ir.adad.client;

import android.content.Context;

public class Adad {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
