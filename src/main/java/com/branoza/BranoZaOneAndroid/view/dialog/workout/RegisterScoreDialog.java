/*
 * Shows a dialog for entering or editing one workout section's score, choosing one of six entry
 * panels from the section's score description. The constructor stores the section and either a
 * fragment or a listener. onCreate binds the views, prefills every panel from the stored score and
 * shows the panel that matches the description, recording the choice in dialog_state. Confirming
 * runs saveWorkouts: setSendScore collects the IDs, the builder selected by dialog_state writes
 * the full request URL into url_encode_params, and submitScoreWorkouts shows a spinner and calls
 * WorkoutHttp.submitScore with this dialog as callback. onSuccess or onFailure then hides the
 * spinner and shows a toast, and success also refreshes the caller.
 */
package com.branoza.BranoZaOneAndroid.view.dialog.workout;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Workouts.WorkoutsParallaxFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.WorkoutHttp;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.SendScore;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.WorkoutItem;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.view.ui.EditText;
import com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro.EditTextAvenir;
import com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro.TextViewAvenir;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * Dialog that support all kind of score in format workouts...
 */
public class RegisterScoreDialog extends AppCompatDialog implements android.view.View.OnClickListener, WorkoutHttp.HttpCall, TextView.OnEditorActionListener {
    public AppCompatDialog d;
    /**
     * Links the visible panel to the URL builder in saveWorkouts: 1 time, 2 single value (reps or
     * distance), 3 weight, 4 pass or fail, 5 sets plus reps, 6 calories. It stays 0 when the
     * description matches no case, and then saveWorkouts runs no builder before submitting.
     */
    public int dialog_state=0;
    public Section section;
    public LinearLayout setsAndRepsLinearLayout;
    public LinearLayout repsLinearLayout;
    public LinearLayout weightLinearLayout;
    public LinearLayout caloriesLinearLayout;
    public LinearLayout hourLinearLayout;
    public LinearLayout passCapLinearLayout;
    public Button yes, no;
    public TextViewAvenir titleTextView;
    public TextViewAvenir onlyRepsTextViewTitle;
    public TextViewAvenir sectionTitle;
    public Context c;
    /**
     * Rebuilt by setSendScore on every save, so the IDs come from the section's score at the
     * moment of saving.
     */
    private SendScore sendScore;
    private EditTextAvenir setsEditTextAvenir;
    private EditTextAvenir repsEditTextAvenir;
    private EditTextAvenir notesEditTextAvenir;
    private EditTextAvenir hourTextViewAvenir;
    private EditTextAvenir minuteTextViewAvenir;
    private EditTextAvenir secondTextViewAvenir;
    private EditTextAvenir onlyRepsEditTextAvenir;
    private EditTextAvenir weightEditTextAvenir;
    private EditTextAvenir caloriesEditTextAvenir;
    private RadioButton failRadioButton;
    private RadioButton passRadioButton;
    /**
     * Full request URL, base plus query string, written by exactly one save method per save and
     * read by submitScoreWorkouts.
     */
    private String url_encode_params;
    private UserPreferences preferences = UserPreferences.getInstance();
    /**
     * Non-null only between showLoadingDialog and dismissLoadingDialog, which resets it so that a
     * second dismiss does nothing.
     */
    private ProgressDialog loadingDialog;
    /**
     * Each constructor sets only one of these two, and reloadWorkoutsList null-checks both, so
     * only the one supplied is refreshed after success.
     */
    private WorkoutsParallaxFragment workoutsParallaxFragment;
    private RegisterScoreDialog.Listener mListner;

    /**
     * The section is logged through toString(), so section must not be null. This constructor sets
     * the fragment and leaves the listener null.
     */
    public RegisterScoreDialog(Context context, WorkoutsParallaxFragment workoutsParallaxFragment, Section section,
                               WorkoutItem workoutItem) {
        super(context);
        this.c = context;
        this.section = section;
        this.workoutsParallaxFragment = workoutsParallaxFragment;
        Log.d("Section ", section.toString());
    }

