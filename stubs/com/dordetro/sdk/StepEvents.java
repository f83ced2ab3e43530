// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the events of a shown ad step; no network.
package com.dordetro.sdk;

public enum StepEvents {
    OnLoad, OnView, OnUnLock
}
