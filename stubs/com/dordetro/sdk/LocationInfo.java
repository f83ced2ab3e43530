// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the place an ad request carries; no network.
package com.dordetro.sdk;

class LocationInfo {
    String longitude;
    String latitude;
    String city;
    String province;
    String country;
    String address;
    boolean newLocation;
    long locationTime;
}