    /**
     * With this constructor the fragment stays null, so a successful save only calls the
     * listener's onFinish.
     */
    public RegisterScoreDialog(Context context, Section section, RegisterScoreDialog.Listener mListner) {
        super(context);
        this.c = context;
        this.section = section;
        this.mListner = mListner;
        Log.d("Section ", section.toString());
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * An indeterminate spinner on the dialog's own context. It is shown before the request starts
     * and removed in both HTTP callbacks.
     */
    protected final void showLoadingDialog() {
        loadingDialog = ProgressDialog.show(getContext(), "", "Loading... please wait.", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout inflation.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_register_score);
        setsAndRepsLinearLayout = findViewById(R.id.setsAndRepsLinearLayout);
        hourLinearLayout = findViewById(R.id.hourLinearLayout);
        passCapLinearLayout = findViewById(R.id.passCapLinearLayout);
        repsLinearLayout = findViewById(R.id.repsLinearLayout);
        weightLinearLayout = findViewById(R.id.weightLinearLayout);
        caloriesLinearLayout = findViewById(R.id.caloriesLinearLayout);
        setsEditTextAvenir = findViewById(R.id.setsEditTextAvenir);
        repsEditTextAvenir = findViewById(R.id.repsEditTextAvenir);
        notesEditTextAvenir = findViewById(R.id.notesEditTextAvenir);
        caloriesEditTextAvenir = findViewById(R.id.caloriesEditTextAvenir);
        hourTextViewAvenir = findViewById(R.id.hourTextViewAvenir);
        minuteTextViewAvenir = findViewById(R.id.minuteTextViewAvenir);
        secondTextViewAvenir = findViewById(R.id.secondTextViewAvenir);
        onlyRepsEditTextAvenir = findViewById(R.id.onlyRepsEditTextAvenir);
        onlyRepsTextViewTitle = findViewById(R.id.onlyRepsTextViewTitle);
        weightEditTextAvenir = findViewById(R.id.weightEditTextAvenir);
        passRadioButton = findViewById(R.id.passRadioButton);
        failRadioButton = findViewById(R.id.failRadioButton);
        // Every view lookup above must finish before these calls because they write into the
        // fields directly. All panels are prefilled whatever the score type, and all of them read
        // section.getScore(), so the score must not be null.
        populateRepsAndSetsForm();
        populateNotesForm();
        populateWorkoutsTimeForm();
        populateRepsForm();
        populateWeightForm();
        populateCaloriesForm();
        populatePassOrFailForm();
        /*Show the correct linearlayout*/
        switch (section.getSCORE_ON_DESCRIPTION() == null ?
                section.getScore().getSCORE_ON_DESCRIPTION() : section.getSCORE_ON_DESCRIPTION()){
            case "SETS + REPS" :
                showSetsAndRepsLinearLayout();
                dialog_state=5;
                break;
            case "TIME":
                showHourLinearLayout();
                dialog_state=1;
                break;
            case "PASS OR FAIL":
                showPassCapLinearLayout();
                dialog_state=4;
                break;
            // Reps and the three distance units share the single-value panel. Its label is
            // replaced by the section's description, so the user sees the unit.
            case "REPS":
            case "MILES":
            case "METERS":
            case "FEET":
                showOnlyRepsLinearLayout();
                dialog_state=2;
                break;
            case "WEIGHT":
                showWeightLinearLayout();
                dialog_state=3;
                break;
            case "CALORIES":
                showCaloriesLinearLayout();
                dialog_state=6;
                break;
        }
        titleTextView = findViewById(R.id.titleTextView);
        // The title is the edit_score string followed by the stored user's full name in
        // parentheses.
        titleTextView.setText(getContext().getResources().getText(R.string.edit_score) + " (" + UserPreferences.getInstance().getFullName() + ")");
        sectionTitle = findViewById(R.id.sectionTitle);
        sectionTitle.setText(section.getTitle());

        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        // Only the three time fields get the normalizing focus listener, so padding and capping
        // apply to time entry alone.
        hourTextViewAvenir.setOnFocusChangeListener(onFocusChangeListener);
        minuteTextViewAvenir.setOnFocusChangeListener(onFocusChangeListener);
        secondTextViewAvenir.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void showSetsAndRepsLinearLayout() {
        this.setsAndRepsLinearLayout.setVisibility(View.VISIBLE);
        this.hourLinearLayout.setVisibility(View.GONE);
        this.passCapLinearLayout.setVisibility(View.GONE);
        this.repsLinearLayout.setVisibility(View.GONE);
        this.weightLinearLayout.setVisibility(View.GONE);
        this.caloriesLinearLayout.setVisibility(View.GONE);
    }

    private void showHourLinearLayout() {
        this.setsAndRepsLinearLayout.setVisibility(View.GONE);
        this.hourLinearLayout.setVisibility(View.VISIBLE);
        this.passCapLinearLayout.setVisibility(View.GONE);
        this.repsLinearLayout.setVisibility(View.GONE);
        this.weightLinearLayout.setVisibility(View.GONE);
        this.caloriesLinearLayout.setVisibility(View.GONE);
    }

    private void showPassCapLinearLayout() {
        this.setsAndRepsLinearLayout.setVisibility(View.GONE);
        this.hourLinearLayout.setVisibility(View.GONE);
        this.passCapLinearLayout.setVisibility(View.VISIBLE);
        this.repsLinearLayout.setVisibility(View.GONE);
        this.weightLinearLayout.setVisibility(View.GONE);
        this.caloriesLinearLayout.setVisibility(View.GONE);
        // The pass/fail result is stored in the shared reps/weight/sets field: "1" preselects pass
        // and any other value preselects fail. The field must not be null because equals is called
        // on it.
        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().equals("1"))
            passRadioButton.toggle();
        else
            failRadioButton.toggle();
    }

    private void showOnlyRepsLinearLayout() {
        this.setsAndRepsLinearLayout.setVisibility(View.GONE);
        this.hourLinearLayout.setVisibility(View.GONE);
        this.passCapLinearLayout.setVisibility(View.GONE);
        this.repsLinearLayout.setVisibility(View.VISIBLE);
        this.weightLinearLayout.setVisibility(View.GONE);
        this.caloriesLinearLayout.setVisibility(View.GONE);
        // When the description came from the score fallback, the section's value is null and the
        // layout's default label stays.
        if (section != null && section.getSCORE_ON_DESCRIPTION() != null)
            onlyRepsTextViewTitle.setText(section.getSCORE_ON_DESCRIPTION());
    }

    private void showCaloriesLinearLayout() {
        this.setsAndRepsLinearLayout.setVisibility(View.GONE);
        this.hourLinearLayout.setVisibility(View.GONE);
        this.passCapLinearLayout.setVisibility(View.GONE);
        this.repsLinearLayout.setVisibility(View.GONE);
        this.weightLinearLayout.setVisibility(View.GONE);
        this.caloriesLinearLayout.setVisibility(View.VISIBLE);
    }

    private void showWeightLinearLayout() {
        this.setsAndRepsLinearLayout.setVisibility(View.GONE);
        this.hourLinearLayout.setVisibility(View.GONE);
        this.passCapLinearLayout.setVisibility(View.GONE);
        this.repsLinearLayout.setVisibility(View.GONE);
        this.weightLinearLayout.setVisibility(View.VISIBLE);
        this.caloriesLinearLayout.setVisibility(View.GONE);
    }


    /**
     * The dismiss after the switch runs for both buttons, so Yes closes the dialog right after
     * starting the request and the HTTP callbacks arrive after it has closed. For No the second
     * dismiss has no further effect.
     */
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
        dismiss();
    }

