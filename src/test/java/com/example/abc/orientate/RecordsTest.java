/*
 * Tests the home screen's three record features: the previous results list, the progress text and
 * the CSV export sent by mail. Each is checked first with nothing stored and then with three
 * stored plays. Rows are written straight through DbHelper.insertRecord before MainActivity is
 * built, so every screen reads them from the same database.
 */
package com.example.abc.orientate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.abc.orientate.ui.activities.PrevResultsActivity;
import com.example.abc.orientate.ui.activities.ProgressView;
import com.example.abc.orientate.utils.AppConstants;
import com.example.abc.orientate.utils.DbHelper;
import com.example.abc.orientate.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Compared exactly with the toast each record button shows when nothing is stored.
     */
    private static final String NO_RECORD = "It seems you dont have any record for selected level";
    private final Application app = RuntimeEnvironment.getApplication();

    private void store(String date, String level, int right, int wrong, int passes, int time) {
        ContentValues cv = new ContentValues();
        cv.put(AppConstants.DATE_TIME, date);
        cv.put(AppConstants.LEVEL_NAME, level);
        cv.put(AppConstants.RIGHT_ANS, right);
        cv.put(AppConstants.WRONG_ANS, wrong);
        // total_ans is derived as right + wrong + passes, for example 18 + 5 + 2 = 25; all three
        // plays total 25, as the CSV check expects.
        cv.put(AppConstants.TOTAL_ANS, right + wrong + passes);
        cv.put(AppConstants.PASSES, passes);
        cv.put(AppConstants.GAME_TIME, time);
        new DbHelper(app).insertRecord(AppConstants.result_table, cv);
    }

    /** Two plays of the saved level Level 2 Feet, one of another level between them. */
    private MainActivity homeWithPlays() {
        // Saves Level 2 Feet as the current level, so the list and progress screens keep rows 1
        // and 3 and skip the Level 1 Hands row stored between them.
        SessionManager.cbState(app, "Level 2 Feet");
        store("01/12/2026 10:00 AM", "Level 2 Feet", 18, 5, 2, 40);
        store("02/12/2026 11:00 AM", "Level 1 Hands", 10, 15, 0, 50);
        store("03/12/2026 09:30 PM", "Level 2 Feet", 21, 4, 0, 30);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void withNothingStoredEachShowsTheToast() {
        // Granting storage first lets the email button get past its permission request to the
        // empty check, so all three buttons reach the same toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.layout_view_previous_results, R.id.layout_view_progress, R.id.email}) {
            // Clearing toasts before each click keeps one button's toast from passing the next
            // check.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals(NO_RECORD, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void previousResultsListsTheSavedLevelsPlays() {
        MainActivity main = homeWithPlays();
        main.findViewById(R.id.layout_view_previous_results).performClick();
        PrevResultsActivity results = Robolectric.buildActivity(PrevResultsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = results.findViewById(R.id.list_prev_results);
        ListAdapter adapter = list.getAdapter();
        // Only the saved level's two rows are listed. Position 1 holds the later one, so the
        // adapter keeps the stored order.
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, list);
        // The adapter ends the date text with a comma and joins the counts into one line.
        assertEquals("03/12/2026 09:30 PM,", ((TextView) row.findViewById(R.id.txt_date_time)).getText().toString());
        assertEquals("Level 2 Feet", ((TextView) row.findViewById(R.id.txt_level_name)).getText().toString());
        assertEquals("21 right, 4 wrong, 0 passes in 30 seconds", ((TextView) row.findViewById(R.id.txt_result)).getText().toString());
    }

    @Test
    public void progressShowsTheSavedLevelsPlaysInOrder() {
        MainActivity main = homeWithPlays();
        main.findViewById(R.id.layout_view_progress).performClick();
        ProgressView progress = Robolectric.buildActivity(ProgressView.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Plays are numbered from 1 in stored order, and the other level's row is left out.
        assertEquals("My progress on Level 2 Feet\n\nPlay 1: 18 right in 40 seconds\nPlay 2: 21 right in 30 seconds",
                ((TextView) progress.findViewById(R.id.txt_progress)).getText().toString());
    }

    @Test
    public void emailAsksForStorageThenExportsCsvAndOpensChooser() throws Exception {
        MainActivity main = homeWithPlays();
        File csv = new File(Environment.getExternalStorageDirectory(), "Android/My_Orientate_Results.csv");
        main.findViewById(R.id.email).performClick();
        // Without the permission, the first click only asks for WRITE_EXTERNAL_STORAGE and writes
        // no file.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertFalse(csv.exists());
        // Drops every activity started so far, so the next one checked below is the chooser.
        shadowOf(main).clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants the permission, then reports the grant by calling onRequestPermissionsResult
        // directly, as the system would after the user answers.
        main.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The export holds every level's rows in stored order, under a header taken from the
        // table's columns.
        assertEquals(Arrays.asList(
                "date_time,level_name,right_ans,wrong_ans,total_ans,passes,game_time",
                "01/12/2026 10:00 AM,Level 2 Feet,18,5,25,2,40",
                "02/12/2026 11:00 AM,Level 1 Hands,10,15,25,0,50",
                "03/12/2026 09:30 PM,Level 2 Feet,21,4,25,0,30"), Files.readAllLines(csv.toPath()));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the mail intent, whose stream is the file URI of the CSV just written.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(csv), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
