/*
 * Holds app-wide settings as static strings, with flags written as True or False and numeric
 * settings as decimal text.
 */
package app.welletec.alhydryh2;

public final class C {
    public static String PackageName = "app.welletec.alhydryh2";
    public static String MenuAnimationBtn = "3";
    public static String CellAnimationBtn = "1";
    public static String ScreenLight = "True";
    public static String DelaySplash = "2";
    public static String start_path = "";
    public static String ShowBanner = "False";
    public static String DirRTL  = "True";
    public static String ShowConfirmSearch  = "True";
    public static String LinkifyText  = "True";
    public static String ScrollMode  = "2";
    public static String OneShowSplash  = "False";
    
}
