/*
 * Carries one stored result from DbHelper.executeQuery to the list and progress screens; every
 * value is set once in the constructor and only read after that.
 */
package com.example.abc.orientate.model;

/**
 * One stored test result, a row of AppConstants.result_table.
 */
public class PrevResultsData {
    private String date_time;
    private String level_name;
    /**
     * The result table's total_ans column has no field here, and executeQuery reads only the six
     * columns this class keeps.
     */
    private int right_ans;
    private int wrong_ans;
    private int passes;
    private int game_time;

    public PrevResultsData(String date_time, String level_name, int right_ans, int wrong_ans, int passes, int game_time) {
        this.date_time = date_time;
        this.level_name = level_name;
        this.right_ans = right_ans;
        this.wrong_ans = wrong_ans;
        this.passes = passes;
        this.game_time = game_time;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getLevel_name() {
        return level_name;
    }

    public int getRight_ans() {
        return right_ans;
    }

    public int getWrong_ans() {
        return wrong_ans;
    }

    public int getPasses() {
        return passes;
    }

    public int getGame_time() {
        return game_time;
    }
}
