/*
 * Boots the app through Host.start with no intent, so the package manager's launch intent is used.
 * It then prints the first screen for a person to read and asserts nothing: the title, each header
 * icon's type and background image, and every row and menu entry with its cells. The header data
 * comes from the Model stored as each header child view's tag.
 */
package app.welletec.alhydryh2;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.SDTCOStyle.Layers.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static app.welletec.alhydryh2.Host.start;

/** Starts the app as a device's launcher does (MyApplication, then MainActivity) and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() {
        MainActivity main = start(MainActivity.class, null);
        System.out.println("Title: " + main.getTitleSDTCO());
        LinearLayout header = (LinearLayout) main.findViewById(R.id.titlebar_main);
        for (int i = 0; i < header.getChildCount(); i++) {
            Model M = (Model) header.getChildAt(i).getTag();
            System.out.println("Header icon: " + M.eType + " " + M.BackGroundImage);
        }
        print("Row", (ListView) main.findViewById(R.id.listView1));
        print("Menu", (ListView) main.findViewById(R.id.Menu_ListView));
    }

    /**
     * Prints one line per adapter item: the label, the position, the item's text and type, then
     * each cell of e.ListCell in brackets. An item whose ListCell is empty ends right after its
     * type.
     */
    static void print(String what, ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Model M = (Model) list.getAdapter().getItem(i);
            StringBuilder cells = new StringBuilder();
            for (Model cell : M.e.ListCell) cells.append(" [").append(cell.Text).append("]");
            System.out.println(what + " " + i + ": " + M.Text + " (" + M.eType + ")" + cells);
        }
    }
}
