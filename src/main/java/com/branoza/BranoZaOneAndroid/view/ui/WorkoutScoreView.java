/*
 * Row that shows one movement's name and its score, formatted by the score type in a Score model.
 * setScore chooses which Score fields to show from the score type name and writes the result to a
 * text view sized to 20sp at inflation.
 */
package com.branoza.BranoZaOneAndroid.view.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Score;

public class WorkoutScoreView extends LinearLayout {

    private android.widget.TextView tvMovement;
    private android.widget.TextView tvScore;

    public WorkoutScoreView(Context context) {
        super(context);
        initialize(context, null);
    }

    public WorkoutScoreView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public WorkoutScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WorkoutScoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_workout_score, this, true);
        tvMovement = view.findViewById(R.id.tv_movement);
        tvScore = view.findViewById(R.id.tv_score);
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
    }

    public void setScore(Score movScore) {
        tvMovement.setText(movScore.getMOVEMENT_NAME());

        String score = "";
        // Matching uses the exact, case-sensitive string. A type not listed leaves the score
        // empty, and a null type makes the switch throw NullPointerException.
        switch (movScore.getScore_on_name()) {
            case "SETS + REPS":
            case "ROUNDREPS":
                // Both parts are required: reps 5 and bonus 3 show 5 x 3, while either part empty
                // shows nothing.
                if (TextUtils.isEmpty(movScore.getSCORE_REPS_WEIGHT_SETS()) ||
                        TextUtils.isEmpty(movScore.getSCORE_BONUS_REPS())) {
                    score = "";
                } else {
                    score = movScore.getSCORE_REPS_WEIGHT_SETS() + " x " + movScore.getSCORE_BONUS_REPS();
                }
                break;
            case "WEIGHT":
            case "CALORIES":
            case "METERS":
            case "MILES":
            case "FEET":
            case "REPS":
                // These types show the single stored value as it is, with no unit appended.
                score = movScore.getSCORE_REPS_WEIGHT_SETS();
                break;
            case "TIME":
                score = movScore.getSCORE_TIME();
                break;
            case "PASS":
            case "PASS OR FAIL":
                // Only the exact string 1 counts as a pass; 0, 2 or an empty string all show Fail.
                score = (movScore.getSCORE_REPS_WEIGHT_SETS().equals("1")) ? "Pass" : "Fail";
                break;
        }
        tvScore.setText(score);
    }
}
