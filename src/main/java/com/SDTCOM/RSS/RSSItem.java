package com.SDTCOM.RSS;

/** One item of an RSS 2.0 feed. */
public class RSSItem {
    public String title = "";
    public String description = "";
    public String link = "";
    public String pubDate = "";
}
