/*
 * Holds shared static values: a storage path, the default level and toggle flag, the database name
 * and version, the result table with its column names, and two in-app product IDs.
 */
package com.example.abc.orientate.utils;

public class AppConstants {
    public static String path = "Android/data/com.example.AjaxProject/databases/db/";
    /**
     * These fields are not final, so any code can reassign them while the app runs.
     */
    public static String selected_level_name = "Level 1 Hands";

    public static boolean toggle_condition = true;

    public static int DATABASE_VERSION = 1;
    public static String DATABASE_NAME = "Orientate_data";
    public static String result_table = "result_info";
    /**
     * Column names for the result_info table.
     */
    public static String DATE_TIME = "date_time";
    public static String LEVEL_NAME = "level_name";
    public static String RIGHT_ANS = "right_ans";
    public static String WRONG_ANS = "wrong_ans";
    public static String TOTAL_ANS = "total_ans";
    public static String PASSES = "passes";
    public static String GAME_TIME = "game_time";

    public static String product_id_intermediate = "com.examplevendor.orientatefree.intermediate";
    public static String product_id_advanced = "com.examplevendor.orientatefree.advance";
}