    /**
     * Each ID is wrapped in a one-element list. The URL builders read only element 0 and send it
     * as the id_submit[] and id_submit2[] array parameters.
     */
    private void setSendScore() {
        ArrayList<String> id_submit;
        ArrayList<String> id_submit2;
        /*ID_SUBMIT*/
        id_submit = new ArrayList<>();
        id_submit.add(section.getScore().getClass_section_id());
        /*ID_SUBMIT2*/
        id_submit2 = new ArrayList<>();
        id_submit2.add(section.getScore().getCLASS_PRO_TRACK_ID());

        this.sendScore = new SendScore();
        this.sendScore.setId_submit(id_submit);
        this.sendScore.setId_submit2(id_submit2);
        this.sendScore.setWorkout(this.section.getScore().getClass_detail_pro_id());
        this.sendScore.setMid_workout(preferences.getWorkoutItemMidId());
    }

    /**
     * setSendScore must run before the builder, because every builder reads sendScore. The submit
     * follows the builder so that url_encode_params holds the URL just built.
     */
    private void saveWorkouts() {
        this.setSendScore();
        switch (dialog_state) {
            case 5:
                saveWorkoutsSetsAndReps();
                break;
            case 1:
                saveWorkoutsTime();
                break;
            case 4:
                savePassOrFail();
                break;
            case 2:
                saveOnlyReps();
                break;
            case 6:
                saveCalories();
                break;
            case 3:
                saveOnlyWeight();
                break;
        }
        this.submitScoreWorkouts(true);
    }

