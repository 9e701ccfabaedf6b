/*
 * Runs the PIN step of registration for the email passed in the fragment arguments. The submit
 * button checks that a PIN was typed and then sends the email and PIN through ValidatePinHttp.
 * onSuccess reads the reply as "STATUS - message": SUCCESS replaces this screen with
 * ValidatePasswordFragment for the same email, and any other status shows an error dialog. The
 * loading dialog shown before the request is dismissed by onSuccess or onFailure.
 */
package com.branoza.BranoZaOneAndroid.fragment.Registration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.Base.BaseFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.ValidatePinHttp;
import com.branoza.BranoZaOneAndroid.model.Event;
import com.branoza.BranoZaOneAndroid.model.Response;
import com.google.gson.Gson;

import java.util.List;

public class ValidatePinFragment extends BaseFragment implements ValidatePinHttp.HttpCall {

    /**
     * Argument key for this fragment. It differs from ValidatePasswordFragment's key, so each
     * screen reads only its own argument.
     */
    public static final String BUNDLE_EMAIL = "com.branoza.BranoZaOneAndroid.fragment.Registration.ValidatePinFragment_EMAIL";
    private EditText pinEditText;
    private TextView submitButton;
    /**
     * Email received from ConnectGymFragment; it is used for the PIN request and passed to the
     * password step.
     */
    private String email_valid_send;

    public ValidatePinFragment() {
    }

    /**
     * The only place the email argument is set, so this fragment must be created through
     * newInstance. Logs the email before storing it.
     */
    public static ValidatePinFragment newInstance(String email) {
        Log.d("----------------", email);
        ValidatePinFragment fragment = new ValidatePinFragment();
        Bundle arguments = new Bundle(1);
        arguments.putString(BUNDLE_EMAIL, email);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // getArguments() is only non-null when the fragment came from newInstance; otherwise the
        // next line throws.
        Bundle b = getArguments();
        email_valid_send = b.getString(BUNDLE_EMAIL);

        pinEditText = view.findViewById(R.id.pinEditText);
        submitButton = view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitValidatePin(true);
            }
        });
    }

    /**
     * Only checks that something was typed. Format and length are left to the server.
     */
    private boolean validate() {
        String pin = pinEditText.getText().toString();
        if (pin.isEmpty()) {
            toastMessage("Please enter a valid PIN.");
            return false;
        }
        return true;
    }

    /**
     * Sends nothing and shows no dialog unless validate passes. shouldLoad only controls the
     * loading dialog.
     */
    private void submitValidatePin(boolean shouldLoad) {
        if (validate()) {
            if (shouldLoad) {
                showLoadingDialog();
            }
            ValidatePinHttp.validatePin(email_valid_send,
                    pinEditText.getText().toString(), this);
        }
    }

    /**
     * Shows a one-button dialog; pressing OK only dismisses it.
     */
    public void showErrorDialog(String serviceTitle, String serviceMessage) {
        new AlertDialog.Builder(getActivity())
                .setTitle(serviceTitle)
                .setMessage(serviceMessage)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    protected int getContainerId() {
        return R.id.activity_fragment_container;
    }

    protected final void replaceFragment(@NonNull Fragment fragment) {
        replaceFragment(fragment, false);
    }

    /**
     * Swaps activity_fragment_container to the given fragment, tagged with its class name. The
     * one-argument form above skips the back stack, so Back does not return to the PIN screen.
     */
    protected final void replaceFragment(@NonNull Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Logs the raw reply and splits its results text on " - ". For example, "ERROR - Wrong PIN"
     * shows a dialog titled "ERROR" with the message "Wrong PIN". Only an exact "SUCCESS" first
     * part continues.
     */
    @Override
    public void onSuccess(String data) {
        dismissLoadingDialog();
        Log.d("RESPONSE_TAG>>>>", data);
        Gson gson = new Gson();
        Response response = gson.fromJson(data, Response.class);
        String results = response.getResults();
        String[] statusAndMessage = results.split(" - ");
        if (!statusAndMessage[0].equals("SUCCESS")) {
            showErrorDialog(statusAndMessage[0], statusAndMessage[1]);
        } else {
            Log.d("TAG", "ELSE");
            // Carries the same email forward so the password is set for the account whose PIN was
            // just checked.
            replaceFragment(ValidatePasswordFragment.newInstance(email_valid_send));
        }
    }

    /**
     * Network failure path: dismisses the loading dialog and shows a connection message.
     */
    @Override
    public void onFailure() {
        dismissLoadingDialog();
        toastMessage("Please check your internet connection.");
    }

    /**
     * Interface callback this screen does not use.
     */
    @Override
    public void onResponseDate(List<Event> events) {
    }


}
