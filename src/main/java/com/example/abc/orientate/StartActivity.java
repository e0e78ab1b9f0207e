/*
 * Runs one timed round of a left/right judgment test. It builds a shuffled list of drawables
 * labelled "Left" or "Right" for the level stored in the session, runs a 3-2-1 countdown, then
 * shows 25 images, each with a 5 s answer timeout. Taps on the left or right button, or on the
 * layout around it, are checked against the image's label. Three CountDownTimers drive the flow
 * and share position, check_btn_state and the counters. AppConstants.toggle_condition chooses
 * between showing a tick or cross for 1 s and moving straight on. After the 25th image the round
 * time, minus paused seconds, is saved through DbHelper, and a dialog compares the result with the
 * level's recent average.
 */
package com.example.abc.orientate;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.abc.orientate.model.PrevResultsData;
import com.example.abc.orientate.utils.AppConstants;
import com.example.abc.orientate.utils.AppFontUtils;
import com.example.abc.orientate.utils.DbHelper;
import com.example.abc.orientate.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StartActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * img shows the image being judged; img2 is the tick/cross overlay, and its visibility also
     * tells onResume that the 1 s result pause was running.
     */
    ImageView img,img2;
    /**
     * Label of the image on screen, "Left" or "Right", compared with the text of the tapped
     * button.
     */
    String image_ans;
    private CountDownTimer one_sec_countdown;
    private CountDownTimer five_sec_countdown;
    private CountDownTimer three_two_one_cntdown;
    TextView txt_countdown,txt_startTest;
    private Button left,right,btn_cancel;
    private RelativeLayout layout_countdown,layout_image;
    private LinearLayout layout_left,layout_right;
    /**
     * Index into the shuffled list of the image on screen; it also counts images already finished,
     * and reaching 25 ends the round.
     */
    int position=0;


    private boolean check_countdown=true;
    /**
     * Wall-clock time of the last onPause, 0 until the first pause; onResume subtracts it to find
     * how long the screen was away.
     */
    private long pause_time;
    private long resume_time;
    private int pause_resume_time_diff;
    /**
     * Set when the 3-2-1 countdown finishes and stays 0 before that, so pauses during the
     * countdown are not subtracted from game time.
     */
    private long start_time;
    private long end_time;
    private int game_time;
    /**
     * Incremented by every displayResult call, so it counts answers and timeouts alike.
     */
    private int total_count=0;
    private int right_count=0;
    /**
     * Derived only at the end as total_count - right_count - passes_count.
     */
    private int wrong_count;
    private int passes_count=0;
    /**
     * Seconds spent paused after the game clock started, subtracted from game_time at the end.
     */
    private int total_pause_resume_time=0;

    SessionManager sessionManager;

    /**
     * Answers are accepted only while this is true; it stays false until the countdown ends.
     */
    private boolean check_btn_state=false;

    List<ModelClass> list;

    Dialog dialog;
    private String level_name;
    private String currentDateandTime;

    private AppFontUtils appFontUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start2);

        // Copies the launching intent's level into shared static state; the image list below is
        // chosen by SessionManager.getCbState, not by this value.
        AppConstants.selected_level_name=getIntent().getExtras().getString("selected_level");

        if(AppConstants.selected_level_name==null){
            AppConstants.selected_level_name="Level 1 Hands";
        }

        // init must run before the countdown starts because it creates all three timers.
        init();

        three_two_one_cntdown.start();

        getDateTime();
    }

    private void getDateTime() {
        // dd/MM/yyyy with a 12-hour clock and an AM/PM marker; it is taken once here, so the saved
        // record carries the time the round was opened, not finished.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        currentDateandTime = sdf.format(new Date());
    }

    private void init() {
        // The list is built before the views are looked up, so it is ready when the countdown
        // calls setData(0).
        addImagesInArrayList();

        img= (ImageView) findViewById(R.id.image);
        img2= (ImageView) findViewById(R.id.image2);
        img2.setVisibility(View.GONE);
        left= (Button) findViewById(R.id.left);
        right= (Button) findViewById(R.id.right);
        btn_cancel= (Button) findViewById(R.id.btn_cancel);
        txt_startTest= (TextView) findViewById(R.id.startTest);
        txt_countdown= (TextView) findViewById(R.id.txt_countdown);
        layout_countdown= (RelativeLayout) findViewById(R.id.layout_countdown);
        layout_image= (RelativeLayout) findViewById(R.id.layout_image);
        layout_left= (LinearLayout) findViewById(R.id.layout_left);
        layout_right= (LinearLayout) findViewById(R.id.layout_right);

        // Needs the buttons and text view found above, or it would dereference null fields.
        setTypeface();

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // The surrounding layouts get the same listener, so a tap near a button counts as that
        // button.
        layout_left.setOnClickListener(this);
        layout_right.setOnClickListener(this);

        //1 sec pause showing tick/cross before the next image
        one_sec_countdown=new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                img2.setVisibility(View.GONE);
                // Answers are enabled again before advancing, because in toggle mode the tap
                // handler cleared the flag when the result was shown.
                check_btn_state =true;
                setData(++position);
            }
        };

        // 5 sec answer timeout, counted as a pass
        five_sec_countdown=new CountDownTimer(5000,5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // In toggle mode answers stay blocked while the cross shows and one_sec_countdown
                // re-enables them. Otherwise they stay enabled, because displayResult moves
                // straight to the next image.
                check_btn_state =false;
                passes_count++;
                Log.d("tag1","passes"+passes_count);

                if(!AppConstants.toggle_condition){
                    check_btn_state =true;
                }
                // displayResult also increments total_count, so a timeout counts in both
                // total_count and passes_count; the final wrong count subtracts passes to make up
                // for this.
                displayResult(false);

            }
        };

        // The extra 100 ms makes the ticks fall near 3100, 2100 and 1100 ms, which integer
        // division shows as 3, 2 and 1 rather than 2, 1 and 0.
        three_two_one_cntdown=new CountDownTimer(3100,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(String.valueOf(millisUntilFinished),"OnTick is running");
                txt_countdown.setText(String.valueOf(millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                Log.d("tag","Three two one thread is running");
                layout_countdown.setVisibility(View.GONE);
                layout_image.setVisibility(View.VISIBLE);
                check_btn_state =true;
                // The game clock starts only here, so the countdown is not part of game_time.
                start_time=System.currentTimeMillis();
                setData(position);
            }
        };

    }

    /**
     * Fills list with ModelClass entries, each a drawable id looked up by name with its label,
     * then shuffles them. Every level adds more than 25 entries, so only a random 25 are used per
     * round.
     */
    private void addImagesInArrayList() {
        list =new ArrayList<>();
        // The level comes from the session and is also the value saved with the result and used to
        // filter averages.
        level_name=SessionManager.getCbState(getApplicationContext());

        if(level_name.equals("Level 1 Hands")){
            // 62 left then 62 right gives 124 entries before shuffling.
            for(int i=1;i<=62;i++){
                String imageStr="l1_hand_left_"+i;
                // getIdentifier resolves the drawable by name in this package at run time.
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Left"));
            }
            for(int i=1;i<=62;i++){
                String imageStr="l1_hand_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }
        }
        else if(level_name.equals("Level 2 Feet")){
            for(int i=1;i<=42;i++){
                String imageStr="l1_foot_left_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Left"));
            }
            for(int i=1;i<=42;i++){
                String imageStr="l1_foot_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }
        }
        else if(level_name.equals("Level 3 Mixed")){
            for(int i=1;i<=52;i++){
                String imageStr="l1_mixed_left_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Left"));
            }
            for(int i=1;i<=52;i++){
                String imageStr="l1_mixed_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }
        }
        else if(level_name.equals("Level 4 Hands")){
            for(int i=1;i<=62;i++){
                // Only this loop catches exceptions, showing the message in a Toast and carrying
                // on with the next index.
                try{
                    String imageStr="l2_hand_left_"+i;
                    int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                    list.add(new ModelClass(imageResource,"Left"));
                }
                catch (Exception ex){
                    Toast.makeText(getApplicationContext(),String.valueOf(ex),Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
            for(int i=1;i<=62;i++){
                String imageStr="l2_hand_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }
        }
        else if(level_name.equals("Level 5 Feet")){
            for(int i=1;i<=42;i++){
                String imageStr="l2_foot_left_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Left"));
            }
            for(int i=1;i<=42;i++){
                String imageStr="l2_foot_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }
        }
        else if(level_name.equals("Level 6 Mixed")){
            // Level 6 reuses the level 4 hand and level 5 foot sets, 124 + 84 = 208 entries.
            for(int i=1;i<=62;i++){
                String imageStr="l2_hand_left_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Left"));
            }
            for(int i=1;i<=62;i++){
                String imageStr="l2_hand_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }

            for(int i=1;i<=42;i++){
                String imageStr="l2_foot_left_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Left"));
            }
            for(int i=1;i<=42;i++){
                String imageStr="l2_foot_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }
        }
        else if(level_name.equals("Level 7 Hands")){
            for(int i=1;i<=85;i++){
                String imageStr="l3_hand_left_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Left"));

            }
            for(int i=1;i<=85;i++){
                String imageStr="l3_hand_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }


        }
        else if(level_name.equals("Level 8 Feet")){

            for(int i=1;i<=63;i++){
                String imageStr="l3_foot_left_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Left"));

            }

            // The foot sets are uneven here: 63 left and 64 right.
            for(int i=1;i<=64;i++){
                String imageStr="l3_foot_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }
        }
        else if(level_name.equals("Level 9 Mixed")){

            // Level 9 combines the level 7 hands and level 8 feet, 170 + 127 = 297 entries.
            for(int i=1;i<=85;i++){
                String imageStr="l3_hand_left_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Left"));

            }
            for(int i=1;i<=85;i++){
                String imageStr="l3_hand_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }
            for(int i=1;i<=63;i++){
                String imageStr="l3_foot_left_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Left"));

            }

            for(int i=1;i<=64;i++){
                String imageStr="l3_foot_right_"+i;
                int imageResource=getResources().getIdentifier(imageStr,"drawable",getPackageName());
                list.add(new ModelClass(imageResource,"Right"));
            }
        }
        // Shuffling here, rather than per image, fixes the order for the whole round, and position
        // walks it from index 0.
        Collections.shuffle(list);

    }

    private void setTypeface() {
        appFontUtils=new AppFontUtils();
        left.setTypeface(AppFontUtils.getHelveticaBoldFont(this));
        right.setTypeface(AppFontUtils.getHelveticaBoldFont(this));
        btn_cancel.setTypeface(AppFontUtils.getHelveticaBoldFont(this));
        txt_startTest.setTypeface(AppFontUtils.getHelveticaBoldFont(this));
    }

    @Override
    public void onClick(View view) {
        Log.d("tag1","onClick");

        //btn click for left...............

        if(view==left){
            Log.d("onClick left",String.valueOf(check_countdown));
            // In toggle mode the flag is cleared after answering, so further taps during the 1 s
            // tick/cross pause are ignored.
            if(AppConstants.toggle_condition){
                if(check_btn_state){
                    String answer=left.getText().toString();
                    if(answer.equals(image_ans)){
                        displayResult(true);
                    }
                    else{
                        displayResult(false);
                    }
                    check_btn_state=false;
                }
            }
            else{
                // Without toggle the flag is left set, because displayResult has already loaded
                // the next image, which the next tap answers.
                if(check_btn_state){
                    String answer=left.getText().toString();
                    if(answer.equals(image_ans)){
                        displayResult(true);
                    }
                    else{
                        displayResult(false);
                    }
                }
            }
        }

        // btn click for right.................
        if(view==right){
            Log.d("onClick right",String.valueOf(check_countdown));
            if(AppConstants.toggle_condition){
                if(check_btn_state){
                    String answer=right.getText().toString();
                    if(answer.equals(image_ans)){
                        displayResult(true);
                    }
                    else{
                        displayResult(false);
                    }
                    check_btn_state=false;
                }
            }
            else{
                if(check_btn_state){
                    String answer=right.getText().toString();
                    if(answer.equals(image_ans)){
                        displayResult(true);
                    }
                    else{
                        displayResult(false);
                    }
                }
            }
        }

        //layout btn click for left............
        if(view==layout_left){
            Log.d("onClick left",String.valueOf(check_countdown));
            if(AppConstants.toggle_condition){
                if(check_btn_state){
                    String answer=left.getText().toString();
                    if(answer.equals(image_ans)){
                        displayResult(true);
                    }
                    else{
                        displayResult(false);
                    }
                    check_btn_state=false;
                }
            }
            else{
                if(check_btn_state){
                    String answer=left.getText().toString();
                    if(answer.equals(image_ans)){
                        displayResult(true);
                    }
                    else{
                        displayResult(false);
                    }
                }
            }
        }

        //layout btn click for right............
        if(view==layout_right){
            Log.d("onClick right",String.valueOf(check_countdown));
            if(AppConstants.toggle_condition){
                if(check_btn_state){
                    String answer=right.getText().toString();
                    if(answer.equals(image_ans)){
                        displayResult(true);
                    }
                    else{
                        displayResult(false);
                    }
                    check_btn_state=false;
                }
            }
            else{
                if(check_btn_state){
                    String answer=right.getText().toString();
                    if(answer.equals(image_ans)){
                        displayResult(true);
                    }
                    else{
                        displayResult(false);
                    }
                }
            }
        }

        //btn cancel click..........
        if(view==btn_cancel){
            // Timers are stopped before leaving so none fires on a finished screen.
            one_sec_countdown.cancel();
            five_sec_countdown.cancel();
            three_two_one_cntdown.cancel();
            onBackPressed();
        }
    }

    /**
     * Scores one result and advances. True adds to right_count; every call adds to total_count.
     */
    private void displayResult(boolean status) {
        Log.d("tag1","tick cross");

        if(status){
            img2.setImageResource(R.mipmap.tick);
            right_count++;
            total_count++;
        }
        else{
            img2.setImageResource(R.mipmap.cross);
            total_count++;
        }

        // Toggle mode shows the tick or cross and lets one_sec_countdown advance after 1 s;
        // cancelling the timeout stops it from also scoring a pass.
        if(AppConstants.toggle_condition){
            img2.setVisibility(View.VISIBLE);
            one_sec_countdown.start();
            five_sec_countdown.cancel();

        }
        else{
            // Without toggle it advances at once; cancelling both timers leaves only the fresh
            // timeout that setData starts.
            img2.setVisibility(View.GONE);
            one_sec_countdown.cancel();
            five_sec_countdown.cancel();
            check_countdown=true;
            setData(++position);
        }

    }


    /**
     * The parameter shadows the field; callers pass the already incremented field.
     */
    private void setData(int position) {

        Log.d("tag1","set data");

        // The round is fixed at 25 images whatever the list size.
        if(position>=25){

            five_sec_countdown.cancel();
            three_two_one_cntdown.cancel();
            one_sec_countdown.cancel();
            check_btn_state=false;
            end_time=System.currentTimeMillis();
            long time_taken=end_time-start_time;

            // Elapsed milliseconds become whole seconds by truncation.
            game_time= (int) (time_taken/1000);

            if(AppConstants.toggle_condition){
                // In toggle mode each result showed a 1 s tick/cross, so total_count seconds come
                // off as well. Example: 70 s elapsed, 25 results, 3 s paused gives 70 - 25 - 3 =
                // 42.
                game_time = game_time-total_count-total_pause_resume_time;
            }
            else{
                game_time = game_time-total_pause_resume_time;
            }

            // 125 is 25 images times the 5 s timeout.
            if(game_time>125){
                game_time=125;
            }

            // Example: 25 shown, 18 right, 3 timeouts gives 25 - 18 - 3 = 4 wrong.
            wrong_count=total_count-right_count-passes_count;

            // Saving before the dialog is needed so the dialog's average includes this round.
            addContentInDatabase();

            show_dialog();
        }
        else if(position<25){
            // show the next image and restart the answer timeout
            image_ans=list.get(position).getAnswer();
            img.setImageResource(list.get(position).getImage());
            Log.d(String.valueOf(System.currentTimeMillis()/1000),"Set Position is running");
            right.setClickable(true);
            left.setClickable(true);
            // Restarting the timeout for every image gives each one a full 5 s.
            five_sec_countdown.start();
        }

    }

    /**
     * Writes one row with the date, level, counts and game time into the results table, closing
     * the helper afterwards.
     */
    private void addContentInDatabase() {
        DbHelper dbHelper=new DbHelper(this);
        ContentValues cv=new ContentValues();
        cv.put(AppConstants.DATE_TIME,currentDateandTime);
        cv.put(AppConstants.LEVEL_NAME,level_name);
        cv.put(AppConstants.RIGHT_ANS,right_count);
        cv.put(AppConstants.WRONG_ANS,wrong_count);
        cv.put(AppConstants.TOTAL_ANS,total_count);
        cv.put(AppConstants.PASSES,passes_count);
        cv.put(AppConstants.GAME_TIME,game_time);
        dbHelper.insertRecord(AppConstants.result_table,cv);
        dbHelper.close();
    }

    private void show_dialog() {

        dialog=new Dialog(StartActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The title feature has to be requested before setContentView, or Android rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_result);
        // Not cancelable, so the only way out is the OK button, which also leaves the activity.
        dialog.setCancelable(false);

        DbHelper dbHelper=new DbHelper(StartActivity.this);

        // Single quotes in the level name are doubled, so the name stays one SQL string literal.
        List<PrevResultsData> list=dbHelper.executeQuery("SELECT * FROM " + AppConstants.result_table + " WHERE " + AppConstants.LEVEL_NAME + " = " + "'" + level_name.replace("'", "''") + "'");
        dbHelper.close();

        int count=0;
        double sum_right=0,sum_time=0;

        // average over at most the last 10 stored results
        for(int i=0;i<list.size();i++){
            // The current result was inserted just before, so it is among the rows averaged.
            if(i>=list.size()-10){
                // The index test keeps only the last 10 rows in the order returned. Example: 12
                // rows gives indices 2 to 11.
                PrevResultsData prevResultsData=list.get(i);
                sum_right+=prevResultsData.getRight_ans();
                sum_time+=prevResultsData.getGame_time();
                count++;
            }
        }

        // Example: 163 right over 10 rows gives 16.3, which Math.round then turns into 16.
        sum_right=sum_right/count;
        sum_time=sum_time/count;

        long final_right= Math.round(sum_right);
        long final_time=Math.round(sum_time);

        TextView text_show_result=(TextView) dialog.findViewById(R.id.txt_show_result);
        TextView txt_show_average=(TextView) dialog.findViewById(R.id.txt_show_average);
        Button btn_ok=(Button) dialog.findViewById(R.id.btn_ok);

        // Shows this round's counts and the adjusted, capped game time.
        text_show_result.setText("You have "+String.valueOf(right_count)+" right, "+String.valueOf(wrong_count)+" wrong, "+String.valueOf(passes_count)+" passes in "+ String.valueOf(game_time)+" seconds");
        txt_show_average.setText("Average over last 10 plays is "+final_right+" right in "+final_time+" Sec");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Leaves through onBackPressed, so the timers are cancelled before the activity
                // finishes.
                onBackPressed();
            }
        });

        dialog.show();
    }

    @Override
    protected void onPause() {
        // Timers are cancelled rather than paused. onResume starts the running one again from
        // full, not from the remaining time.
        pause_time=System.currentTimeMillis();
        one_sec_countdown.cancel();
        five_sec_countdown.cancel();
        three_two_one_cntdown.cancel();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // By default the answer timeout starts again from a full 5 s. The checks below cancel it
        // when the round is over or another timer was running.
        five_sec_countdown.start();

        // After the round ends, no timeout may run, or it would score a pass behind the result
        // dialog.
        if(position>=25){
            five_sec_countdown.cancel();
        }

        // A pause during the 3-2-1 countdown or the 1 s tick/cross pause cancelled that timer: it
        // starts again in place of the timeout.
        if(pause_time!=0 && layout_countdown.getVisibility()==View.VISIBLE){
            five_sec_countdown.cancel();
            three_two_one_cntdown.start();
        }
        else if(img2.getVisibility()==View.VISIBLE){
            five_sec_countdown.cancel();
            one_sec_countdown.start();
        }

        resume_time=System.currentTimeMillis();

        // Whole seconds by truncation, e.g. a 2.9 s pause counts as 2.
        pause_resume_time_diff= (int) ((resume_time-pause_time)/1000);
        System.out.print(total_pause_resume_time);

        // pause_time is 0 until the first onPause. Without this check, the first resume would add
        // the whole epoch time in seconds. A pause before the game clock starts is not counted.
        if(pause_time!=0 && start_time!=0){
            total_pause_resume_time = total_pause_resume_time+pause_resume_time_diff;
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A CountDownTimer keeps running after the activity finishes, so without this a pending
        // onFinish could still score, save or show a dialog.
        one_sec_countdown.cancel();
        five_sec_countdown.cancel();
        three_two_one_cntdown.cancel();
        super.onBackPressed();
    }
}
