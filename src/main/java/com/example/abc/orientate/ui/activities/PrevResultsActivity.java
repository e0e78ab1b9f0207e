/*
 * Reads the saved level's rows from the result table once, in onCreate, and hands them to
 * PrevResultsAdapter for the list. Nothing is reloaded later, so rows stored afterwards show only
 * when this screen is opened again.
 */
package com.example.abc.orientate.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.example.abc.orientate.R;
import com.example.abc.orientate.ui.adapter.PrevResultsAdapter;
import com.example.abc.orientate.utils.AppConstants;
import com.example.abc.orientate.utils.DbHelper;
import com.example.abc.orientate.utils.SessionManager;

/**
 * Lists the stored results of the level saved in the session.
 */
public class PrevResultsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prev_results);

        DbHelper dbHelper = new DbHelper(this);
        ListView list_prev_results = (ListView) findViewById(R.id.list_prev_results);
        list_prev_results.setAdapter(new PrevResultsAdapter(this, dbHelper.executeQuery(
                "SELECT * FROM " + AppConstants.result_table + " WHERE " + AppConstants.LEVEL_NAME + " = ?",
                SessionManager.getCbState(getApplicationContext()))));
        // executeQuery has already copied every row into its list and closed its cursor, so the
        // adapter needs no open database after this.
        dbHelper.close();
    }
}
