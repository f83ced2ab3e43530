// Stand-in for the Magnet ad SDK (com.dordetro.sdk): what an ad request carries; no network.
package com.dordetro.sdk;

class MagnetAdRequestObject {
    int networkType;
    int adWidth;
    int adHeight;
    MagnetStepType stepType;
    boolean testMode;
    String adUnitId;
    String networkOperator;
    boolean rewarded;
    String auid;
    String advertiseId;
    int magnetVersion;
    DeviceInfo deviceInfo;
    LocationInfo location;
}
