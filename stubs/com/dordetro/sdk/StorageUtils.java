// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the folder of the SDK's images (close, replay, magnetLogo, shadow.9.png); nothing is downloaded into it, no network.
package com.dordetro.sdk;

import android.content.Context;

import java.io.File;

class StorageUtils {
    static File getResourceDir(Context context) {
        return new File(context.getFilesDir(), "magnet");
    }
}