    /**
     * Sets go to data_workout[0] under input-<section id> and reps to data_workout[1] under the
     * same key with a -2 suffix. For section id 42, sets "3" and reps "10" this gives
     * data_workout[0][input-42]=3&data_workout[1][input-42-2]=10. Only typed values and notes go
     * through Uri.encode; the IDs are added as they are.
     */
    private void saveWorkoutsSetsAndReps() {
        url_encode_params =
                UserPreferences.getInstance().getWorkoutsScoresUrl() +
                        "?id_submit[]=" + sendScore.getId_submit().get(0) +
                        "&id_submit2[]=" + sendScore.getId_submit2().get(0) +
                        "&workout=" + sendScore.getWorkout() +
                        "&mid_workout=" + sendScore.getMid_workout() +
                        "&workout_iddd=" + sendScore.getWorkout_iddd() +
                        "&data_workout[0][input-" + section.getScore().getClass_section_id() + "]=" + Uri.encode(setsEditTextAvenir.getText().toString()) +
                        "&data_workout[1][input-" + section.getScore().getClass_section_id() + "-2]=" + Uri.encode(repsEditTextAvenir.getText().toString()) +
                        "&notes=" + Uri.encode(notesEditTextAvenir.getText().toString());
    }

    /**
     * A blank field is sent as "00", so blank hours, minutes "05" and seconds "30" give 00, 05 and
     * 30. These go as three entries keyed input-<id>, input-<id>-2 and input-<id>-3. The values
     * are sent as typed, apart from the focus listener's padding.
     */
    private void saveWorkoutsTime() {
        String hours = "00", minutes = "00", seconds = "00";
        if (hourTextViewAvenir.getText() != null && hourTextViewAvenir.getText().toString().length() > 0)
            hours = hourTextViewAvenir.getText().toString();
        if (minuteTextViewAvenir.getText() != null && minuteTextViewAvenir.getText().toString().length() > 0)
            minutes = minuteTextViewAvenir.getText().toString();
        if (secondTextViewAvenir.getText() != null && secondTextViewAvenir.getText().toString().length() > 0)
            seconds = secondTextViewAvenir.getText().toString();
        url_encode_params =
                UserPreferences.getInstance().getWorkoutsScoresUrl() +
                        "?id_submit[]=" + sendScore.getId_submit().get(0) +
                        "&id_submit2[]=" + sendScore.getId_submit2().get(0) +
                        "&workout=" + sendScore.getWorkout() +
                        "&mid_workout=" + sendScore.getMid_workout() +
                        "&workout_iddd=" + sendScore.getWorkout_iddd() +
                        "&data_workout[0][input-" + section.getScore().getClass_section_id() + "]=" + Uri.encode(hours) +
                        "&data_workout[1][input-" + section.getScore().getClass_section_id() + "-2]=" + Uri.encode(minutes) +
                        "&data_workout[2][input-" + section.getScore().getClass_section_id() + "-3]=" + Uri.encode(seconds) +
                        "&notes=" + Uri.encode(notesEditTextAvenir.getText().toString());
    }

