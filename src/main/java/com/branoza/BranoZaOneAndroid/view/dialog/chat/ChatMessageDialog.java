/*
 * Shows a dialog in which the user types a chat message and sends it to one of their locations.
 * The locations come from the stored mid preference, a comma-separated list of gymId:midId pairs.
 * One pair hides the picker and uses its midId. Two or more pairs show a spinner of gym names,
 * read from the Firebase gyms node by a listener that stays attached until onStop. The chosen
 * midId is kept in currentMidId, which sendMessage needs before it posts through HttpHelper behind
 * a blocking progress dialog; success closes this dialog and failure keeps it open.
 */
package com.branoza.BranoZaOneAndroid.view.dialog.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.http.httpHelper.HttpHelper;
import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.view.ui.EditText;
import com.branoza.BranoZaOneAndroid.view.ui.TextView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageDialog extends AppCompatDialog {

    /**
     * Kept for the keyboard service and the spinner adapter.
     */
    private Context mContext;
    /**
     * midId of the location the message goes to; null until setLocations or the spinner supplies
     * one, and sendMessage refuses to send while it is null.
     */
    private String currentMidId;
    private EditText etMessage;
    private TextView btnSend;
    private LinearLayout locationLayer;
    private Spinner locationSpinner;
    /**
     * Set by showLoadingDialog and cleared on dismiss, so dismissLoadingDialog does nothing when
     * no progress dialog is showing.
     */
    private ProgressDialog loadingDialog;
    /**
     * Kept in the same order as the spinner titles, so a spinner position indexes straight into
     * this list.
     */
    private List<ChatLocation> lsChatLocations;
    private DatabaseReference gymsRef;
    private ValueEventListener gymListener;

    public ChatMessageDialog(Context context) {
        super(context);
        lsChatLocations = new ArrayList<>();
        mContext = context;
    }

    protected void dismissLoadingDialog() {
        if(null != this.loadingDialog){
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    protected final void showLoadingDialog() {
        // Indeterminate progress dialog with no title; the reference is kept so the HTTP callbacks
        // can close it.
        this.loadingDialog = ProgressDialog.show(this.getContext(), "", "Loading... please wait.", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chat_message);
        etMessage = findViewById(R.id.dialog_chat_et_message);
        btnSend = findViewById(R.id.dialog_chat_btn_send);
        locationSpinner = findViewById(R.id.dialog_chat_menu_location);
        locationLayer = findViewById(R.id.location_layer);

        findViewById(R.id.dialog_chat_btn_close).setOnClickListener(kCloseBtnClickedListener);
        btnSend.setOnClickListener(kSendBtnClickedListener);

        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so the copy, cut and paste toolbar never appears for the message field.
        etMessage.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }
            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }
            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }
            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });

        // Multi-line text with capitals at the start of sentences and autocorrect.
        etMessage.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        etMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });


        // Runs last because it uses locationLayer and, through the listener, locationSpinner, both
        // found above.
        setLocations();
    }

    private void setLocations() {
        String mid = UserPreferences.getInstance().getMid();
        // Each entry has the form gymId:midId
        final String[] mid_array = mid.split(",");
        // Example: "12:a" gives one entry, so the picker is hidden and currentMidId becomes "a";
        // "12:a,34:b" gives two entries and goes on to the Firebase lookup. An entry that does not
        // split into two parts on ':' leaves currentMidId null, and sending then asks the user to
        // pick a location.
        if(mid_array.length < 2) {
            locationLayer.setVisibility(View.GONE);
            if(mid_array.length == 1) {
                String[] split = mid_array[0].split(":");
                if (split.length == 2) {
                    currentMidId = split[1];
                }
            }
            return;
        } else {
            locationLayer.setVisibility(View.VISIBLE);
        }

        UserPreferences.getInstance().getUuid();
        // gymsRef and gymListener are set only on this path, which is why onStop checks
        // gymListener before removing it.
        gymsRef = FirebaseUtils.getInstance().getFirebaseRef().child("gyms");
        gymListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<ChatLocation> lsLocations = new ArrayList<>();
                // Pairs whose gym is missing or has no gym_name are dropped; for example, with
                // "12:a,34:b" and only gym 34 named X, the list is [X → b].
                for(String pair : mid_array){
                    String[] ids = pair.split(":");
                    if(ids.length == 2) {
                        String gymId = ids[0];
                        String midId = ids[1];
                        if(dataSnapshot.child(gymId).exists()) {
                            DataSnapshot gymNode = dataSnapshot.child(gymId);
                            if (gymNode.child("gym_name").exists()) {
                                String gymName = (String) gymNode.child("gym_name").getValue();
                                lsLocations.add(new ChatLocation(gymName, midId));
                            }
                        }
                    }
                }

                // The whole list is replaced before the spinner is rebuilt, so the new adapter's
                // positions match this list.
                lsChatLocations = lsLocations;
                setLocationSpinner();
            }
            // A failed or denied read leaves the spinner as it was, possibly with no location
            // chosen.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // The listener runs once with current data and again on every change under "gyms" while
        // the dialog is shown, rebuilding the list and resetting the selection to the first
        // location each time.
        gymsRef.addValueEventListener(gymListener);



    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dismissed dialog is not shown again, so its gyms listener ends here.
        if (gymListener != null) {
            gymsRef.removeEventListener(gymListener);
        }
    }

    private View.OnClickListener kCloseBtnClickedListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismissDialog();
        }
    };

    private View.OnClickListener kSendBtnClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendMessage();
        }
    };

    private void dismissDialog() {
        hideKeyboard();
        dismiss();
    }

    private void sendMessage() {
        if(currentMidId == null ) {
            Toast.makeText(getContext(), getContext().getResources().getText(R.string.select_location), Toast.LENGTH_LONG).show();
            return;
        }
        Editable messageBody = etMessage.getText();
        // An empty message is ignored without any feedback.
        if(messageBody == null || messageBody.toString().isEmpty()) {
            return;
        }
        // The progress dialog covers this one during the request, which keeps the send button from
        // being tapped again.
        showLoadingDialog();
        HttpHelper.submitChatMessage(messageBody.toString(), currentMidId, new HttpHelper.HttpCall() {
            @Override
            public void onResponse() {
                dismissLoadingDialog();
                Toast.makeText(getContext(), getContext().getResources().getText(R.string.success_submit_message), Toast.LENGTH_LONG).show();
                dismissDialog();
            }

            // On failure the dialog stays open with the typed text, so the user can send again.
            @Override
            public void onFailure() {
                dismissLoadingDialog();
                Toast.makeText(getContext(), getContext().getResources().getText(R.string.failed_try_later), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Flags of 0 hide the keyboard no matter how it was shown.
            inputManager.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
        }
    }


    /**
     * Pairs a gym name shown in the spinner with the midId sent with a message.
     */
    private class ChatLocation {
        String title;
        String midId;

        public ChatLocation(String title, String midId) {
            this.title = title;
            this.midId = midId;
        }

        public String getMidId() {
            return midId;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Styles the closed spinner and its drop-down rows the same way: Avenir font from assets,
     * 14sp, start-aligned and vertically centered. The casts rely on the item layout being a plain
     * TextView. The font is loaded once per adapter, and a new adapter is made each time the gym
     * data changes.
     */
    private static class LocationSpinnerAdapter extends ArrayAdapter<String> {
        Typeface font;
        private LocationSpinnerAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir.ttc");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            ((android.widget.TextView) v).setTypeface(font);
            ((android.widget.TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
            ((android.widget.TextView) v).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            android.widget.TextView v = (android.widget.TextView)super.getDropDownView(position, convertView, parent);
            v.setTypeface(font);
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
            v.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            return v;
        }
    }


    private void setLocationSpinner() {
        // An empty list leaves the old adapter and currentMidId in place; if no location was set
        // earlier, sending shows the select-location message.
        if(lsChatLocations.size() == 0) {
            return;
        }
        List<String> lsTitles = new ArrayList<>();
        for(ChatLocation item : lsChatLocations) {
            lsTitles.add(item.title);
        }

        // The first location becomes the default, since the spinner shows position 0 before any
        // selection event.
        currentMidId = lsChatLocations.get(0).midId;

        LocationSpinnerAdapter dataAdapter = new LocationSpinnerAdapter(mContext, R.layout.spinner_item, lsTitles);
        locationSpinner.setAdapter(dataAdapter);
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentMidId = lsChatLocations.get(position).midId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
