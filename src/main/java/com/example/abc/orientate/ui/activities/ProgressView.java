/*
 * Builds one text block from the saved level's stored results: a heading with the level name, then
 * one numbered line for each row, in the order executeQuery returns them.
 */
package com.example.abc.orientate.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.example.abc.orientate.R;
import com.example.abc.orientate.model.PrevResultsData;
import com.example.abc.orientate.utils.AppConstants;
import com.example.abc.orientate.utils.DbHelper;
import com.example.abc.orientate.utils.SessionManager;

import java.util.ArrayList;

/**
 * Shows the progress on the level saved in the session: its plays in the order played, each with
 * its right answers and its seconds.
 */
public class ProgressView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_view);

        String level_name = SessionManager.getCbState(getApplicationContext());
        DbHelper dbHelper = new DbHelper(this);
        ArrayList<PrevResultsData> resultsData = dbHelper.executeQuery(
                "SELECT * FROM " + AppConstants.result_table + " WHERE " + AppConstants.LEVEL_NAME + " = ?", level_name);
        dbHelper.close();

        // The heading ends with a newline and each play line starts with one, which leaves a blank
        // line under the heading. With rows of 18 right in 40 and 21 right in 30, the text is the
        // heading, a blank line, Play 1: 18 right in 40 seconds, then Play 2: 21 right in 30
        // seconds.
        StringBuilder progress = new StringBuilder("My progress on " + level_name + "\n");
        // With no rows only the heading is shown.
        for (int i = 0; i < resultsData.size(); i++) {
            PrevResultsData data = resultsData.get(i);
            progress.append("\nPlay ").append(i + 1).append(": ").append(data.getRight_ans())
                    .append(" right in ").append(data.getGame_time()).append(" seconds");
        }
        ((TextView) findViewById(R.id.txt_progress)).setText(progress);
    }
}