    /**
     * Same query shape as the other single-value builders, with the one typed value in
     * data_workout[0]; this one serves reps, miles, meters and feet.
     */
    private void saveOnlyReps() {
        url_encode_params =
                UserPreferences.getInstance().getWorkoutsScoresUrl() +
                        "?id_submit[]=" + sendScore.getId_submit().get(0) +
                        "&id_submit2[]=" + sendScore.getId_submit2().get(0) +
                        "&workout=" + sendScore.getWorkout() +
                        "&mid_workout=" + sendScore.getMid_workout() +
                        "&workout_iddd=" + sendScore.getWorkout_iddd() +
                        "&data_workout[0][input-" + section.getScore().getClass_section_id() + "]=" + Uri.encode(onlyRepsEditTextAvenir.getText().toString()) +
                        "&notes=" + Uri.encode(notesEditTextAvenir.getText().toString());
    }

    /**
     * Calories use the single-entry layout, reading the calories field.
     */
    private void saveCalories() {
        url_encode_params =
                UserPreferences.getInstance().getWorkoutsScoresUrl() +
                        "?id_submit[]=" + sendScore.getId_submit().get(0) +
                        "&id_submit2[]=" + sendScore.getId_submit2().get(0) +
                        "&workout=" + sendScore.getWorkout() +
                        "&mid_workout=" + sendScore.getMid_workout() +
                        "&workout_iddd=" + sendScore.getWorkout_iddd() +
                        "&data_workout[0][input-" + section.getScore().getClass_section_id() + "]=" + Uri.encode(caloriesEditTextAvenir.getText().toString()) +
                        "&notes=" + Uri.encode(notesEditTextAvenir.getText().toString());
    }

    /**
     * Weight uses the single-entry layout, reading the weight field.
     */
    private void saveOnlyWeight() {
        url_encode_params =
                UserPreferences.getInstance().getWorkoutsScoresUrl() +
                        "?id_submit[]=" + sendScore.getId_submit().get(0) +
                        "&id_submit2[]=" + sendScore.getId_submit2().get(0) +
                        "&workout=" + sendScore.getWorkout() +
                        "&mid_workout=" + sendScore.getMid_workout() +
                        "&workout_iddd=" + sendScore.getWorkout_iddd() +
                        "&data_workout[0][input-" + section.getScore().getClass_section_id() + "]=" + Uri.encode(weightEditTextAvenir.getText().toString()) +
                        "&notes=" + Uri.encode(notesEditTextAvenir.getText().toString());
    }

    private void savePassOrFail() {
        // Sends "1" for pass and "0" otherwise, the same encoding that showPassCapLinearLayout
        // reads back. It is a fixed digit, so it is not URL-encoded.
        String input = passRadioButton.isChecked() ? "1" : "0";
        url_encode_params =
                UserPreferences.getInstance().getWorkoutsScoresUrl() +
                        "?id_submit[]=" + sendScore.getId_submit().get(0) +
                        "&id_submit2[]=" + sendScore.getId_submit2().get(0) +
                        "&workout=" + sendScore.getWorkout() +
                        "&mid_workout=" + sendScore.getMid_workout() +
                        "&workout_iddd=" + sendScore.getWorkout_iddd() +
                        "&data_workout[0][input-" + section.getScore().getClass_section_id() + "]=" + input +
                        "&notes=" + Uri.encode(notesEditTextAvenir.getText().toString());
    }

    /**
     * The show flag only controls the spinner. This dialog is passed as the callback, so the
     * result comes back through onSuccess or onFailure.
     */
    private void submitScoreWorkouts(boolean show) {
        if (show)
            showLoadingDialog();
        WorkoutHttp.submitScore(this, this.url_encode_params);
    }

