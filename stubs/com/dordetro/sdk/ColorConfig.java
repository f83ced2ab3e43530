// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the backgrounds behind an ad; no network.
package com.dordetro.sdk;

class ColorConfig {
    static String fullScreenBackground = "#000000";
    static String overlayBackground = "#B3000000";
}
