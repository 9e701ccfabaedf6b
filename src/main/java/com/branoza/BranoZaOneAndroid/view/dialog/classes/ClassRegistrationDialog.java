/*
 * A confirmation dialog for booking or checking in to one class. onCreate fills the date, time and
 * title labels from the header date string and the ClassItem, and labels the confirm button
 * according to reservation_type. Pressing confirm builds a request URL from the stored reserve or
 * check-in endpoint plus location, mid and class_detail_id, then hands it to ClassesHttp with this
 * dialog as the callback. onSuccess parses the body as a JSON array, shows a toast with each
 * entry's status and asks the parent fragment to reload its classes, while onFailure shows a
 * generic error. Either callback closes the loading dialog opened before the request.
 */
package com.branoza.BranoZaOneAndroid.view.dialog.classes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Classes.ClassesParallaxFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.ClassesHttp;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.ClassItem;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.SignUpClassResponseObject;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassRegistrationDialog extends AppCompatDialog implements View.OnClickListener, ClassesHttp.HttpCall, TextView.OnEditorActionListener {

    public Context c;
    public AppCompatDialog d;

    public ClassItem classItem;
    public String hedaer;
    /**
     * These three values are concatenated into the query string exactly as given. A
     * reservation_type of "sign_up" selects reserving, and any other value selects check-in.
     */
    private String location, mid, class_detail_id, reservation_type;

    public Button yes, no;
    public com.branoza.BranoZaOneAndroid.view.ui.TextView dateTextView, classTextView, timeTextView;

    /**
     * Kept so dismissLoadingDialog can close it later; it is null whenever no spinner is tracked.
     */
    private ProgressDialog loadingDialog;
    private String url_encode_params;

    private ClassesParallaxFragment classesParallaxFragment;

    /**
     * Setting the field to null after dismissing makes repeat calls do nothing, so both HTTP
     * callbacks can call this without checking first.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected final void showLoadingDialog() {
        // The spinner is indeterminate. It overwrites the field without closing any spinner that
        // was already stored there.
        loadingDialog = ProgressDialog.show(getContext(), "", "Loading... please wait.", true);
    }

    public ClassRegistrationDialog(Context c, ClassItem classItem, String hedaer, String location, String mid, String class_detail_id, ClassesParallaxFragment classesParallaxFragment, String reservation_type) {
        super(c);
        this.c = c;
        this.classItem = classItem;
        this.hedaer = hedaer;
        this.location = location;
        this.mid = mid;
        this.class_detail_id = class_detail_id;
        this.classesParallaxFragment = classesParallaxFragment;
        this.reservation_type = reservation_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_register_class);
            dateTextView = findViewById(R.id.dateTextView);
            classTextView = findViewById(R.id.classTextView);
            timeTextView = findViewById(R.id.timeTextView);

            yes = findViewById(R.id.btn_yes);
            no = findViewById(R.id.btn_no);

            yes.setOnClickListener(this);
            no.setOnClickListener(this);

            // reservation_type must not be null here, because the resulting NullPointerException
            // is not caught by the ParseException handler below.
            if (reservation_type.equals("sign_up"))
                yes.setText(getContext().getText(R.string.reserve));
            else
                yes.setText(getContext().getText(R.string.check_in));

            // hedaer must be in yyyy-MM-dd form. The label becomes the full weekday name, a space,
            // then the month name, two-digit day, a comma and the year. If parsing fails here, the
            // time and title lines below are skipped and keep their layout text.
            dateTextView.setText(getDayByDate(hedaer) + " " + getDateFormated(hedaer));
            timeTextView.setText(getTimeFormated(classItem.getStartTime()));
            // Each " - " becomes a line break and every "Sign up" is removed, so "Yoga - Room 1
            // Sign up" shows "Yoga" on one line and "Room 1 " on the next.
            classTextView.setText(classItem.getTitle().replace(" - ", "\n").replace("Sign up", ""));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a 24-hour "HH:mm:ss" value and prints it with h and an AM/PM marker, so "09:05:00"
     * becomes "9:05 AM" and "12:30:00" "12:30 PM". The marker text follows the default locale.
     */
    public String getTimeFormated(String time) throws ParseException {
        final String OLD_FORMAT = "HH:mm:ss";
        final String NEW_FORMAT = "h:mm a";
        DateFormat df = new SimpleDateFormat(OLD_FORMAT);
        Date date = df.parse(time);
        df = new SimpleDateFormat(NEW_FORMAT);
        return df.format(date);
    }

    /**
     * Returns the weekday name, spelled out in the default locale, for a yyyy-MM-dd string.
     */
    public String getDayByDate(String date) throws ParseException {
        final String OLD_FORMAT = "yyyy-MM-dd";
        final String NEW_FORMAT = "EEEE";

        DateFormat df = new SimpleDateFormat(OLD_FORMAT);
        Date d = df.parse(date);
        df = new SimpleDateFormat(NEW_FORMAT);
        return df.format(d);
    }

    /**
     * Turns yyyy-MM-dd into month name, zero-padded day and year, so month 03 and day 5 read as
     * "March 05, " followed by the year.
     */
    public String getDateFormated(String date) throws ParseException {
        final String OLD_FORMAT = "yyyy-MM-dd";
        final String NEW_FORMAT = "MMMM dd, yyyy";

        DateFormat df = new SimpleDateFormat(OLD_FORMAT);
        Date d = df.parse(date);
        df = new SimpleDateFormat(NEW_FORMAT);
        return df.format(d);
    }

    /**
     * The flag only controls the spinner; the request is sent either way.
     */
    private void submitSignUpClasses(boolean showLoadingDialog) {
        if (showLoadingDialog) {
            showLoadingDialog();
        }
        UserPreferences userPreferences = UserPreferences.getInstance();

        String reserveClassURL;

        if (reservation_type.equals("sign_up"))
            reserveClassURL = userPreferences.getReserveClass();
        else
            reserveClassURL = userPreferences.getCheckInClass();


        // For example, location 12, mid 7 and detail 345 give
        // "<endpoint>?location_id=12&mid=7&class_detail_id=345".
        url_encode_params = reserveClassURL + "?location_id=" + location + "&mid=" + mid + "&class_detail_id=" + class_detail_id;
        Log.d("......------", url_encode_params);

        // The outcome comes back through onSuccess or onFailure on this dialog.
        ClassesHttp.submitSignUpClasses(this, url_encode_params);
    }

    @Override
    public void onFailure() {
        hideKeyboard();
        dismissLoadingDialog();

        Toast.makeText(getContext(), getContext().getResources().getText(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(ResponseBody response) {
        dismissLoadingDialog();

        try {
            // string() consumes the body, and an IOException raised while reading it falls into
            // the second handler.
            JSONArray array = new JSONArray(response.string());

            // Each array element produces its own toast and its own reload, so two elements
            // trigger two reloads, and an empty array gives the user no feedback.
            for (int i = 0; i < array.length(); i++) {
                // after getting the jsonObject you can parse the value from here
                SignUpClassResponseObject signUpClassResponseObject = new Gson().fromJson(array.get(i).toString(), SignUpClassResponseObject.class);
                Toast.makeText(getContext(), signUpClassResponseObject.getSTATUS(), Toast.LENGTH_LONG).show();
                reloadWorkoutsList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getText(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getText(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Required by ClassesHttp.HttpCall; this dialog only uses the sign-up callbacks.
     */
    @Override
    public void onResponseDate(ArrayList<ClassItem> arrayList) {
        // do nothing
    }

    @Override
    public void onResponseHeaderImage(String url) {
        // do nothing
    }

    /**
     * Uses the window's decor view token, so it works without knowing which view holds focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * SEARCH and GO are consumed by returning true. DONE hides the keyboard but returns false, so
     * the default handling still runs.
     */
    @Override
    public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_GO) {
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();

            return false;
        }

        return false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_yes:
                submitSignUpClasses(true);
                break;

            case R.id.btn_no:
                dismiss();
                break;

            default:
                break;
        }
        // This runs after every click, so confirming closes the dialog right after the request
        // starts, and the HTTP callbacks arrive after dismissal.
        dismiss();
    }

    public void reloadWorkoutsList() {
        // reload the class list
        classesParallaxFragment.submitRetrieveClasses(true);
        hideKeyboard();
    }
}
