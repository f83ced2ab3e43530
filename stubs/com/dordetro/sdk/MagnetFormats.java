// Stand-in for the Magnet ad SDK (com.dordetro.sdk): what an ad step shows; no network.
package com.dordetro.sdk;

public enum MagnetFormats {
    Html, Video
}
