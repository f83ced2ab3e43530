/*
 * Tests the search screen. find types a word, submits it with the button or the keyboard's search
 * action, and reads the titles from the result list's Model items. lit checks that a text view
 * holds exactly one bold span, starting where the word first occurs. open taps a result, checks
 * the paragraphs question, answers it and returns the opened page. The search screen is reached
 * from row 14 and from a cell in MainActivity's second row.
 */
package app.welletec.alhydryh2;

import android.app.*;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.SDTCOStyle.Layers.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

import static app.welletec.alhydryh2.Host.toast;
import static app.welletec.alhydryh2.BookmarksTest.at;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The list id on the page that opens from a search result. Its rows are the page's paragraphs.
     */
    static final int PAGE = R.id.About_mainListView;

    /** Searches word (button or keyboard action) and returns the results' titles. */
    static List<String> find(Activity s, String word, boolean ime) {
        EditText edit = (EditText) s.findViewById(R.id.editText1);
        edit.setText(word);
        // Sending IME_ACTION_SEARCH through onEditorAction runs the box's editor listener the same
        // way the keyboard's search key would.
        if (ime) edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        else s.findViewById(R.id.Search_btn).performClick();
        Host.idle();
        List<String> found = new ArrayList<>();
        ListAdapter l = ((ListView) s.findViewById(R.id.listView1)).getAdapter();
        // The loop also guards a null adapter, so a search that set no list, such as the empty
        // word, yields an empty list of titles.
        for (int i = 0; l != null && i < l.getCount(); i++) found.add(((Model) l.getItem(i)).Text);
        return found;
    }

    /** The word is bold where it stands in v's text view id. */
    static boolean lit(View v, int id, String word) {
        Spanned s = (Spanned) ((TextView) v.findViewById(id)).getText();
        StyleSpan[] b = s.getSpans(0, s.length(), StyleSpan.class);
        return b.length == 1 && s.getSpanStart(b[0]) == s.toString().indexOf(word);
    }

    /** Opens result i, answers the only-paragraphs question (0 yes, 1 no) and returns the page. */
    static Activity open(Activity s, int i, int answer) {
        at(s, R.id.listView1, i).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.search_parag_dit), ((TextView) d.findViewById(R.id.dialog_text)).getText() + "");
        ((ViewGroup) d.findViewById(R.id.dialog_buttons_LIN)).getChildAt(answer).performClick();
        Activity page = Host.next();
        for (int p = 0; p < 2; p++) at(page, PAGE, p);
        Host.idle();
        return page;
    }

    @Test
    public void searchAWordAndOpenOnlyItsParagraphs() {
        Activity s = BookmarksTest.row(14);
        // The word is found in both chapters, and the toast reports the count. The second result
        // shows it in bold.
        assertEquals(Arrays.asList("فصل اول", "فصل دوم"), find(s, "دوم", false));
        assertEquals("تعداد نتیجه‌ها: 2", toast());
        assertTrue(lit(at(s, R.id.listView1, 1), R.id.row_txt, "دوم"));
        Activity page = open(s, 0, 0);
        // Answering yes (0) hides paragraphs without the word. Row 0 is therefore GONE, and row 1
        // keeps the word in bold.
        assertEquals(View.GONE, at(page, PAGE, 0).getVisibility());
        assertTrue(lit(at(page, PAGE, 1), R.id.Row_txt, "دوم"));
        // The search ignores case, yet only the first chapter matches. Opening it then hides row 1
        // instead of row 0.
        assertEquals(Arrays.asList("فصل اول"), find(s, "tabriz", false)); // the page writes "Tabriz"
        page = open(s, 0, 0);
        assertTrue(lit(at(page, PAGE, 0), R.id.Row_txt, "Tabriz"));
        assertEquals(View.GONE, at(page, PAGE, 1).getVisibility());
    }

    @Test
    public void searchReachesConfirmsUrlsNestedListsAndCells() {
        // Row 1 of the main list holds cells, and tapping cell2's text opens a search screen.
        View cells = at(Host.start(MainActivity.class, null), R.id.listView1, 1);
        cells.findViewById(R.id.cell2).findViewById(R.id.cell_txt).performClick();
        Activity s = Host.next();
        // An empty word gives the text_empty toast. The titles returned here are not checked.
        find(s, "", false);
        assertEquals(s.getString(R.string.text_empty), toast());
        assertEquals(Arrays.asList("مقدمه", "دعا", "پیام"), find(s, "نمونه", true));
        assertEquals(Arrays.asList("پیوست‌ها", "پیوست یک"), find(s, "پیوست", true));
        assertEquals(Arrays.asList("مقدمه", "وبگاه"), find(s, "example", true));
        // Answering no (1) keeps every paragraph visible, yet the word in row 1 is still bold.
        Activity page = open(s, 0, 1);
        assertEquals(View.VISIBLE, at(page, PAGE, 0).getVisibility());
        assertTrue(lit(at(page, PAGE, 1), R.id.Row_txt, "example"));
    }
}
