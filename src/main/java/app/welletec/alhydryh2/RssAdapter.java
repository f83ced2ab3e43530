/*
 * Fills one row per RSSItem in the given layout, which must contain rss_title, rss_discription and
 * rss_date TextViews, and reuses recycled rows.
 */
package app.welletec.alhydryh2;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.SDTCOM.RSS.RSSItem;

import java.util.ArrayList;

/** The rows of a feed: title, description (HTML rendered as text) and date; a tap opens the item's link. */
public class RssAdapter extends ArrayAdapter<RSSItem> {
    private final int layout;

    public RssAdapter(Context context, int layout, ArrayList<RSSItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Inflating with parent but false takes the parent's
        // layout params without attaching the row, since the ListView adds it itself.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final RSSItem item = getItem(position);
        ((TextView) row.findViewById(R.id.rss_title)).setText(item.title);
        ((TextView) row.findViewById(R.id.rss_discription)).setText(Html.fromHtml(item.description));
        ((TextView) row.findViewById(R.id.rss_date)).setText(item.pubDate);
        // Set on every bind because a recycled row still carries the listener of the item it
        // showed before; the final item captures the current one.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.OpenURL(getContext(), item.link);
            }
        });
        return row;
    }
}
