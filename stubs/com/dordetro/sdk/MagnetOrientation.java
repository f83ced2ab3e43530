// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the screen orientation an ad step asks for; no network.
package com.dordetro.sdk;

public enum MagnetOrientation {
    Landscape, Portrait
}
