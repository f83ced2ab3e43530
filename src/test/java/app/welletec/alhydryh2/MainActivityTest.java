/*
 * Checks that the main screen shows exactly what the bundled JSON assets describe. Each asset is
 * parsed with Parser, and its row texts are compared, in order, with the adapter items of the row
 * list and the menu list and with the header bar's child count.
 */
package app.welletec.alhydryh2;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.SDTCOStyle.Layers.Model;
import com.SDTCOStyle.Layers.Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reads rows 0 to getCountRows()-1 of the asset. When unHidden is true, rows whose Hidde flag
     * is set are dropped; when it is false, every row is kept, so the two calls differ only by the
     * hidden rows.
     */
    static List<String> texts(String asset, boolean unHidden) throws Exception {
        Parser parser = new Parser(RuntimeEnvironment.getApplication(), asset);
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < parser.getCountRows(); i++) {
            Model M = parser.getRow(i, null);
            if (!unHidden || !M.Hidde) result.add(M.Text);
        }
        return result;
    }

    static List<String> shown(ListView list) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) result.add(((Model) list.getAdapter().getItem(i)).Text);
        return result;
    }

    @Test
    public void launcherShowsRowsMenuAndHeaderOfTheData() throws Exception {
        MainActivity main = Host.start(MainActivity.class, null);
        List<String> rows = texts("datas/data.json", true);
        // The data asset must hold at least one hidden row; otherwise the next comparison could
        // not show that hidden rows are left out of the list.
        assertTrue(rows.size() < texts("datas/data.json", false).size());
        assertEquals(rows, shown((ListView) main.findViewById(R.id.listView1)));
        assertEquals(texts("menu/menu.json", false), shown((ListView) main.findViewById(R.id.Menu_ListView)));
        LinearLayout header = (LinearLayout) main.findViewById(R.id.titlebar_main);
        // Only the count is compared for the header: the title asset's row count must equal the
        // number of header children.
        assertEquals(texts("title/title.json", false).size(), header.getChildCount());
    }
}
