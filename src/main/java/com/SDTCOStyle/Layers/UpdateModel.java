package com.SDTCOStyle.Layers;

/** The update check's answer: {VersionCode, NewDetails, UrlAPK}. */
public class UpdateModel {
    public int VersionCode;
    public String NewDetails;
    public String UrlAPK;
}
