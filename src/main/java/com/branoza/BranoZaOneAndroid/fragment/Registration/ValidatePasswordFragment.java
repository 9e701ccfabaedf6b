/*
 * Runs the last step of registration, where the user sets a password for the email passed in the
 * fragment arguments. The submit button checks the password locally and then sends the email and
 * password through ValidatePasswordHttp. onSuccess reads the reply as "STATUS - message": SUCCESS
 * opens the login screen through CommonUtils.showLoginScreen, and any other status shows an error
 * dialog. The loading dialog shown before the request is dismissed by onSuccess or onFailure.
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
import com.branoza.BranoZaOneAndroid.http.httpHelper.ValidatePasswordHttp;
import com.branoza.BranoZaOneAndroid.model.Event;
import com.branoza.BranoZaOneAndroid.model.Response;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.List;

public class ValidatePasswordFragment extends BaseFragment implements ValidatePasswordHttp.HttpCall {

    /**
     * Argument key that newInstance writes and onViewCreated reads.
     */
    public static final String BUNDLE_EMAIL = "com.branoza.BranoZaOneAndroid.fragment.Registration.ValidatePasswordFragment_EMAIL";
    private EditText validatePassword;
    private TextView submitButton;
    /**
     * Email received from the previous step; every password request is sent for it.
     */
    private String email_valid_send;

    public ValidatePasswordFragment() {
    }

    /**
     * The only place the email argument is set, so this fragment must be created through
     * newInstance. Logs the email before building the one-entry Bundle.
     */
    public static ValidatePasswordFragment newInstance(String email) {
        Log.d("----------------", email);
        ValidatePasswordFragment fragment = new ValidatePasswordFragment();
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
        return inflater.inflate(R.layout.fragment_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // getArguments() is only non-null when the fragment came from newInstance; otherwise the
        // next line throws.
        Bundle b = getArguments();
        email_valid_send = b.getString(BUNDLE_EMAIL);

        validatePassword = view.findViewById(R.id.validatePassword);
        submitButton = view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitValidatePassword(true);
            }
        });
    }

    /**
     * Rejects an empty password with one message and anything shorter than 6 characters with
     * another. For example, "abc12" (5 characters) is rejected and "abc123" is accepted.
     */
    private boolean validate() {
        String password = validatePassword.getText().toString();
        if (password.isEmpty()) {
            toastMessage("Please enter a valid password.");
            return false;
        } else if (password.length() < 6) {
            toastMessage("The password must have at least 6 characters.");
            return false;
        }
        return true;
    }

    /**
     * Nothing is sent and no dialog appears unless validate passes. shouldLoad only controls the
     * loading dialog.
     */
    private void submitValidatePassword(boolean shouldLoad) {
        if (validate()) {
            if (shouldLoad) {
                showLoadingDialog();
            }
            ValidatePasswordHttp.validatePassword(email_valid_send,
                    validatePassword.getText().toString(), this);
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
     * Replaces the content of activity_fragment_container, tagged with the class name, and adds it
     * to the back stack only on request.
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
     * Logs the raw reply, then splits its results text on " - ". For example, "ERROR - Password
     * rejected" shows a dialog titled "ERROR". Only an exact "SUCCESS" first part continues.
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
            // Registration ends here: the user is sent to the login screen instead of another
            // registration fragment.
            CommonUtils.showLoginScreen(getActivity());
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