    /**
     * Keyboard and spinner are cleared before the generic error toast. No retry happens, and
     * url_encode_params keeps the failed URL until the next save overwrites it.
     */
    @Override
    public void onFailure() {
        hideKeyboard();
        dismissLoadingDialog();
        Toast.makeText(getContext(), getContext().getResources().getText(R.string.unexpected_error),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(ResponseBody response) {
        Log.d("RESPONSE", response.toString());
        hideKeyboard();
        Toast.makeText(getContext(), getContext().getResources().getText(R.string.success_score_registration),
                Toast.LENGTH_LONG).show();
        dismissLoadingDialog();
        this.reloadWorkoutsList();
    }

    /**
     * These two callbacks of WorkoutHttp.HttpCall have nothing to do in this dialog.
     */
    @Override
    public void onResponseDate(ArrayList<WorkoutItem> arrayList) {

    }

    @Override
    public void onResponseHeaderImage(String header_image) {

    }

    /**
     * Refreshes whichever caller was supplied: the fragment re-fetches workouts with its loading
     * flag set, or the listener is told the save finished.
     */
    public void reloadWorkoutsList() {
        if (this.workoutsParallaxFragment != null)
            this.workoutsParallaxFragment.submitRetrieveWorkouts(true);
        if (this.mListner != null)
            this.mListner.onFinish();
        hideKeyboard();
    }

    /**
     * On losing focus it normalizes a time field to two digits. "7" becomes "07", while 60 or
     * more, for example "75", resets to "00". Empty or non-numeric text fails to parse and becomes
     * "00". "-5" is left as it is, since it has two characters. Hours are capped at 59 like the
     * others.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // Acts only when the view is the project's EditText type; any other view is left
                // untouched.
                if (v instanceof EditText) {
                    EditText edt = (EditText) v;
                    if (edt != null) {
                        try {
                            int value = Integer.parseInt(edt.getText().toString());
                            if (value >= 60) {
                                edt.setText("00");
                            } else if (value < 10 && edt.getText().toString().length() == 1) {
                                edt.setText("0" + value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            edt.setText("00");
                        }
                    }
                }
            }
        }
    };

    /**
     * Both values must be non-empty to prefill; the shared reps/weight/sets field holds the sets
     * and the bonus-reps field holds the reps. Either getter returning null throws on length().
     */
    private void populateRepsAndSetsForm() {
        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0 && section.getScore().getSCORE_BONUS_REPS().length() > 0) {
            repsEditTextAvenir.setText(section.getScore().getSCORE_BONUS_REPS());
            setsEditTextAvenir.setText(section.getScore().getSCORE_REPS_WEIGHT_SETS());
        }
    }

    /**
     * Expects the stored time as "H:M:S", for example "1:05:30" giving 1, 05 and 30. A non-empty
     * value with fewer than two colons throws ArrayIndexOutOfBoundsException on the missing part.
     */
    private void populateWorkoutsTimeForm() {
        if (section.getScore().getSCORE_TIME().length() > 0) {
            String[] time = section.getScore().getSCORE_TIME().split(":");
            hourTextViewAvenir.setText(time[0]);
            minuteTextViewAvenir.setText(time[1]);
            secondTextViewAvenir.setText(time[2]);
        }
    }

    /**
     * The reps, calories and weight forms all prefill from the same stored field, so each panel
     * shows the one saved value whichever type it is.
     */
    private void populateRepsForm() {
        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0) {
            onlyRepsEditTextAvenir.setText(section.getScore().getSCORE_REPS_WEIGHT_SETS());
        }
    }
    private void populateCaloriesForm() {
        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0) {
            caloriesEditTextAvenir.setText(section.getScore().getSCORE_REPS_WEIGHT_SETS());
        }
    }

    private void populatePassOrFailForm() {
        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0) {
        }
    }

    private void populateWeightForm() {
        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0) {
            weightEditTextAvenir.setText(section.getScore().getSCORE_REPS_WEIGHT_SETS());
        }
    }

    /**
     * Notes are shared by every panel and every builder sends them, so they are prefilled whatever
     * the score type.
     */
    private void populateNotesForm() {
        if (section.getScore().getSCORE_NOTES().length() > 0) {
            notesEditTextAvenir.setText(section.getScore().getSCORE_NOTES());
        }
    }

    /**
     * Uses the context passed to the constructor and the dialog's decor-view window token, so it
     * works whichever field has focus. It does nothing if the input service is unavailable.
     */
    public void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Search and Go are consumed with no further action. Done hides the keyboard but returns
     * false, so the system's default Done handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_GO) {
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
        }
        return false;
    }
    /**
     * Lets a caller without the workouts fragment learn when a score has been saved. onFinish is
     * called only from reloadWorkoutsList after success.
     */
    public interface Listener {
        void onFinish();
    }
}
