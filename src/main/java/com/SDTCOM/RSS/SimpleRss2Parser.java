/*
 * Downloads and parses an RSS 2.0 feed. parseAsync runs parse on a new thread, then posts to the
 * main looper either onFeedParsed with the items or onError with the exception, so the callback
 * runs on the UI thread.
 */
package com.SDTCOM.RSS;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** Fetches an RSS 2.0 feed off the main thread and hands its items to the callback on the main thread. */
public class SimpleRss2Parser {
    private final String url;
    private final SimpleRss2ParserCallback callback;

    public SimpleRss2Parser(String url, SimpleRss2ParserCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void parseAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each branch only builds a Runnable, so one post at the end serves both; items
                // and ex are final so the Runnables can capture them.
                Runnable result;
                try {
                    final ArrayList<RSSItem> items = parse();
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFeedParsed(items);
                        }
                    };
                } catch (final Exception ex) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ex);
                        }
                    };
                }
                // A Handler bound to the main looper can be made from this worker thread, which
                // has no looper of its own.
                new Handler(Looper.getMainLooper()).post(result);
            }
        }).start();
    }

    ArrayList<RSSItem> parse() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200, including a redirect the connection did not follow, becomes an
            // IOException and so reaches onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            ArrayList<RSSItem> items = new ArrayList<RSSItem>();
            RSSItem item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // getName is null for text events; name is used only on START_TAG, and on END_TAG
                // only after the event test.
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if (name.equals("item")) {
                        item = new RSSItem();
                    } else if (item != null && name.equals("title")) {
                        item.title = parser.nextText();
                    } else if (item != null && name.equals("description")) {
                        item.description = parser.nextText();
                    } else if (item != null && name.equals("link")) {
                        item.link = parser.nextText();
                    } else if (item != null && name.equals("pubDate")) {
                        item.pubDate = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && name.equals("item")) {
                    // Items are added in feed order at their end tag; any field an item lacks
                    // keeps RSSItem's empty string.
                    items.add(item);
                    item = null;
                }
            }
            return items;
        } finally {
            connection.disconnect();
        }
    }
}
