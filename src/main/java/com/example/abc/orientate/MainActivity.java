/*
 * Home screen of the quiz. It sends buttons and rows to other screens, opens help and about
 * dialogs filled from HTML assets, and emails an export of stored results. onCreate looks up the
 * views in init, builds a DbHelper, then attaches the listeners. The chosen pack is read from two
 * places. The SessionManager value drives the results queries and the pack label, while the static
 * AppConstants.selected_level_name is what the start button passes on. The switch writes both
 * AppConstants.toggle_condition and the session string in the same callback.
 */
package com.example.abc.orientate;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.abc.orientate.model.PrevResultsData;
import com.example.abc.orientate.ui.activities.PrevResultsActivity;
import com.example.abc.orientate.ui.activities.ProgressView;
import com.example.abc.orientate.ui.activities.SelectPackActivity;
import com.example.abc.orientate.utils.AppConstants;
import com.example.abc.orientate.utils.AppFontUtils;
import com.example.abc.orientate.utils.DbHelper;
import com.example.abc.orientate.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private Button start;
    private Button btn_help;
    private Button btn_about;
    private Button email_results;
    private TextView txt_select_pack;
    private TextView txt_help;
    private TextView txt_current_pack;
    private TextView display_answers;
    private TextView txt_my_progress;
    private TextView txt_view_prev_results;
    private Switch toggle_on_off;
    private RelativeLayout layout_select_pack;
    private RelativeLayout layout_rating;
    private RelativeLayout layout_view_progress;
    private RelativeLayout layout_view_prev_results;
    /**
     * Holds the saved pack name and switch state; every results query, the pack label and the
     * switch restore read from it.
     */
    SessionManager sessionManager;
    /**
     * Shared by all navigation handlers, so it only ever holds the most recently built intent.
     */
    private Intent intent;
    private AppFontUtils appFontUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init() must run before onClick(), because the listeners are attached to the views it
        // looks up. An IOException is only logged, and setup carries on.
        try {
            init();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initDataBase();
        onClick();
    }

    /**
     * The DbHelper built here is not kept; whatever it sets up happens in its constructor.
     */
    private void initDataBase() {
        new DbHelper(MainActivity.this);
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // For a pack named O'Neil this returns O''Neil, which SQL reads back as one quote inside
        // the literal; a null comes back as null and concatenates as the four letters null between
        // the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    private void onClick() {
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, StartActivity.class);
                // Passes the static pack name, not the session value that the results screens and
                // the email export query by.
                intent.putExtra("selected_level", AppConstants.selected_level_name);
                startActivity(intent);
            }
        });

        layout_select_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MainActivity.this, SelectPackActivity.class);

                // Request code 100 is never compared in onActivityResult, which reacts to any
                // RESULT_OK return.
                startActivityForResult(intent, 100);
            }
        });

        layout_view_prev_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DbHelper dbHelper = new DbHelper(MainActivity.this);
                // This default only changes the static name; the query below filters by the
                // session value instead.
                if (AppConstants.selected_level_name == null) {
                    AppConstants.selected_level_name = "Level 1 Hands";
                }
                String level_name = sessionManager.getCbState(getApplicationContext());
                // With a session pack of Level 1 Hands the condition reads LEVEL_NAME = 'Level 1
                // Hands'; escapeSql stops a quote in the name from ending the literal early.
                String query = "SELECT * FROM " + AppConstants.result_table + " WHERE " + AppConstants.LEVEL_NAME + "= '" + escapeSql(level_name) + "'";
                ArrayList<PrevResultsData> prevResultsData = dbHelper.executeQuery(query);
                // The helper is closed before navigating, because only the size of the returned
                // list is needed here.
                dbHelper.close();

                // The results screen opens only when at least one row matches the pack; otherwise
                // a toast is shown and nothing else changes.
                if (prevResultsData.size() > 0) {
                    intent = new Intent(MainActivity.this, PrevResultsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "It seems you dont have any record for selected level", Toast.LENGTH_SHORT).show();
                }

            }
        });
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A full-screen dialog; on API 21 and above it draws its own status bar background
                // in the primary dark colour.
                final Dialog dialogView = new Dialog(MainActivity.this, R.style.FullScreenDialogSlideAnim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialogView.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    dialogView.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                dialogView.setContentView(R.layout.help_dialog);

                // This local hides the field of the same name and refers to the text view inside
                // the dialog layout.
                final TextView txt_help = (TextView) dialogView.findViewById(R.id.txt_help);
                Button btn_done = (Button) dialogView.findViewById(R.id.btn_done);

                btn_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                    }
                });
                try {
                    InputStream is = getAssets().open("help.html");

                    // available() is taken as the file size, and one buffer of that size is used
                    // for every read.
                    int size = is.available();

                    StringBuilder buf = new StringBuilder();
                    byte[] buffer = new byte[size];
                    // Each pass decodes the buffer with the platform default charset and appends
                    // it; the loop stops when read returns -1.
                    while ((is.read(buffer)) != -1)
                        buf.append(new String(buffer));
                    is.close();
                    String str_data = buf.toString();
                    // Html.fromHtml turns the asset's markup into styled text; any exception above
                    // is only logged, and the dialog still opens with the layout's own text.
                    txt_help.setText(Html.fromHtml(str_data));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialogView.show();
            }
        });

        btn_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogView = new Dialog(MainActivity.this, R.style.FullScreenDialogSlideAnim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialogView.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    dialogView.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                dialogView.setContentView(R.layout.dialog_about);
                final TextView txt_view_about = (TextView) dialogView.findViewById(R.id.txt_about);
                Button btn_done = (Button) dialogView.findViewById(R.id.btn_done);

                btn_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                    }
                });
                try {
                    // Same loading steps as the help dialog, reading about.html into the about
                    // text view.
                    InputStream is = getAssets().open("about.html");

                    int size = is.available();

                    StringBuilder buf = new StringBuilder();
                    byte[] buffer = new byte[size];
                    while ((is.read(buffer)) != -1)
                        buf.append(new String(buffer));
                    is.close();
                    String str_data = buf.toString();
                    txt_view_about.setText(Html.fromHtml(str_data));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialogView.show();
            }
        });

        toggle_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The static flag changes at once, and the session stores the string true or
                // false, which init parses back on the next launch.
                AppConstants.toggle_condition = isChecked;
                sessionManager.setToggleCondition(MainActivity.this, String.valueOf(isChecked));
            }
        });

        layout_view_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup as the previous-results row: the same session-based query and the
                // same toast when no row matches. Only the screen opened on success differs.
                DbHelper dbHelper = new DbHelper(MainActivity.this);
                if (AppConstants.selected_level_name == null) {
                    AppConstants.selected_level_name = "Level 1 Hands";
                }
                String level_name = sessionManager.getCbState(getApplicationContext());

                String query = "SELECT * FROM " + AppConstants.result_table + " WHERE " + AppConstants.LEVEL_NAME + "= '" + escapeSql(level_name) + "'";
                ArrayList<PrevResultsData> resultsData = dbHelper.executeQuery(query);
                dbHelper.close();
                if (resultsData.size() > 0) {
                    intent = new Intent(MainActivity.this, ProgressView.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "It seems you dont have any record for selected level", Toast.LENGTH_SHORT).show();
                }

            }
        });

        email_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attachment lives on external storage, so write permission is checked first.
                // Request code 123 is matched in onRequestPermissionsResult, which sends once
                // permission is granted.
                int PermissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (PermissionCheck == PackageManager.PERMISSION_GRANTED) {
                    sendEmail();
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                }
            }
        });

        layout_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store page through the market scheme; with no app to handle it,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=com.reflexpainmanagement.orientatefree");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Emails the export only when the session's pack has stored results, using the same query as
     * the two result rows. The helper stays open until the end, after the chooser has been
     * started.
     */
    private void sendEmail() {

        DbHelper dbHelper = new DbHelper(MainActivity.this);
        if (AppConstants.selected_level_name == null) {
            AppConstants.selected_level_name = "Level 1 Hands";
        }
        String level_name = sessionManager.getCbState(getApplicationContext());

        String query = "SELECT * FROM " + AppConstants.result_table + " WHERE " + AppConstants.LEVEL_NAME + "= '" + escapeSql(level_name) + "'";
        ArrayList<PrevResultsData> prevResultsData = dbHelper.executeQuery(query);

        if (prevResultsData.size() > 0) {
            // The attachment path below is built here, not returned by dbExport, so both have to
            // agree on folder and file name.
            dbHelper.dbExport();
            String filename = "My_Orientate_Results.csv";

            // Resolves to the external storage root plus /Android/My_Orientate_Results.csv, passed
            // on as a file: Uri.
            File filelocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/Android/", filename);
            Uri path = Uri.fromFile(filelocation);
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // set the type to 'email'
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My Orientate Results");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find attached my latest Orientate results");
            // the attachment
            emailIntent.putExtra(Intent.EXTRA_STREAM, path);
            // The chooser lists apps that accept a message/rfc822 send, with the subject, text and
            // attachment already filled in.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } else {
            Toast.makeText(MainActivity.this, "It seems you dont have any record for selected level", Toast.LENGTH_SHORT).show();
        }
        dbHelper.close();
    }

    /**
     * Looks up every view used by the listeners and shows the session's current pack. It also
     * restores the switch from the saved string, where anything other than "true" (any case) or
     * null counts as off. The quiz's feedback setting follows the same saved state.
     */
    private void init() throws IOException {
        start = (Button) findViewById(R.id.start);
        btn_help = (Button) findViewById(R.id.btn_help);
        btn_about = (Button) findViewById(R.id.btn_about);
        txt_select_pack = (TextView) findViewById(R.id.txt_select_pack);
        txt_help = (TextView) findViewById(R.id.txt_help);
        txt_current_pack = (TextView) findViewById(R.id.txt_current_pack);
        display_answers = (TextView) findViewById(R.id.txt_display_answer);
        toggle_on_off = (Switch) findViewById(R.id.toggle_on_off);
        txt_my_progress = (TextView) findViewById(R.id.txt_view_my_progress);
        txt_view_prev_results = (TextView) findViewById(R.id.txt_view_previous_results);
        layout_select_pack = (RelativeLayout) findViewById(R.id.layout_select_pack);
        layout_rating = (RelativeLayout) findViewById(R.id.layout_rating);
        layout_view_progress = (RelativeLayout) findViewById(R.id.layout_view_progress);
        layout_view_prev_results = (RelativeLayout) findViewById(R.id.layout_view_previous_results);
        email_results = (Button) findViewById(R.id.email);

        // The label shows the session's pack name, both here and when launch extras are present.
        String level_name = sessionManager.getCbState(getApplicationContext());
        txt_current_pack.setText("Current Pack: " + level_name);

        // Extras from the launching intent overwrite the static pack name; it becomes null when
        // the SelectedName key is absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            AppConstants.selected_level_name = extras.getString("SelectedName");
            if (AppConstants.selected_level_name != null) {
                txt_current_pack.setText("Current Pack: " + level_name);
            }
        }

        // Listeners are attached only after init returns, so the setChecked below does not reach
        // the switch listener and nothing is written back to the session.
        AppConstants.toggle_condition = Boolean.parseBoolean(sessionManager.getToggleCondition(MainActivity.this));
        toggle_on_off.setChecked(AppConstants.toggle_condition);
        setTypeface();
    }

    private void setTypeface() {
        // A new AppFontUtils is created on each call. Every listed view gets the bold face except
        // the current-pack label, which gets the light one.
        appFontUtils = new AppFontUtils();
        start.setTypeface(appFontUtils.getHelveticaBoldFont(this));
        txt_select_pack.setTypeface(appFontUtils.getHelveticaBoldFont(this));
        txt_current_pack.setTypeface(appFontUtils.getHelveticaLightFont(this));
        display_answers.setTypeface(appFontUtils.getHelveticaBoldFont(this));
        txt_my_progress.setTypeface(appFontUtils.getHelveticaBoldFont(this));
        txt_view_prev_results.setTypeface(appFontUtils.getHelveticaBoldFont(this));
        email_results.setTypeface(appFontUtils.getHelveticaBoldFont(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked. The static pack name takes the SelectedLevel extra,
        // while the label shows the session value read just before it.
        if (resultCode == RESULT_OK) {
            String level_name = sessionManager.getCbState(getApplicationContext());
            AppConstants.selected_level_name = data.getStringExtra("SelectedLevel");
            if (AppConstants.selected_level_name != null) {
                txt_current_pack.setText("Current Pack: " + level_name);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 123 from the email button is handled. Permission is checked again rather
        // than read from grantResults, and a denial does nothing.
        switch (requestCode) {
            case 123: {
                int PermissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (PermissionCheck == PackageManager.PERMISSION_GRANTED)
                    sendEmail();
            }
        }
    }
}
