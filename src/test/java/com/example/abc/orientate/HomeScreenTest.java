/*
 * Robolectric tests of the home screen. They check the default pack label, the switch state and
 * the font, that the help and about dialogs open and close from their buttons, and the toast shown
 * when the rating link has nowhere to go. Each test builds a fresh MainActivity through setup,
 * which runs it to the resumed state.
 */
package com.example.abc.orientate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.Switch;
import android.widget.TextView;

import com.example.abc.orientate.utils.AppFontUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeShowsDefaultPackSwitchAndFonts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Current Pack: Level 1 Hands", ((TextView) main.findViewById(R.id.txt_current_pack)).getText().toString());
        // Checked by default; QuizTest shows that unchecking this switch turns answer feedback
        // off.
        assertTrue(((Switch) main.findViewById(R.id.toggle_on_off)).isChecked());
        assertEquals(AppFontUtils.getHelveticaBoldFont(main), ((TextView) main.findViewById(R.id.start)).getTypeface());
    }

    @Test
    public void helpAndAboutShowTheirPagesAndDoneCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair is the button to click and the text view expected inside the dialog it opens.
        // texts holds the expected start of that view's text, at the same index.
        int[][] cases = {{R.id.btn_help, R.id.txt_help}, {R.id.btn_about, R.id.txt_about}};
        String[] texts = {"How to play", "About Orientate"};
        for (int i = 0; i < cases.length; i++) {
            main.findViewById(cases[i][0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            String shown = ((TextView) dialog.findViewById(cases[i][1])).getText().toString();
            // The shown text is passed as the assertion message, so a failure prints what the
            // dialog said.
            assertTrue(shown, shown.startsWith(texts[i]));
            dialog.findViewById(R.id.btn_done).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void ratingWithoutStoreShowsToast() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, Robolectric makes startActivity throw ActivityNotFoundException
        // for an intent that no activity resolves, so the rating click takes its failure path.
        shadowOf(app).checkActivities(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_rating).performClick();
        assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());
    }
}
