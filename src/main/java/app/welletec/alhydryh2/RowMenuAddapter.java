/*
 * Adapter for the side-menu rows. Each position is inflated once from a layout chosen by text
 * direction, filled with the item's icon from 'menu/icons/' and its Text, and given a click
 * listener from Config. The row is then cached in viewCache, so later calls return the same View.
 */
package app.welletec.alhydryh2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SDTCOStyle.Layers.Model;

import java.util.Hashtable;
import java.util.List;

public class RowMenuAddapter extends ArrayAdapter<Model> {
    List<Model> values;
    Context context;
    /**
     * Never cleared, so there is one View per position for the adapter's lifetime.
     */
    Hashtable<Integer, View> viewCache = new Hashtable<Integer, View>();
    LayoutInflater inflater;

    public RowMenuAddapter(Context _context, int resource, List<Model> objects) {
        super(_context, resource, objects);
        values = objects;
        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        if (!viewCache.containsKey(position)) {
            final Model item = values.get(position);
            // The resource given to the constructor goes only to the superclass; the row layout is
            // chosen again here from Config.DirRTL().
            rowView = inflater.inflate(Config.DirRTL() ? R.layout.menu_row : R.layout.menu_row_ltr, parent, false);
            TextView title = (TextView) rowView.findViewById(R.id.Rowmenu_titleTxt);
            ImageView img = (ImageView) rowView.findViewById(R.id.Rowmenu_imageImg);
            img.setImageDrawable(Config.getDrawable(context, item, "menu/icons/", false));
            title.setText(item.Text);
            rowView.setOnClickListener(Config.GetOnclick(context, item, true));

            viewCache.put(position, rowView);
        } else {
            rowView = viewCache.get(position);
        }


        return rowView;
    }

}
