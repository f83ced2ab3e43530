/*
 * Reads an asset JSON array once in the constructor and builds Models on demand. getRow converts
 * one top-level object, and readModel recurses through e.ListRow and e.ListCell, giving each child
 * its enclosing model as Parent and turning e.Page into Parags.
 */
package com.SDTCOStyle.Layers;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** Reads an asset JSON file: a top-level array of rows whose keys are Model's field names, nested the same way. */
public class Parser {
    /**
     * Starts empty so that a missing or malformed asset leaves getCountRows at 0.
     */
    JSONArray rows = new JSONArray();

    public Parser(Context context, String assetPath) {
        try {
            rows = new JSONArray(read(context.getAssets().open(assetPath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read returns -1 and decodes once at the end, so a UTF-8
        // character split across two chunks stays whole.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    public int getCountRows() {
        return rows.length();
    }

    public Model getRow(int i, Model parent) throws JSONException {
        return readModel(rows.getJSONObject(i), parent);
    }

    static Model readModel(JSONObject o, Model parent) throws JSONException {
        Model m = new Model(o.optString("Text"), o.optBoolean("Hidde"), o.optString("BackGroundImage"),
                Model.eventType.valueOf(o.optString("eType", "none")), parent);
        m.V = o.optInt("V");
        // Without an e object the model keeps the empty eventDitails from its field initializer.
        JSONObject e = o.optJSONObject("e");
        if (e != null) {
            m.e.URL = e.optString("URL");
            m.e.MediaType = e.optString("MediaType");
            m.e.ConfirmTitle = e.optString("ConfirmTitle");
            m.e.ConfirmText = e.optString("ConfirmText");
            readModels(e.optJSONArray("ListRow"), m, m.e.ListRow);
            readModels(e.optJSONArray("ListCell"), m, m.e.ListCell);
            JSONArray page = e.optJSONArray("Page");
            // A null page ends the loop at once, as a null array does in readModels.
            for (int i = 0; page != null && i < page.length(); i++) {
                JSONObject p = page.getJSONObject(i);
                Parag parag = new Parag();
                parag.Text = p.optString("Text");
                parag.Image = p.optString("Image");
                parag.CanShare = p.optBoolean("CanShare");
                parag.StylePath = p.optString("StylePath");
                parag.V = p.optInt("V");
                m.e.Page.add(parag);
            }
        }
        return m;
    }

    static void readModels(JSONArray array, Model parent, List<Model> into) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++)
            into.add(readModel(array.getJSONObject(i), parent));
    }
}
