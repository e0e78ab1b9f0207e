/*
 * Turns a list of past game results into list rows. For each position it inflates the
 * show_prev_result_data layout and fills three text views: the date and time followed by a comma,
 * the level name, and a one-line score summary. The list passed in is kept by reference, so
 * changes made to it appear after notifyDataSetChanged.
 */
package com.example.abc.orientate.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.abc.orientate.R;
import com.example.abc.orientate.model.PrevResultsData;

import java.util.ArrayList;

public class PrevResultsAdapter extends ArrayAdapter<PrevResultsData> {
    ArrayList<PrevResultsData> list_data;
    Context context;
    /**
     * These three fields are overwritten on every getView call and only point at the most recently
     * built row.
     */
    private TextView txt_date_time, txt_level_name, txt_result;

    private LayoutInflater inflater = null;

    public PrevResultsAdapter(Context c, ArrayList<PrevResultsData> list) {
        super(c, R.layout.show_prev_result_data, list);
        this.context = c;
        this.list_data = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from the same list object that was handed to the superclass.
        return list_data.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, without reusing convertView.
        View v = inflater.inflate(R.layout.show_prev_result_data, null);
        txt_date_time = (TextView) v.findViewById(R.id.txt_date_time);
        txt_level_name = (TextView) v.findViewById(R.id.txt_level_name);
        txt_result = (TextView) v.findViewById(R.id.txt_result);
        PrevResultsData data = list_data.get(position);
        String date_time = data.getDate_time();
        txt_date_time.setText(date_time + ",");
        String level_name = data.getLevel_name();
        txt_level_name.setText(level_name);
        int right_ans = data.getRight_ans();
        int wrong_ans = data.getWrong_ans();
        int passes = data.getPasses();
        int game_time = data.getGame_time();
        // For example, right 7, wrong 2, passes 1 and time 60 gives "7 right, 2 wrong, 1 passes in
        // 60 seconds".
        txt_result.setText(String.valueOf(right_ans) + " right, " + String.valueOf(wrong_ans) + " wrong, " + String.valueOf(passes) + " passes in " + String.valueOf(game_time) + " seconds");
        return v;
    }

}
