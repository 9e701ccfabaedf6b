/*
 * Lets the user edit every score of one workout section in a single dialog and submit them
 * together. onCreate fills a RecyclerView through MultipleScoreAdapter, using the section's scores
 * and the first score's note. The yes button runs saveWorkouts. It reads the edited scores back
 * from the adapter, checks the required fields for each score type, builds a form-style key map
 * and passes it to WorkoutHttp.submitMultipleScore with this dialog as the callback. A progress
 * dialog covers the request and is closed in onSuccess or onFailure. On success the listener is
 * notified and the dialog closes.
 */
package com.branoza.BranoZaOneAndroid.view.dialog.workout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.http.httpHelper.WorkoutHttp;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Score;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.WorkoutItem;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro.TextViewAvenir;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class MultipleScoreDialog extends AppCompatDialog implements View.OnClickListener, WorkoutHttp.HttpCall, TextView.OnEditorActionListener {

    public Context c;
    public AppCompatDialog d;
    public Button yes, no;
    public Section section;
    public TextViewAvenir titleTextView;
    private String url_encode_params;
    /**
     * Shared singleton that supplies the mid workout id sent with every submission.
     */
    private UserPreferences preferences = UserPreferences.getInstance();
    private LinearLayout parentDialog;
    /**
     * May be null; onSuccess checks it before notifying.
     */
    private Listener mListner;
    /**
     * Null whenever no progress dialog is showing.
     */
    private ProgressDialog loadingDialog;

    private MultipleScoreAdapter mAdapter;
    private RecyclerView rcScores;
    private LinearLayoutManager vLayoutManager;


    /**
     * Calls section.toString() to log it, so a null section throws here.
     */
    public MultipleScoreDialog(Context context, Section section, Listener listner) {
        super(context);
        this.c = context;
        this.section = section;
        this.mListner = listner;
        Log.d("Section ", section.toString());
    }

    /**
     * Clearing the reference makes a second call a no-op, for example when a callback arrives
     * after the dialog was already dismissed.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Indeterminate progress dialog; the reference is kept so dismissLoadingDialog can close it
     * from the HTTP callbacks.
     */
    protected final void showLoadingDialog() {
        loadingDialog = ProgressDialog.show(getContext(), "", "Loading... please wait.", true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_multiple_score);

        parentDialog = findViewById(R.id.parent_dialog);
        titleTextView = findViewById(R.id.titleTextView);

        // With a section titled "Back Squat" the header reads the edit_score text followed by "
        // (Back Squat)".
        titleTextView.setText(getContext().getResources().getText(R.string.edit_score)+" ("+section.getTitle()+")");

        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);



        yes.setOnClickListener(this);
        no.setOnClickListener(this);


        rcScores = findViewById(R.id.rc_scores);
        vLayoutManager = new LinearLayoutManager(c, LinearLayoutManager.VERTICAL, false);
        rcScores.setLayoutManager(vLayoutManager);
        // The note belongs to the whole section, so only the first score's note seeds the adapter;
        // an empty score list leaves it as an empty string.
        String note = "";
        if (section.getScores().size()>0) {
            note =section.getScores().get(0).getSCORE_NOTES();
        }
        mAdapter = new MultipleScoreAdapter(c, section.getScores(),note);

        rcScores.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                saveWorkouts();
                break;
            case R.id.btn_no:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard before reading the adapter. An empty score list returns silently, with no
     * request and no message.
     */
    private void saveWorkouts() {
        hideKeyboard();
        List<Score> scores = mAdapter.getScores();

        if (scores.size() == 0) {
            return;
        }
        String note = mAdapter.getNote();

        // The first score's class section id forms the key of every row, so every score in the
        // section shares it.
        String class_section_id = scores.get(0).getClass_section_id();
        Map<String, String> map = new HashMap<>();
        map.put("mid_workout", preferences.getWorkoutItemMidId());
        map.put("workout_iddd", "");
        map.put("id_submit[0]",class_section_id);
        map.put("workout", scores.get(0).getClass_detail_pro_id());

        // Post the notes a section level not for individual workouts
        map.put("notes", note);

        // Index i numbers the entries for each row. For example, a TIME row at i=1 with section id
        // 42 yields data_workout[1][input-42], [input-42-1] and [input-42-2] for hour, minute and
        // second.
        for (int i = 0; i < scores.size(); i++) {
            Score score = scores.get(i);

            // A score name that matches no case adds nothing for that row, and a null name throws,
            // because switching on a null String fails.
            switch (score.getScore_on_name()) {
                case "TIME":
                    // Only seconds are required; an empty hour or minute is sent as "00".
                    if(TextUtils.isEmpty(score.second)){
                        showMessageOK(c.getString(R.string.please_fill_all_fields));
                        // Returning here cancels the whole submission, including rows that already
                        // passed, so no request is sent and no progress dialog appears.
                        return;
                    }
                    map.put("id_submit2[" + i + "]", score.getCLASS_PRO_TRACK_ID());
                    map.put("data_workout[" + i + "][input-" + class_section_id + "]", TextUtils.isEmpty(score.hour)?"00":score.hour);
                    map.put("data_workout[" + i + "][input-" + class_section_id + "-1]", TextUtils.isEmpty(score.minute)?"00":score.minute);
                    map.put("data_workout[" + i + "][input-" + class_section_id + "-2]", score.second);
                    map.put("as_prescribed[" + i + "][input-" + class_section_id + "]", score.isPrescribed ? "Y" : "N");
                    break;
                case "ROUNDREPS":
                case "SETS + REPS":
                    // Both sets and reps must be filled; they go out as the plain key and the "-1"
                    // key.
                    if(TextUtils.isEmpty(score.reps) || TextUtils.isEmpty(score.sets)){
                        showMessageOK(c.getString(R.string.please_fill_all_fields));
                        return;
                    }
                    map.put("id_submit2[" + i + "]", score.getCLASS_PRO_TRACK_ID());
                    map.put("data_workout[" + i + "][input-" + class_section_id + "]", score.sets);
                    map.put("data_workout[" + i + "][input-" + class_section_id + "-1]", score.reps);
                    map.put("as_prescribed[" + i + "][input-" + class_section_id + "]", score.isPrescribed ? "Y" : "N");
                    break;
                case "WEIGHT":
                case "CALORIES":
                case "REPS":
                case "MILES":
                case "METERS":
                case "FEET":
                    // These single-value types keep their number in the reps field.
                    if(TextUtils.isEmpty(score.reps)){
                        showMessageOK(c.getString(R.string.please_fill_all_fields));
                        return;
                    }
                    map.put("id_submit2[" + i + "]", score.getCLASS_PRO_TRACK_ID());
                    map.put("data_workout[" + i + "][input-" + class_section_id + "]", score.reps);
                    map.put("as_prescribed[" + i + "][input-" + class_section_id + "]", score.isPrescribed ? "Y" : "N");
                    break;
                case "PASS":
                case "PASS OR FAIL":
                    map.put("id_submit2[" + i + "]", score.getCLASS_PRO_TRACK_ID());
                    // Not validated; an empty pass/fail value is sent as "0".
                    map.put("data_workout[" + i + "][input-" + class_section_id + "]", TextUtils.isEmpty(score.passFailValue)?"0":score.passFailValue);
                    map.put("as_prescribed[" + i + "][input-" + class_section_id + "]", score.isPrescribed ? "Y" : "N");
                    break;

            }
        }

        // Show your dialog here!!!
        showLoadingDialog();

        Log.d("score", map + "");
        // The result comes back through onSuccess or onFailure on this dialog.
        WorkoutHttp.submitMultipleScore(this, map);

    }

    /**
     * Part of the WorkoutHttp.HttpCall interface but unused by this dialog.
     */
    @Override
    public void onResponseHeaderImage(String image) {

    }

    @Override
    public void onResponseDate(ArrayList<WorkoutItem> workoutItemList) {

    }

    /**
     * Leaves the dialog open with its entered values, so the user can try saving again.
     */
    @Override
    public void onFailure() {
        hideKeyboard();
        dismissLoadingDialog();
        Toast.makeText(getContext(), getContext().getResources().getText(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(ResponseBody response) {

        Log.d("RESPONSE", response.toString());
        hideKeyboard();
        Toast.makeText(getContext(), getContext().getResources().getText(R.string.success_score_registration), Toast.LENGTH_LONG).show();
        dismissLoadingDialog();

        // The listener is notified before dismiss so the caller can refresh its data.
        if (mListner!=null){
            mListner.onScoreFinish();
        }
        dismiss();
    }


    /**
     * Implemented by the caller to react once scores have been saved.
     */
    public interface Listener{
        void onScoreFinish();
    }

    // Hide the keyboard!!
    public void hideKeyboard() {
        // Uses parentDialog's window token, so it works only after onCreate has assigned
        // parentDialog.
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(parentDialog.getWindowToken(), 0);
        }
    }

    /**
     * Returning true consumes Search and Go. Done hides the keyboard but returns false, so the
     * default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_GO){
            return true;
        }
        if(actionId == EditorInfo.IME_ACTION_DONE){
            hideKeyboard();
        }
        return false;
    }
    /**
     * Simple OK-only alert, used to report validation failures without closing this dialog.
     */
    protected void showMessageOK( String message) {
        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogTheme))
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }
}
