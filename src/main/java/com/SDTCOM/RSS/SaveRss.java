/*
 * Caches a feed per URL under the key "rss_" + url. setCashRss stores the items as a JSON array of
 * objects with title, description, link and pubDate, getCashRss rebuilds RSSItems from it, and
 * ExistRss only tests for the key.
 */
package com.SDTCOM.RSS;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Keeps the last feed of each URL, as JSON in the SharedPreferences "setting", for reading offline. */
public class SaveRss {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static boolean ExistRss(Context context, String url) {
        return prefs(context).contains("rss_" + url);
    }

    public static ArrayList<RSSItem> getCashRss(Context context, String url) {
        String saved = prefs(context).getString("rss_" + url, null);
        // No entry gives null, and so does a stored string that is not a JSON array of objects; a
        // feed saved with no items comes back as an empty list.
        if (saved == null) {
            return null;
        }
        ArrayList<RSSItem> items = new ArrayList<RSSItem>();
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                RSSItem item = new RSSItem();
                // optString gives an empty string for a missing field, so a partial entry still
                // loads.
                item.title = o.optString("title");
                item.description = o.optString("description");
                item.link = o.optString("link");
                item.pubDate = o.optString("pubDate");
                items.add(item);
            }
        } catch (JSONException e) {
            return null;
        }
        return items;
    }

    public static void setCashRss(Context context, String url, List<RSSItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (RSSItem item : items) {
                array.put(new JSONObject().put("title", item.title).put("description", item.description)
                        .put("link", item.link).put("pubDate", item.pubDate));
            }
        } catch (JSONException e) {
            // If any item fails to convert, nothing is written and the earlier cache for this URL
            // stays.
            return;
        }
        prefs(context).edit().putString("rss_" + url, array.toString()).apply();
    }
}
