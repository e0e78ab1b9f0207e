/*
 * Drives whole quiz plays under Robolectric. Each test starts StartActivity from the home screen's
 * Start button, waits out the countdown, answers pictures by reading which drawable is shown, and
 * checks the stored row and the result dialog. Time moves only through idle, which advances the
 * main looper clock, so the test fixes every feedback delay, pass and measured second.
 */
package com.example.abc.orientate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.abc.orientate.model.PrevResultsData;
import com.example.abc.orientate.utils.AppConstants;
import com.example.abc.orientate.utils.DbHelper;
import com.example.abc.orientate.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

// The quiz times itself with System.currentTimeMillis: instrumenting the app lets the test clock drive it.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.example.abc.orientate")
public class QuizTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Resets the static AppConstants values that a new process would start with.
        // feedbackOffIsSaved calls this partway through, so the second home screen can learn the
        // switch state only from SessionManager.
        AppConstants.toggle_condition = true;
        AppConstants.selected_level_name = "Level 1 Hands";
    }

    private static void idle(long millis) {
        // Runs every main-looper task that falls due within millis of the current test clock, so
        // delayed posts such as countdown ticks and feedback timeouts fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int shownImage(ImageView view) {
        // Returns the resource id the drawable was built from, which shows which picture, tick or
        // cross is on screen.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses Start on the home screen and waits out the 3-2-1 countdown. */
    private StartActivity startFrom(MainActivity main) {
        main.findViewById(R.id.start).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        StartActivity quiz = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // The countdown must still read 3 right after setup; 3100 ms of idling then takes it past
        // its three seconds, and the picture layout shows.
        assertEquals("3", ((TextView) quiz.findViewById(R.id.txt_countdown)).getText().toString());
        idle(3100);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.layout_image).getVisibility());
        return quiz;
    }

    /** Answers the image on screen by the given view of its side, or of the other side. */
    private static void answer(StartActivity quiz, boolean right, int leftView, int rightView) {
        String name = quiz.getResources().getResourceEntryName(shownImage(quiz.findViewById(R.id.image)));
        // Picture names that contain _left_ need a Left answer, and that is compared with right.
        // For a left picture with right false, true == false fails, so rightView is clicked and
        // the answer is wrong.
        quiz.findViewById(name.contains("_left_") == right ? leftView : rightView).performClick();
    }

    private static List<PrevResultsData> stored(StartActivity quiz) {
        return new DbHelper(quiz).executeQuery("SELECT * FROM " + AppConstants.result_table);
    }

    @Test
    public void playWithFeedbackStoresResultAndShowsDialog() {
        SessionManager.cbState(app, "Level 2 Feet");
        StartActivity quiz = startFrom(home());
        ImageView feedback = quiz.findViewById(R.id.image2);
        // Twenty-five pictures make one play. At i 0 and 1 the answer is wrong. At i 3 nothing is
        // clicked for 5000 ms, which counts as a pass and shows a cross. The other 22 answers are
        // right. Even turns click the arrow view and odd turns click its surrounding layout, so
        // both must take answers.
        for (int i = 0; i < 25; i++) {
            String name = quiz.getResources().getResourceEntryName(shownImage(quiz.findViewById(R.id.image)));
            // The level saved with cbState picks the picture set, so Level 2 Feet shows only
            // l1_foot_ pictures.
            assertTrue(name, name.startsWith("l1_foot_"));
            if (i == 3) {
                idle(5000);
            } else if (i % 2 == 0) {
                answer(quiz, i > 1, R.id.left, R.id.right);
            } else {
                answer(quiz, i > 1, R.id.layout_left, R.id.layout_right);
            }
            assertEquals(View.VISIBLE, feedback.getVisibility());
            assertEquals(i > 1 && i != 3 ? R.mipmap.tick : R.mipmap.cross, shownImage(feedback));
            // The 1000 ms after each answer ends the feedback and brings the next picture. None of
            // it counts as play time: the asserted 5 seconds comes only from the 5000 ms wait.
            idle(1000);
        }

        List<PrevResultsData> rows = stored(quiz);
        assertEquals(1, rows.size());
        assertEquals("Level 2 Feet", rows.get(0).getLevel_name());
        assertEquals(22, rows.get(0).getRight_ans());
        assertEquals(2, rows.get(0).getWrong_ans());
        assertEquals(1, rows.get(0).getPasses());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You have 22 right, 2 wrong, 1 passes in 5 seconds",
                ((TextView) dialog.findViewById(R.id.txt_show_result)).getText().toString());
        assertEquals("Average over last 10 plays is 22 right in 5 Sec",
                ((TextView) dialog.findViewById(R.id.txt_show_average)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void feedbackOffIsSavedAndAfterRestartAdvancesAtOnce() {
        MainActivity main = home();
        ((Switch) main.findViewById(R.id.toggle_on_off)).performClick();
        // One click unchecks the switch and saves the string false through SessionManager at once.
        assertEquals("false", SessionManager.getToggleCondition(app));

        freshProcess();
        MainActivity restarted = home();
        assertFalse(((Switch) restarted.findViewById(R.id.toggle_on_off)).isChecked());
        StartActivity quiz = startFrom(restarted);
        answer(quiz, true, R.id.left, R.id.right);
        // With feedback off, no tick or cross appears and position moves to 1 at once, with no
        // idle in between.
        assertEquals(View.GONE, quiz.findViewById(R.id.image2).getVisibility());
        assertEquals(1, quiz.position);

        quiz.findViewById(R.id.btn_cancel).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void averageCoversTheTenMostRecentPlays() {
        DbHelper dbHelper = new DbHelper(app);
        // Eleven older Level 1 Hands rows are stored: the first two have 0 right in 100 s, the
        // other nine 20 right in 10 s. Only right answers and time are set, so the other columns
        // stay NULL.
        for (int i = 0; i < 11; i++) {
            ContentValues cv = new ContentValues();
            cv.put(AppConstants.LEVEL_NAME, "Level 1 Hands");
            cv.put(AppConstants.RIGHT_ANS, i < 2 ? 0 : 20);
            cv.put(AppConstants.GAME_TIME, i < 2 ? 100 : 10);
            dbHelper.insertRecord(AppConstants.result_table, cv);
        }
        SessionManager.setToggleCondition(app, "false");
        StartActivity quiz = startFrom(home());
        // With feedback off and no idling, the 25 right answers take 0 seconds.
        for (int i = 0; i < 25; i++) {
            answer(quiz, true, R.id.left, R.id.right);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You have 25 right, 0 wrong, 0 passes in 0 seconds",
                ((TextView) dialog.findViewById(R.id.txt_show_result)).getText().toString());
        // The ten most recent plays are this one and the last nine rows inserted. Right: (25 + 9 ×
        // 20) / 10 = 20.5, shown as 21. Time: (0 + 9 × 10) / 10 = 9. Counting either 100-second
        // row would push the time far above 9.
        assertEquals("Average over last 10 plays is 21 right in 9 Sec",
                ((TextView) dialog.findViewById(R.id.txt_show_average)).getText().toString());
    }

    @Test
    public void pausesDuringCountdownAndFeedbackResumeThemAndAreNotCountedBeforeTheClock() {
        MainActivity main = home();
        main.findViewById(R.id.start).performClick();
        ActivityController<StartActivity> controller =
                Robolectric.buildActivity(StartActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        StartActivity quiz = controller.get();
        // The activity is paused for 5000 ms during the countdown; after resume, the picture must
        // still appear within 3100 ms.
        controller.pause();
        idle(5000);
        controller.resume();
        idle(3100);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.layout_image).getVisibility());
        for (int i = 0; i < 25; i++) {
            answer(quiz, true, R.id.left, R.id.right);
            if (i == 0) {
                // A 2000 ms pause falls inside the first answer's feedback. The final 0 seconds
                // shows that neither paused time nor feedback time is counted.
                controller.pause();
                idle(2000);
                controller.resume();
            }
            idle(1000);
        }
        assertEquals("You have 25 right, 0 wrong, 0 passes in 0 seconds", ((TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.txt_show_result)).getText().toString());
    }

    @Test
    public void singleRoundTakesOneAnswerAndGivesTickForRightAndCrossForWrong() {
        // Start is a one-picture round, and image_ans holds Left or Right for the picture shown.
        Start start = Robolectric.buildActivity(Start.class, new Intent(app, Start.class)).setup().get();
        ImageView feedback = start.findViewById(R.id.image2);
        boolean left = "Left".equals(start.image_ans);
        start.findViewById(left ? R.id.left : R.id.right).performClick();
        // Only the first click counts: the opposite click right after it leaves the tick in place.
        start.findViewById(left ? R.id.right : R.id.left).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals(R.mipmap.tick, shownImage(feedback));
        // After 5000 ms in all, the round starts exactly one new Start and finishes itself.
        idle(4000);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());

        ActivityController<Start> controller = Robolectric.buildActivity(Start.class, next).setup();
        Start round = controller.get();
        round.findViewById("Left".equals(round.image_ans) ? R.id.right : R.id.left).performClick();
        assertEquals(R.mipmap.cross, shownImage(round.findViewById(R.id.image2)));
        // Destroying the round before its delay runs out must keep it from starting another Start.
        controller.pause().stop().destroy();
        idle(5000);
        assertNull(shadowOf(round).getNextStartedActivity());
    }
}
