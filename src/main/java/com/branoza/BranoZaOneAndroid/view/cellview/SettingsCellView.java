/*
 * Renders one program as a settings row, with its name, a default-program icon tinted teal or
 * gray, and a switch for whether the program is active. Tapping the icon shows a blocking loading
 * dialog and sends the default-program request through SettingsHttp, with this view as the
 * callback; onSuccessDefaultProgram and onFailure both dismiss that dialog. Toggling the switch
 * hands the change to the fragment's submitActivePrograms, or reverts the switch with a toast when
 * the change is refused. displaySettings must run before any click handler, because the handlers
 * read the stored settings. Helper methods convert the comma-separated "locationId:programId"
 * preference string to and from Program lists.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.SettingsFragment.SettingsFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.SettingsHttp;
import com.branoza.BranoZaOneAndroid.model.Program;
import com.branoza.BranoZaOneAndroid.model.Response;
import com.branoza.BranoZaOneAndroid.model.Views.Settings.Settings;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class SettingsCellView extends LinearLayout implements SettingsHttp.HttpCall {


    private SettingsFragment settingsFragment;
    private ProgressDialog loadingDialog;

    private TextView programTextView;
    private ImageView defaultProgramImageView;
    private SwitchCompat activeSwitch;
    private Settings settings;

    private boolean checkOrAvoidSwitch = false;

    public SettingsCellView(Context context, SettingsFragment settingsFragment) {
        super(context);
        this.settingsFragment = settingsFragment;
        initLayout();
    }

    /**
     * Clearing the field after dismissing makes a second call, such as from both a failure and a
     * success path, do nothing.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected final void showLoadingDialog() {
        // The dialog is indeterminate and not cancelable by the user. It stays up until
        // dismissLoadingDialog runs from a callback.
        loadingDialog = ProgressDialog.show(getContext(), "", "Loading... please wait.", true);
    }

    /**
     * The listeners are attached before setChecked runs at the end, but OnClickListener fires only
     * on user clicks, not on programmatic setChecked, so showing the initial state submits
     * nothing.
     */
    public void displaySettings(Settings settings) {

        this.settings = settings;

        programTextView.setText(settings.name);
        if (settings.getDefault_program() == true) {
            defaultProgramImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.teal));
        } else {
            defaultProgramImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
        }

        defaultProgramImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The default flag can only be sent while this row's switch is on. When the
                // request completes, the callback dismisses the dialog.
                if(activeSwitch.isChecked()){
                    submitDefaultProgram(true,settings.location_id,settings.id);
                }else {
                    Toast.makeText(getContext(), "Default Program can't be checked for a disabled Program", Toast.LENGTH_LONG).show();
                }

            }
        });

        activeSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                // By the time onClick runs, isChecked already holds the new state. So !isChecked
                // means the user has just turned it off, and setChecked(true) undoes that.
                if (!activeSwitch.isChecked()&&settings.default_program) {
                    Toast.makeText(getContext(), "Choose another default program before disabling", Toast.LENGTH_LONG).show();
                    activeSwitch.setChecked(true);
                } else if(!settingsFragment.checkPreviousEnableProgramsData(settings.location_id, settings.id).isEmpty()
                ||activeSwitch.isChecked()) {
                    settingsFragment.submitActivePrograms(true, settings.location_id,settings.id);
                }else {
                        activeSwitch.setChecked(true);
                        Toast.makeText(getContext(), "All programs can't be turned off", Toast.LENGTH_LONG).show();
                    }
            }
        });

        activeSwitch.setChecked(settings.active_gym);

    }


    /**
     * Each comma-separated entry must be "locationId:programId" and contain a colon; no programs
     * saved gives an empty list.
     */
    public List<Program> getArrayPreviousProgram() {

        List<Program> arrayProgramData = new ArrayList<>();


        UserPreferences userPreferences = UserPreferences.getInstance();
        String[] dataArray = userPreferences.getPrograms().split(",");

        for (String data : dataArray) {
            // Splitting an empty preference yields one empty entry.
            if (data.isEmpty()) {
                continue;
            }

            Program programData = new Program();
            programData.setLocationId(data.split(":")[0]);
            programData.setProgramId(data.split(":")[1]);

            arrayProgramData.add(programData);
        }

        return arrayProgramData;
    }


    /**
     * Joins each program's getString() with commas and then drops the trailing comma. If the
     * entries gave "1:5" and "2:7", the builder holds "1:5,2:7," and the method returns "1:5,2:7".
     * An empty list returns "".
     */
    public String programsArrayToString(List<Program> arrayPrograms) {
        StringBuilder dataToString = new StringBuilder();

        for (Program programData : arrayPrograms) {
            dataToString.append(programData.getString()).append(",");

        }

        if (dataToString.length() > 0) {
            dataToString = new StringBuilder(dataToString.substring(0, dataToString.length() - 1));

        }
        return dataToString.toString();
    }

    /**
     * The length check skips parsing when the preference is empty. Any entry without a colon makes
     * index [1] throw, so every stored entry must contain one.
     */
    public List<Program> getPreferencesProgramsArray() {

        List<Program> arrayProgramData = new ArrayList<>();

        String[] dataArray = UserPreferences.getInstance().getPrograms().split(",");

        if (UserPreferences.getInstance().getPrograms().length() > 0) {

            for (String data : dataArray) {

                if (data.split(":").length > 0) {

                    Program programData = new Program();
                    programData.setLocationId(data.split(":")[0]);
                    programData.setProgramId(data.split(":")[1]);

                    arrayProgramData.add(programData);

                }

            }
        }
        return arrayProgramData;
    }

    private void initLayout() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.list_item_settings, this);

        programTextView = findViewById(R.id.programTextView);
        defaultProgramImageView = findViewById(R.id.defaultProgramImageView);
        activeSwitch = findViewById(R.id.activeSwitch);

    }

    /**
     * The payload is whatever the fragment's checkPreviousDefaultPrograms builds for this location
     * and program. The HTTP result comes back through onSuccessDefaultProgram or onFailure on this
     * view.
     */
    private void submitDefaultProgram(boolean showLoading, String locationId, String programId) {
        if (showLoading) {
            showLoadingDialog();
        }

        SettingsHttp.sendDefaultProgram(settingsFragment.checkPreviousDefaultPrograms(locationId,programId), SettingsCellView.this);
    }

    /**
     * Changes to the active switch are submitted through the fragment, so this view does nothing
     * with this callback.
     */
    @Override
    public void onSuccessActivePrograms(String result) {
    }

    @Override
    public void onFailure() {
        dismissLoadingDialog();
        Toast.makeText(getContext(), getContext().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Only logs the switch state, and returns false in every case.
     */
    public boolean checkActiveProgramByDefaultProgram() {
        Log.d("........", activeSwitch.isChecked() + "");

        return false;
    }

    @Override
    public void onSuccessDefaultProgram(String result) {

        dismissLoadingDialog();

        Gson gson = new Gson();
        // The body is parsed into Response, and only a results value equal to "Success" counts as
        // success.
        Response response = gson.fromJson(result, Response.class);

        if (response.getResults().equals("Success")) {

            // On success the fragment reloads through getAllGyms(true). Because
            // checkActiveProgramByDefaultProgram returns false, the following block is always
            // entered.
            settingsFragment.getAllGyms(true);
            if(!checkActiveProgramByDefaultProgram()) {

                Program programData = new Program();
                programData.setLocationId(settings.getLocation_id());
                programData.setProgramId(settings.getId());

            }

        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }

    }
}
