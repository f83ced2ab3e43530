package com.SDTCOStyle.Layers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.welletec.alhydryh2.R;

/**
 * Paragraph text styles. A style path names an asset JSON object with any of the keys
 * "Color" ("#RRGGBB"), "Size" (sp), "Gravity" ("center", "right", "left"), "Bold" (true) and "Event" (true: the
 * paragraph's image takes no tap).
 */
public class StyleParag {
    static final Map<String, JSONObject> styles = new HashMap<String, JSONObject>();
    /** The style paths read so far (by setStyleTextView): a tap on the image of a styled paragraph does not open it. */
    public static final Set<String> AllStyles = styles.keySet();

    public static void setStyleTextView(Context context, View rowView, String stylePath) {
        JSONObject style = styles.get(stylePath);
        try {
            if (style == null) {
                style = new JSONObject(Parser.read(context.getAssets().open(stylePath)));
                styles.put(stylePath, style);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace(); // no such style: the text keeps its look
            return;
        }
        TextView text = (TextView) rowView.findViewById(R.id.Row_txt);
        if (style.has("Color")) text.setTextColor(Color.parseColor(style.optString("Color")));
        if (style.has("Size")) text.setTextSize((float) style.optDouble("Size"));
        String gravity = style.optString("Gravity");
        if (gravity.equals("center")) text.setGravity(Gravity.CENTER);
        if (gravity.equals("right")) text.setGravity(Gravity.RIGHT);
        if (gravity.equals("left")) text.setGravity(Gravity.LEFT);
        if (style.optBoolean("Bold")) text.setTypeface(text.getTypeface(), Typeface.BOLD);
    }

    public static boolean isEvent(String stylePath) {
        return styles.containsKey(stylePath) && styles.get(stylePath).optBoolean("Event");
    }
}
