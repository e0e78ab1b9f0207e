/*
 * Runs one timed left-or-right round: a random hand image is shown and a tap on Left or Right is
 * compared with its answer. Each round is its own activity instance. After an answer, with 2
 * seconds of tick or cross, or after a 5 second timeout, it starts a fresh Start and finishes
 * itself, so fields such as count begin again each round. One Handler carries all delayed steps;
 * an answer clears it and onDestroy empties it.
 */
package com.example.abc.orientate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class Start extends AppCompatActivity implements View.OnClickListener {
    Button left, right;
    Intent i;
    Context context;
    ImageView img, img2;
    String image_ans;
    /**
     * Each entry pairs a drawable with the exact button text that counts as correct for it.
     */
    ArrayList<ModelClass> list = new ArrayList<>();

    /**
     * Correct answers on this instance; with one accepted answer per round it ends as 0 or 1.
     */
    int count = 0;

    /** Runs this round's timeout, feedback hide and next-round launch. */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        context = this;
        list.clear();
        list.add(new ModelClass(R.drawable.level1_hand1, "Left"));
        list.add(new ModelClass(R.drawable.level1_hand2, "Right"));
        list.add(new ModelClass(R.drawable.level1_hand3, "Left"));
        list.add(new ModelClass(R.drawable.level1_hand4, "Left"));
        list.add(new ModelClass(R.drawable.level1_hand5, "Left"));

        img = (ImageView) findViewById(R.id.image);
        img2 = (ImageView) findViewById(R.id.image2);
        img2.setVisibility(View.GONE);

        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);

        left.setOnClickListener(this);
        right.setOnClickListener(this);


        // The list is filled just above, so nextInt(5) gives 0 to 4; for example 1 picks
        // level1_hand2, whose answer is Right.
        if (list != null) {
            try {
                Random rand = new Random();
                ModelClass randomizer = list.get(rand.nextInt(list.size()));
                image_ans = randomizer.getAnswer();
                img.setImageResource(randomizer.getImage());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // After 5 seconds the round counts as timed out: a cross is shown and a new Start is
        // launched in place of this one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new image is drawn and the cross shown just before this round is replaced by
                // the next activity.
                Random rand = new Random();
                ModelClass randomizer = list.get(rand.nextInt(list.size()));
                image_ans = randomizer.getAnswer();
                img.setImageResource(randomizer.getImage());
                img2.setVisibility(View.VISIBLE);
                img2.setImageResource(R.mipmap.cross);

                i = new Intent(Start.this,Start.class);
                 startActivity(i);
                finish();

            }
        }, 5000);

        // Hides the feedback overlay one second in, unless an answer came first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                img2.setVisibility(View.GONE);
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
        // One answer a round: the feedback is showing after it (or after the timeout), so later
        // taps are ignored. The answer replaces the pending timeout and feedback hide.
        if (img2.getVisibility() == View.VISIBLE) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (v == left) {
            final String answer = left.getText().toString();
            // The match is case sensitive against the button's visible text, so the labels must
            // read exactly as the answers stored in list.
            if (answer.equals(image_ans)) {
                count++;
                img2.setVisibility(View.VISIBLE);
                img2.setImageResource(R.mipmap.tick);

                // The tick stays for 2 seconds before the next round replaces this one; taps
                // meanwhile are ignored because the overlay is visible.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        i = new Intent(Start.this, Start.class);
                        startActivity(i);
                        finish();
                    }
                }, 2000);


            } else {
                img2.setVisibility(View.VISIBLE);
                img2.setImageResource(R.mipmap.cross);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        i = new Intent(Start.this, Start.class);
                        startActivity(i);
                        finish();
                    }
                }, 2000);


            }
        } else if (v == right) {

            // Mirrors the left branch, using the right button's text for the comparison.
            final String answer = right.getText().toString();
            if (answer.equals(image_ans)) {
                count++;
                img2.setVisibility(View.VISIBLE);
                img2.setImageResource(R.mipmap.tick);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        i = new Intent(Start.this, Start.class);
                        startActivity(i);
                        finish();
                    }
                }, 2000);
            }
            else
            {
                img2.setVisibility(View.VISIBLE);
                img2.setImageResource(R.mipmap.cross);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        i = new Intent(Start.this, Start.class);
                        startActivity(i);
                        finish();
                    }
                }, 2000);


            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing pending runnables keeps a timeout, feedback hide or next-round launch from
        // firing after this instance is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void countdown() {
        // A 30 second timer that ticks every second; both callbacks are empty, so starting it has
        // no visible effect.
        new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }
}
