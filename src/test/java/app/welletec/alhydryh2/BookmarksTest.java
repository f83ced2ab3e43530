/*
 * Robolectric tests of bookmarks through the app's own screens. In the main list, row 0 opens a
 * page and row 15 opens the bookmarks list, and the header icon tagged with listHeader's second
 * model bookmarks the open page. The second test drives Config directly and checks order,
 * duplicates, paths of nested rows and cells, and that a stale path is dropped.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.SDTCOStyle.Layers.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    /** Item i of a's list (view id list). */
    static View at(Activity a, int list, int i) {
        ListView l = (ListView) a.findViewById(list);
        return l.getAdapter().getView(i, null, l);
    }

    /** Starts the app, taps its row i and opens what the app started. */
    static Activity row(int i) {
        // The activity started by the tap is picked up with Host.next.
        at(Host.start(MainActivity.class, null), R.id.listView1, i).performClick();
        return Host.next();
    }

    /** The header's bookmark icon (title.json's second). */
    static View mark(Activity a) {
        // The icon is found by its tag, which is the header model itself.
        return a.findViewById(R.id.titlebar_main).findViewWithTag(SDTCOActivity.listHeader.get(1));
    }

    static String title(Activity marks, int i) {
        return ((TextView) at(marks, R.id.Bookmarks_mainListView, i).findViewById(R.id.RowBookmarks_id)).getText() + "";
    }

    @Test
    public void bookmarkAPageListOpenAndDeleteIt() {
        mark(row(0)).performClick();
        // Lets work posted to the main looper within a second run before the page is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the page is bookmarked, reopening it finds no view with that tag in its header.
        assertNull(mark(row(0)));

        // The first bookmark's title is expected to be the text of the page bookmarked above.
        Activity marks = row(15);
        assertEquals("مقدمه", title(marks, 0));
        View item = at(marks, R.id.Bookmarks_mainListView, 0);
        item.findViewById(R.id.RowBookmarks_id).performClick();
        assertEquals("مقدمه", ((PageActivity) Host.next()).M.Text);
        // Deleting the only bookmark shows the empty text and stores "", which getBookmarks reads
        // as null.
        item.findViewById(R.id.RowBookmarks_deleteBtn).performClick();
        assertEquals(View.VISIBLE, marks.findViewById(R.id.bookmark_emptyTXT).getVisibility());
        assertNull(Config.getBookmarks(marks));
    }

    @Test
    public void pathsOfNestedRowsAndCellsLastAndStaleOnesAreDropped() {
        Activity main = Host.start(MainActivity.class, null);
        Model nested = Config.GetModel(MainActivity.listModel, "2_2_0".split("_"), 0);
        Model cell = Config.GetModel(MainActivity.listModel, "1_0".split("_"), 0);
        // "99" is written directly as a path that no row of the book has.
        main.getSharedPreferences("setting", 0).edit().putString("bookmarks", "99").commit();
        Config.setBookmark(main, nested);
        Config.setBookmark(main, cell);
        // A second setBookmark of the same row adds nothing, because setBookmark skips paths
        // already stored.
        Config.setBookmark(main, nested);
        assertEquals(Arrays.asList("99", "2_2_0", "1_0"), Arrays.asList(Config.getBookmarks(main)));

        Config.Exit(); // a restart: the book is read again, bookmarks come from the settings file
        main.finish();
        Activity marks = row(15);
        at(marks, R.id.Bookmarks_mainListView, 0);
        // After the bookmarks screen builds its first item, the stale "99" is expected to be gone
        // from storage while the order of the others is kept.
        assertEquals(Arrays.asList("2_2_0", "1_0"), Arrays.asList(Config.getBookmarks(main)));
        assertEquals("پیوست یک", title(marks, 0));
    }
}
