package com.SDTCOM.RSS;

import java.util.List;

/** Receives the result of SimpleRss2Parser on the main thread. */
public interface SimpleRss2ParserCallback {
    void onFeedParsed(List<RSSItem> items);

    void onError(Exception ex);
}
