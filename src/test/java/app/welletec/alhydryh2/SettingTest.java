/*
 * Tests that choices made on the settings screen (opened as row 12) are saved, shown again when
 * the screen reopens, and used by the first page's text. slide drives a seek bar as a user would,
 * shows checks the size bar and font spinner, and page measures row 0's first text view. A second
 * test checks the defaults and values written straight through Config.
 */
package app.welletec.alhydryh2;

import android.app.*;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static app.welletec.alhydryh2.BookmarksTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /** Moves the first seek bar in v to progress and lets it go. */
    static boolean slide(View v, int progress) {
        // The search is depth-first and stops at the first SeekBar it meets. That lets the colour
        // picker's decor view be passed in whole.
        if (v instanceof SeekBar) {
            ((SeekBar) v).setProgress(progress);
            // setProgress reports only onProgressChanged with fromUser false. Calling
            // onStopTrackingTouch directly fires the "let go" handling, which the saved values
            // depend on.
            shadowOf((SeekBar) v).getOnSeekBarChangeListener().onStopTrackingTouch((SeekBar) v);
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (slide(((ViewGroup) v).getChildAt(i), progress)) return true;
        return false;
    }

    /** Checks the setting screen's font size and font. */
    static Activity shows(int size, int font, Activity s) {
        assertEquals(size, ((SeekBar) s.findViewById(R.id.fontsize_seek)).getProgress());
        assertEquals(font, ((Spinner) s.findViewById(R.id.SettingSpinner)).getSelectedItemPosition());
        return s;
    }

    /** Checks the first page's first text: size in sp, line spacing, colour, and the shipped face fonts/font. */
    static void page(int sp, int line, int color, String font) {
        TextView t = (TextView) BookmarksTest.at(row(0), R.id.About_mainListView, 0).findViewById(R.id.Row_txt);
        // getTextSize is in pixels, so the sp value is scaled. For example, 24 sp at a
        // scaledDensity of 1.5 gives 36 px.
        assertEquals(sp * t.getResources().getDisplayMetrics().scaledDensity, t.getTextSize(), 0.01);
        assertEquals(line, t.getLineSpacingExtra(), 0.01);
        assertEquals(color, t.getCurrentTextColor());
        assertEquals(Typeface.createFromAsset(t.getContext().getAssets(), "fonts/" + font), t.getTypeface());
    }

    @Test
    public void chosenSettingsAreShownAgainAndUsedByPages() {
        Activity s = row(12);
        slide(s.findViewById(R.id.fontsize_seek), 24);
        slide(s.findViewById(R.id.linesize_seek), 6);
        ((Spinner) s.findViewById(R.id.SettingSpinner)).setSelection(2);
        s.findViewById(R.id.fontcolor_btn).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(slide(picker.getWindow().getDecorView(), 255)); // red
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The colour is read back from Config, so the test checks the saved value rather than the
        // picker's.
        int color = Config.getFontColor(s);
        assertEquals(255, Color.red(color));

        s = shows(24, 2, row(12));
        assertEquals(6, ((SeekBar) s.findViewById(R.id.linesize_seek)).getProgress());
        assertEquals(color, ((Button) s.findViewById(R.id.fontcolor_btn)).getCurrentTextColor());
        page(24, 6, color, "3.ttf");
    }

    @Test
    public void defaultsAndSavedValuesRoundTrip() {
        Activity s = shows(18, 0, row(12));
        // With nothing saved, the size is 18, the spacing 0, the font 1.ttf and the colour
        // text_color.
        page(18, 0, OldNew.getColor(s, R.color.text_color), "1.ttf");
        // Writing through Config without the screen must still show up on the next opening: 40 and
        // 6.ttf, which is position 5.
        Config.setFontSize(s, 40);
        Config.setFontName(s, "6.ttf");
        shows(40, 5, row(12));
    }
}
