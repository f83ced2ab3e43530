// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the kind of an ad step; no network.
package com.dordetro.sdk;

public enum MagnetStepType {
    Interstitial
}
