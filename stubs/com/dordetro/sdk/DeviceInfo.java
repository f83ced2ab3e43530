// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the device facts an ad request carries; no network.
package com.dordetro.sdk;

class DeviceInfo {
    float density;
    float pxWidth;
    float pxHeight;
    String imei;
    String deviceId;
    String deviceModel;
    int androidApiLevel;
    String packageName;
    String psuedoId;
    int appVersion;
    String uuid;
}
