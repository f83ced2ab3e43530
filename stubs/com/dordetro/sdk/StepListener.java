// Stand-in for the Magnet ad SDK (com.dordetro.sdk): hears what an ad step's view reports; no network.
package com.dordetro.sdk;

interface StepListener {
    void onLoaded();

    void onViewed();

    void onUnlocked();
}
