/*
 * Builds the list rows for a list of Model items in one of two shapes: a row of up to four
 * icon-and-caption cells, or a single text row with an image on each side. getView inflates each
 * position once, stores it in viewCache and returns that same View on later calls, so convertView
 * is never used. Each caption goes through StartHilighter. When Hilight is non-empty,
 * StartHilighter rewrites the shown text as HTML, with every case-insensitive match of Hilight
 * coloured and bold. Click handlers and images come from Config and Extensions, and this adapter
 * only attaches them to the inflated views.
 */
package app.welletec.alhydryh2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SDTCOStyle.Layers.Model;
import com.SDTCOStyle.imageButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

public class RowAdapter extends ArrayAdapter<Model> {
    List<Model> values = new ArrayList<Model>();
    /**
     * Built row views keyed by list position. Entries are never removed, so a position keeps its
     * first View for the adapter's lifetime.
     */
    Hashtable<Integer, View> viewCache = new Hashtable<Integer, View>();
    LayoutInflater inflater;
    Context context;
    /**
     * Search text to mark in every caption; an empty string turns highlighting off.
     */
    String Hilight;
    /**
     * Loaded once in the constructor and shared by the click animation of every cell image.
     */
    Animation animAlpha;

    public RowAdapter(Context _context, List<Model> objects, String Hilight) {
        super(_context, R.layout.row0, objects);
        this.values = objects;
        this.Hilight = Hilight;
        context = _context;
        inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        animAlpha = AnimationUtils.loadAnimation(context, Config.getCellAnimatonBtn(_context));
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        if (!viewCache.containsKey(position)) {
            Model item = values.get(position);
            // A hidden item still needs a View to return, so it gets an empty View with GONE
            // visibility, cached like any other row.
            if (item.Hidde) {
                rowView = new View(context);
                rowView.setVisibility(View.GONE);
                viewCache.put(position, rowView);
                return rowView;
            }

            if (item.eType == Model.eventType.cell) {
                // A lone cell gets its own layout, chosen by text direction, only when
                // Extensions.OneCellsRow() allows it.
                if (item.e.ListCell.size() == 1 && Extensions.OneCellsRow()) {
                    rowView = inflater.inflate(Config.DirRTL() ? R.layout.cell_row_one : R.layout.cell_row_one_en, parent, false);
                } else {
                    rowView = inflater.inflate(R.layout.cell_row, parent, false);
                }

                ((LinearLayout) rowView).setWeightSum(item.e.ListCell.size());

                // Only the slots cell1 to cell4 exist. The weight sum set above equals the cell
                // count, so with three cells each visible slot takes a third of the width and the
                // fourth slot is hidden.
                for (int i = 0; i < 4; i++) {
                    int id = 0;
                    switch (i) {
                        case 0:
                            id = R.id.cell1;
                            break;
                        case 1:
                            id = R.id.cell2;
                            break;
                        case 2:
                            id = R.id.cell3;
                            break;
                        case 3:
                            id = R.id.cell4;
                            break;
                    }
                    LinearLayout cell = (LinearLayout) rowView.findViewById(id);
                    if (i >= item.e.ListCell.size()) {
                        // With the one-cell layout, the loop stops at the first unused slot
                        // without touching it, instead of hiding it.
                        if (item.e.ListCell.size() == 1 && Extensions.OneCellsRow()) {
                            break;
                        }
                        cell.setVisibility(View.GONE);
                        continue;
                    }

                    TextView txtCell = (TextView) cell.findViewById(R.id.cell_txt);
                    txtCell.setText(item.e.ListCell.get(i).Text);
                    // Highlighting must come after setText because StartHilighter reads the text
                    // back from the view.
                    StartHilighter(txtCell);
                    imageButton imgCell = (imageButton) cell.findViewById(R.id.cell_img);

                    // A missing or unreadable icon in the assets 'icons/' folder falls back to the
                    // launcher icon, so every cell still shows an image.
                    try {
                        Bitmap bitmap = Config.getBitmapFromAsset(context, "icons/" + item.e.ListCell.get(i).BackGroundImage);
                        if (bitmap != null) {
                            imgCell.setImageBitmap(bitmap);
                        } else {
                            imgCell.setImageResource(R.drawable.ic_launcher);
                        }
                    } catch (IOException e) {
                        imgCell.setImageResource(R.drawable.ic_launcher);
                        e.printStackTrace();
                    }

                    // One listener serves both the image, which plays animAlpha before running it,
                    // and the caption.
                    final View.OnClickListener onclick_cell = Config.GetOnclick(context, item.e.ListCell.get(i), false);
                    imgCell.setAnimationClick(animAlpha, onclick_cell);
                    txtCell.setOnClickListener(onclick_cell);
                }

                GradientDrawable sd = (GradientDrawable) OldNew.getDrawable(context, R.drawable.row_background_tow);
                // Only a value longer than six characters that contains '#', such as '#3366CC', is
                // parsed as a colour. A shorter one such as '#FFF' leaves the background
                // transparent (colour 0).
                if (item.BackGroundImage.length() > 6 && item.BackGroundImage.contains("#")) {
                    sd.setColor(Color.parseColor(item.BackGroundImage));
                } else {
                    sd.setColor(0);
                }

                OldNew.SetBackground(rowView, sd);


            } else {
                int row_layout = R.layout.row0;
                // V picks a numbered row layout by name: V = 2 looks up layout 'row2', and 0 or
                // less keeps row0.
                if (item.V > 0) {
                    row_layout = Config.getStringResourceByName(context, "layout", "row" + String.valueOf(item.V));
                }
                rowView = inflater.inflate(row_layout, parent, false);
                TextView t = (TextView) rowView.findViewById(R.id.row_txt);
                t.setText(item.Text);
                StartHilighter(t);
                GradientDrawable sd = (GradientDrawable) OldNew.getDrawable(context, R.drawable.row_background_tow);
                ImageView slimi_left = ((ImageView) rowView.findViewById(R.id.slimi_left));
                ImageView slimi_right = ((ImageView) rowView.findViewById(R.id.slimi_right));
                // The exact runtime class decides which pair of side images is used: the _1 pair
                // on MainActivity and the _2 pair elsewhere. A null bitmap hides its image view.
                if (context.getClass() == MainActivity.class) {
                    Bitmap bit1 = Extensions.GetSlimi(context, Extensions.Slimi_LEFT_1);
                    if (bit1 != null) {
                        slimi_left.setImageBitmap(bit1);
                    } else {
                        slimi_left.setVisibility(View.GONE);
                    }
                    Bitmap bit2 = Extensions.GetSlimi(context, Extensions.Slimi_RIGHT_1);
                    if (bit2 != null) {
                        slimi_right.setImageBitmap(bit2);
                    } else {
                        slimi_right.setVisibility(View.GONE);
                    }
                } else {

                    Bitmap bit1 = Extensions.GetSlimi(context, Extensions.Slimi_LEFT_2);
                    if (bit1 != null) {
                        slimi_left.setImageBitmap(bit1);
                    } else {
                        slimi_left.setVisibility(View.GONE);
                    }
                    Bitmap bit2 = Extensions.GetSlimi(context, Extensions.Slimi_RIGHT_2);
                    if (bit2 != null) {
                        slimi_right.setImageBitmap(bit2);
                    } else {
                        slimi_right.setVisibility(View.GONE);
                    }
                }


                if (item.BackGroundImage.length() > 6 && item.BackGroundImage.contains("#")) {
                    sd.setColor(Color.parseColor(item.BackGroundImage));
                } else {
                    sd.setColor(0);
                }

                // The coloured background goes on the text view, not the whole row, while the
                // click listener below covers the whole row.
                OldNew.SetBackground(t, sd);
                rowView.setOnClickListener(Config.GetOnclick(context, item, false));
            }

            viewCache.put(position, rowView);
        } else {
            rowView = viewCache.get(position);

        }
        return rowView;
    }

    /**
     * Rewrites the view's current text as HTML. Every match of Hilight, found case-insensitively
     * and taken literally through Pattern.quote, is wrapped in a bold font tag. The new thread
     * only posts the work back to the view, so reading and setting the text happen on the UI
     * thread.
     */
    void StartHilighter(final TextView Text) {
        if (Hilight.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Text.post(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            String Res = Text.getText().toString();
                            if (Hilight.length() > 0) {
                                // $0 puts back the matched text, so its own casing is kept.
                                // toHexString gives the ARGB colour as hex digits and substring(2)
                                // drops the alpha pair, so ffe91e63 becomes e91e63. Newlines
                                // become <br/> because fromHtml would otherwise fold them into
                                // spaces.
                                Res = Res.replaceAll("(?iu)" + Pattern.quote(Hilight),
                                        "<font color='#"
                                                + Integer.toHexString(OldNew.getColor(context, R.color.searched_color)).substring(2) + "'><b>"
                                                + "$0</b></font>").replace("\n", "<br/>");
                            }
                            Text.setText(Html.fromHtml(Res));
                        }
                    });

                }
            }).start();
        }
    }
}
