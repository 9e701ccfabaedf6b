/*
 * Runs the first step of gym registration as a two-state screen driven by buttonState. In state 1
 * the submit button checks the email and asks HttpConnectGymHelper for the gyms tied to it.
 * onResponseData fills the gym dropdown from that list and switches the screen to state 2. In
 * state 2 the button asks SendPinHttp to send a PIN to the same email. onSuccess reads the reply
 * as "STATUS - message" and, on SUCCESS, replaces this screen with ValidatePinFragment for that
 * email. Both requests show a loading dialog that the matching callback or onFailure dismisses.
 */
package com.branoza.BranoZaOneAndroid.fragment.Registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.Base.BaseFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.HttpConnectGymHelper;
import com.branoza.BranoZaOneAndroid.http.httpHelper.SendPinHttp;
import com.branoza.BranoZaOneAndroid.model.Event;
import com.branoza.BranoZaOneAndroid.model.Gym;
import com.branoza.BranoZaOneAndroid.model.Response;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ConnectGymFragment extends BaseFragment implements View.OnClickListener,
        HttpConnectGymHelper.HttpCall, SendPinHttp.HttpCall {
    /**
     * Shared preferences singleton, fetched once at construction; only registerUser writes to it.
     */
    private UserPreferences preferences;
    private AutoCompleteTextView searchGymAutocompleteTextView;
    private EditText etEmail;
    private ImageView displayAllGymsImageView;
    private LinearLayout searchForAGymContainer;
    private TextView submitButton;
    /**
     * 1 means the button validates the email and fetches gyms; 2 means it sends the PIN. Only
     * onResponseData moves it from 1 to 2.
     */
    private int buttonState;
    /**
     * Gym records that checkLocationExist searches by name and location.
     */
    private ArrayList<Gym> gyms;
    /**
     * Gym names backing the dropdown adapter; filled in onResponseData.
     */
    private ArrayList<String> gymsRaw;

    /**
     * Starts in state 1, so the first tap always goes through email validation.
     */
    public ConnectGymFragment() {
        preferences = UserPreferences.getInstance();
        buttonState = 1;
    }

    public static ConnectGymFragment newInstance() {
        return new ConnectGymFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_gym, container, false);
    }

    private boolean isValid(String email) {
        String regex = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
        return email.matches(regex);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists are rebuilt whenever the view is recreated, so a new view starts with an
        // empty dropdown.
        gyms = new ArrayList<>();
        gymsRaw = new ArrayList<>();

        searchGymAutocompleteTextView = view.findViewById(R.id.searchGymAutocompleteTextView);
        displayAllGymsImageView = view.findViewById(R.id.displayAllGymsImageView);
        searchForAGymContainer = view.findViewById(R.id.searchForAGymContainer);
        etEmail = view.findViewById(R.id.fragment_register_et_email);

        // The gym picker stays hidden until a gym list has loaded.
        searchForAGymContainer.setVisibility(View.GONE);

        submitButton = view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonState == 1) {
                    // Emptiness is checked before format so the user gets a distinct message for
                    // each case.
                    if (etEmail.getText().length() > 0) {
                        if (isValid(etEmail.getText().toString())) {
                            // The loading dialog must come before the request; onResponseData or
                            // onFailure dismisses it.
                            showLoadingDialog();
                            getGymsByEmail();
                        }else {
                            Toast.makeText(getActivity(), getString(R.string.valid_email), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_insert_an_email), Toast.LENGTH_LONG).show();
                    }
                } else if (buttonState == 2) {
                    // The gym text is only checked for being non-empty. The PIN request itself
                    // carries just the email.
                    if (searchGymAutocompleteTextView.getText().toString().length() > 0) {
                        submitSendPin(true);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_select_a_gym),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Applied to the root view so the whole tree hides the keyboard on touch.
        setupUI(view);
    }

    /**
     * Returns false with a toast when the email or the gym text is empty, otherwise true. It does
     * not check the email's format.
     */
    private boolean validate() {
        String email = etEmail.getText().toString();
        String gymName = searchGymAutocompleteTextView.getText().toString();
        if (email.isEmpty()) {
            if (isValidEmail(email)) {
                toastMessage("Please enter email address.");
                return false;
            } else {
                toastMessage("Please enter email address.");
                return false;
            }
        }
        if (gymName.isEmpty()) {
            toastMessage("Please chose a gym.");
            return false;
        }
        return true;
    }

    /**
     * A null target returns false. Otherwise the whole string must match the platform's
     * Patterns.EMAIL_ADDRESS.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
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

    /**
     * Required by View.OnClickListener. The submit button uses its own anonymous listener, so
     * nothing reaches this method.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Finds gyms named gymName and splits both locationList and the gym's location on commas. It
     * returns true on the first exact string match. For example, "A,B" against "B,C" matches on
     * "B". Matches are exact, so "A, B" yields " B", which does not equal "B".
     */
    private boolean checkLocationExist(String gymName, String locationList) {
        for (int i = 0; i < gyms.size(); i++) {
            if (gymName.equals(gyms.get(i).gym_name)) {
                String[] wantedLocations;
                String[] locations;
                if (locationList.contains(",")) {
                    wantedLocations = locationList.split(",");
                } else {
                    wantedLocations = new String[]{locationList};
                }
                if (gyms.get(i).location.contains(",")) {
                    locations = gyms.get(i).location.split(",");
                } else {
                    locations = new String[]{gyms.get(i).location};
                }
                for (String wantedLocation : wantedLocations) {
                    for (String location : locations) {
                        if (wantedLocation.equals(location)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The reply arrives later in onResponseData, or in onFailure, on this fragment.
     */
    private void getGymsByEmail() {
        HttpConnectGymHelper.getGymsByEmail(etEmail.getText().toString(), this);
    }

    /**
     * The parameter shadows the field of the same name. Names are read from the parameter and
     * appended to gymsRaw.
     */
    @Override
    public void onResponseData(ArrayList<Gym> gyms) {
        try {
            dismissLoadingDialog();
            // A first element named "No Locations" means the email has no gyms. An empty list
            // makes get(0) throw, and the catch below handles it.
            if (!gyms.get(0).getGym_name().equals("No Locations")) {
                for (int i = 0; i < gyms.size(); i++) {
                    // Entries without a name are skipped so the adapter gets no null strings.
                    if (gyms.get(i).gym_name != null) {
                        gymsRaw.add(gyms.get(i).gym_name);
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>
                        (getActivity(), android.R.layout.simple_dropdown_item_1line, gymsRaw);
                searchGymAutocompleteTextView.setAdapter(adapter);
                // The arrow icon opens the full list without typing a filter.
                displayAllGymsImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchGymAutocompleteTextView.showDropDown();
                    }
                });
                submitButton.setText(R.string.sendPin);
                // From here on the submit button sends the PIN instead of fetching gyms.
                buttonState = 2;
                searchForAGymContainer.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_gym_found), Toast.LENGTH_LONG).show();
                searchForAGymContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while filling the list is only logged, and the picker is hidden so the
            // screen stays in state 1.
            Log.d("e", e.getLocalizedMessage());
            searchForAGymContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The PIN is stored as the UUID in preferences before the request is made. The platform code
     * "U" goes with the request.
     */
    private void registerUser(String pin) {
        String deviceToken = CommonUtils.getDeviceToken(getActivity());
        String platform = "U";
        preferences.setUuid(pin);
        HttpConnectGymHelper.registerUser("L", "L",
                "L", pin, "L", deviceToken, platform, this);
    }

    /**
     * Hides the keyboard only when some view has focus, because hideSoftInputFromWindow needs that
     * view's window token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Walks the view tree depth first. Every view that is not an EditText, layouts included, gets
     * a touch listener that hides the keyboard, so tapping outside a text box closes it.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on that
                    // view still work.
                    return false;
                }
            });
        }
        //If a layout is detected, loop through its children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * shouldLoad decides whether to show the loading dialog; the submit button passes true. The
     * result comes back in onSuccess or onFailure.
     */
    private void submitSendPin(boolean shouldLoad) {
        if (shouldLoad) {
            showLoadingDialog();
        }
        String email = etEmail.getText().toString();
        SendPinHttp.sendPin(email, this);
    }

    /**
     * Parses the reply with Gson into Response and splits its results text on " - ". For example,
     * "ERROR - Unknown email" produces the title "ERROR" and the message "Unknown email". Only a
     * first part exactly equal to "SUCCESS" moves on.
     */
    @Override
    public void onSuccess(String data) {
        dismissLoadingDialog();
        Gson gson = new Gson();
        Response response = gson.fromJson(data, Response.class);
        String results = response.getResults();
        String[] statusAndMessage = results.split(" - ");
        if (!statusAndMessage[0].equals("SUCCESS")) {
            showErrorDialog(statusAndMessage[0], statusAndMessage[1]);
        } else {
            // Passes the email forward so the PIN screen can validate the PIN against it.
            replaceFragment(ValidatePinFragment.newInstance(etEmail.getText().toString()));
        }
    }

    /**
     * The activity container that replaceFragment swaps content into.
     */
    protected int getContainerId() {
        return R.id.activity_fragment_container;
    }

    /**
     * Replaces without adding to the back stack, so Back does not return to this screen.
     */
    protected final void replaceFragment(@NonNull Fragment fragment) {
        replaceFragment(fragment, false);
    }

    /**
     * Tags the new fragment with its class name. Only when addToBackStack is true can the change
     * be undone with Back.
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
     * Shared failure path for the gym lookup and the PIN request: it dismisses the loading dialog
     * and shows a connection message.
     */
    @Override
    public void onFailure() {
        dismissLoadingDialog();
        toastMessage("Please check your internet connection.");
    }

    /**
     * Interface callbacks this screen does not use; they are left empty.
     */
    @Override
    public void onResponseDate(List<Event> events) {
    }

    @Override
    public void onResponse() {

    }
}
