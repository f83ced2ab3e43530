/*
 * Copies an ad request, its device info and its location into one flat object, then writes that
 * object out as a JSONObject. The constructor reads everything up front, so toJson only writes the
 * values captured at that moment. Device fields keep their defaults (0, 0.0f or null) when the
 * request has no device info. Location fields stay empty unless both coordinates are present.
 */
package com.dordetro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

class MagnetAdRequestObjectExtended implements Mappable {

	final int NetworkType;
	final int AdWidth;
	final int AdHeight;
	MagnetStepType stepType;
	final boolean TestMode;

	String AdUnitId;
	String NetworkOperator;
	float Density;
	float PxWidth;
	float PxHeight;
	String IMEI;
	String DeviceId;
	String DeviceModel;
	int AndroidApiLevel;
	String PackageName;
	String PsuedoId;
	int MagnetVersion;
	int AppVersion;
	String UUID;
	boolean isRewarded;
	String Auid;
	String AdvertiseId;

	String longitude;
	String latitude;
	String city;
	String province;
	String country;
	String address;
	boolean newLocation;
	long locationTime;

	MagnetAdRequestObjectExtended(final MagnetAdRequestObject request)
	{
		this.NetworkType = request.networkType;
		this.AdWidth = request.adWidth;
		this.AdHeight = request.adHeight;
		this.stepType = request.stepType;
		this.TestMode = request.testMode;

		this.AdUnitId = request.adUnitId;
		this.NetworkOperator = request.networkOperator;
		this.isRewarded = request.rewarded;
		this.Auid = request.auid;
		this.AdvertiseId = request.advertiseId;
		this.MagnetVersion = request.magnetVersion;

		// Without device info, the screen, id and version fields stay at Java defaults, so toJson
		// sends 0 for Density, PxWidth, AppVersion and the other numbers.
		DeviceInfo device = request.deviceInfo;
		if (device != null){
			this.Density = device.density;
			this.PxWidth = device.pxWidth;
			this.PxHeight = device.pxHeight;
			this.IMEI = device.imei;
			this.DeviceId = device.deviceId;
			this.DeviceModel = device.deviceModel;
			this.AndroidApiLevel = device.androidApiLevel;
			this.PackageName = device.packageName;
			this.PsuedoId = device.psuedoId;
			this.AppVersion = device.appVersion;
			this.UUID = device.uuid;
		}

		// The location object itself is read without a null check, so every request must carry
		// one. A half-set location, such as one with only a longitude, is dropped entirely rather
		// than partly copied.
		if (request.location.longitude != null && request.location.latitude != null) {
			this.longitude = request.location.longitude;
			this.latitude = request.location.latitude;
			this.city = request.location.city;
			this.province = request.location.province;
			this.country = request.location.country;
			this.address = request.location.address;
			this.newLocation = request.location.newLocation;
			this.locationTime = request.location.locationTime;
		}
	}

	final JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			// org.json removes a key that is put with a null value, so any null string field (for
			// example a missing city) is left out of the output rather than written as null.
			obj.put("longitude", longitude);
			obj.put("latitude", latitude);
			obj.put("city", city);
			obj.put("province", province);
			obj.put("address", address);
			obj.put("country", country);
			obj.put("newLocation", newLocation);
			obj.put("locationTime", locationTime);

			obj.put("AdUnitId", AdUnitId);
			obj.put("NetworkOperator", NetworkOperator);
			obj.put("Density", Density);
			obj.put("PxWidth", PxWidth);
			obj.put("PxHeight", PxHeight);
			obj.put("IMEI", IMEI);
			obj.put("DeviceId", DeviceId);
			obj.put("DeviceModel", DeviceModel);
			obj.put("AndroidApiLevel", AndroidApiLevel);
			obj.put("PackageName", PackageName);
			obj.put("PsuedoId", PsuedoId);
			obj.put("MagnetVersion", MagnetVersion);
			obj.put("AppVersion", AppVersion);
			obj.put("UUID", UUID);
			obj.put("AdType", stepType);
			obj.put("isRewarded",isRewarded);
			obj.put("Auid",Auid);
			obj.put("AdvertiseId",AdvertiseId);

			obj.put("NetworkType", NetworkType);
			obj.put("AdWidth", AdWidth);
			obj.put("AdHeight", AdHeight);
			obj.put("TestMode", TestMode);

		} catch (JSONException e) {
			// A float such as Density that is NaN or infinite makes put throw, so the caller gets
			// null instead of a partial object.
			obj = null;
		}
		return obj;
	}

}
