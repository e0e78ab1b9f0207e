/*
 * Opens the app's SQLite database and creates the result table the first time the database is
 * made. It offers three operations: insert a row from ContentValues, run a SELECT into
 * PrevResultsData objects, and export the whole table to a CSV file. Each call opens the database
 * itself through getWritableDatabase or getReadableDatabase, so callers only build the helper, use
 * it, and close it.
 */
package com.example.abc.orientate.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.example.abc.orientate.model.PrevResultsData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stores one row per finished test in AppConstants.result_table.
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, AppConstants.DATABASE_NAME, null, AppConstants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order set here fixes the CSV header and the field order that dbExport writes,
        // because dbExport reads SELECT * by position.
        db.execSQL("CREATE TABLE " + AppConstants.result_table + " (" + AppConstants.DATE_TIME + " TEXT, "
                + AppConstants.LEVEL_NAME + " TEXT, " + AppConstants.RIGHT_ANS + " INTEGER, "
                + AppConstants.WRONG_ANS + " INTEGER, " + AppConstants.TOTAL_ANS + " INTEGER, "
                + AppConstants.PASSES + " INTEGER, " + AppConstants.GAME_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertRecord(String table, ContentValues values) {
        // Columns missing from values are stored as NULL; the quiz tests insert rows with only the
        // level, the right answers and the time.
        getWritableDatabase().insert(table, null, values);
    }

    /**
     * Runs a SELECT on result_table and returns its rows in the order they were stored.
     */
    public ArrayList<PrevResultsData> executeQuery(String sql, String... args) {
        // The query must return every column read below by name, because getColumnIndexOrThrow
        // throws IllegalArgumentException when one is missing; that is why callers use SELECT *.
        ArrayList<PrevResultsData> list = new ArrayList<>();
        // args fill the ? placeholders in order, and with no args an empty array is passed.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            list.add(new PrevResultsData(
                    cursor.getString(cursor.getColumnIndexOrThrow(AppConstants.DATE_TIME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(AppConstants.LEVEL_NAME)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(AppConstants.RIGHT_ANS)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(AppConstants.WRONG_ANS)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(AppConstants.PASSES)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(AppConstants.GAME_TIME))));
        }
        cursor.close();
        return list;
    }

    /**
     * Writes every stored result to <external storage>/Android/My_Orientate_Results.csv, the file
     * MainActivity.sendEmail attaches: a header line of the column names, then one line a play.
     */
    public void dbExport() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/");
        folder.mkdirs();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + AppConstants.result_table, null);
        try (FileWriter writer = new FileWriter(new File(folder, "My_Orientate_Results.csv"))) {
            // The header comes from the cursor's column names, so it follows the table's column
            // order: date_time,level_name,right_ans and so on.
            writer.write(TextUtils.join(",", cursor.getColumnNames()) + "\n");
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // getString returns integer columns as their decimal text.
                    row[i] = cursor.getString(i);
                }
                writer.write(TextUtils.join(",", row) + "\n");
            }
        } catch (IOException e) {
            // A failed write is only printed, and dbExport returns normally either way.
            e.printStackTrace();
        }
        cursor.close();
    }
}
