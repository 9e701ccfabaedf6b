/*
 * Profile screen that shows the user's name and email from UserPreferences and loads a
 * circle-cropped picture from a URL built from the base image URL, the user's uuid and ".jpg".
 * Tapping the picture opens the base class's picture dialog, and a captured file is previewed and
 * then uploaded through ProfileHttp. The save button validates the two password fields and sends
 * the change through HttpHelper. The isUploadingImage flag is shared state: it keeps
 * downloadImageAWS from replacing the local preview until the upload ends. A successful upload
 * bumps the signature version so the next load skips Glide's cache. Touching any view other than
 * an EditText hides the soft keyboard.
 */
package com.branoza.BranoZaOneAndroid.fragment.Profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Main.MainActivity;
import com.branoza.BranoZaOneAndroid.fragment.Root.CameraFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.HttpHelper;
import com.branoza.BranoZaOneAndroid.http.httpHelper.ProfileHttp;
import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.view.ui.EditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import java.io.File;

public class ProfileFragment extends CameraFragment implements FirebaseUtils.Callback, ProfileHttp.HttpCall{
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 2;
    private static final int PICK_PHOTOS_REQUEST_CODE = 1;
    private static final int CAPTURE_IMAGES_FROM_CAMERA = 2;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1;

    private TextView tvUserName;
    private TextView tvEmail;
    private ImageView ivUser;
    private EditText etNewPwd;
    private EditText etConfirmPwd;

    /**
     * True from imageCaptured until onSuccess or onFailure. While it is set, downloadImageAWS
     * returns at once.
     */
    private boolean isUploadingImage = false;
    TransferUtility transferUtility;
    TransferObserver observer;

    public static ProfileFragment newInstance(){
        return new ProfileFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getFragmentViewResId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.header_tv_title);
        ivUser = view.findViewById(R.id.fragment_profile_iv_user);
        tvUserName = view.findViewById(R.id.fragment_profile_tv_name);
        tvEmail = view.findViewById(R.id.fragment_profile_tv_email);
        etNewPwd = view.findViewById(R.id.fragment_profile_et_new_pwd);
        etConfirmPwd = view.findViewById(R.id.fragment_profile_et_confirm_pwd);

        view.findViewById(R.id.fragment_profile_btn_save).setOnClickListener(this.kSaveBtnClickedListener);

        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        // Walks the whole view tree from the root, so every non-EditText view gets the
        // keyboard-hiding touch listener.
        setupUI(view);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void setupUI(View view) {
        // Returning false from onTouch leaves the touch unconsumed, so clicks on the same views
        // still fire. Any touch listener already set on a view is replaced.
        if(!(view instanceof android.widget.EditText)) view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard(getActivity());
                return false;
            }
        });

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    protected void imageCaptured(File file) {
        // Shows the captured file right away, before the upload finishes.
        Glide.with(this)
                .load(file)
                .circleCrop()
                .into(ivUser);

        // Set before the upload starts, so a later onStart call does not reload the old remote
        // picture over this preview.
        isUploadingImage = true;
        submitProfilePicture(true, file);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cached preferences are shown first. retrieveUserInfo answers through withDatabaseRef,
        // which fills the text again. The ic_main image set here is replaced by downloadImageAWS
        // unless an upload is in progress.
        setTitleImage(R.drawable.logo);

        tvUserName.setText(UserPreferences.getInstance().getFullName());
        tvEmail.setText(UserPreferences.getInstance().getEmail());
        ivUser.setImageResource(R.drawable.ic_main);
        FirebaseUtils.getInstance().retrieveUserInfo(this);
        downloadImageAWS();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void success(FirebaseUser user) {

    }

    @Override
    public void withDatabaseRef(DataSnapshot databaseRef) {
        // The snapshot itself is not read; the text is refreshed from UserPreferences.
        tvUserName.setText(UserPreferences.getInstance().getFullName());
        tvEmail.setText(UserPreferences.getInstance().getEmail());
    }

    @Override
    public void failed(FirebaseUtils.ErrorType type) {

    }

    public void downloadImageAWS(){
        if(isUploadingImage){
            return;
        }
        // Shown during the 1500 ms wait below, and again as Glide's placeholder.
        ivUser.setImageResource(R.drawable.ic_action_user);

        final Context context = getActivity();
        // Null once the fragment is detached, in which case nothing is loaded.
        if(context == null)
            return;

        // A Handler built without a Looper binds to the calling thread's looper. The Glide load
        // runs from there 1500 ms after this call.
        Handler handler = new Handler(){
           @Override
           public void handleMessage(Message msg) {
               super.handleMessage(msg);
               Glide.with(context)
                       .load(UserPreferences.getInstance().getBaseImageUrl() + UserPreferences.getInstance().getUuid() + ".jpg")
                       .circleCrop()
                       .placeholder(R.drawable.ic_action_user)
                       .signature(new ObjectKey(UserPreferences.getInstance().getSignatureVersion()))
                       .into(ivUser);

           }
        };
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Android calls this only when the fragment has requested an options menu.
        inflater.inflate(R.menu.menu_change_password, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    View.OnClickListener kSaveBtnClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            changePassword();
        }
    };

    private void changePassword(){
        // Both fields are trimmed, so surrounding spaces do not count toward the length or the
        // match.
        String password = this.etNewPwd.getText().toString().trim();
        String confirmPassword = this.etConfirmPwd.getText().toString().trim();

        // "abc12" (5 characters) stops here. "abc123" passes and is then compared with the
        // confirmation.
        if(password.length() < 6){
            toastMessage("Please input 6+ characters.");
            return;
        }

        if(!password.equals(confirmPassword)){
            toastMessage("Please input valid password.");
            return;
        }

        // The dialog stays up until changePasswordCallback dismisses it.
        showLoadingDialog();
        HttpHelper.changePassword(UserPreferences.getInstance().getUuid(), password, this.changePasswordCallback);
    }

    /**
     * The only caller passes true, so the loading dialog is always shown here.
     */
    private void submitProfilePicture(boolean isProgress, File file){
        if(isProgress) {
            showLoadingDialog();
        }

        // The result returns to this fragment through onSuccess or onFailure.
        ProfileHttp.sendProfileImage(file, this);
    }

    @Override
    public void onFailure() {
        // Clearing the flag lets later downloads run. The previewed local image stays on screen.
        isUploadingImage = false;
        dismissLoadingDialog();
        Log.d("FAILURE", "FAILURE");
    }

    @Override
    public void onSuccess(String response) {
        isUploadingImage = false;
        dismissLoadingDialog();
        Log.d("RESPONSE", response);

        // The current millisecond count becomes the new cache signature, so the downloadImageAWS
        // call below fetches the new upload instead of the cached copy.
        UserPreferences.getInstance().setSignatureVersion(Long.toString(System.currentTimeMillis()));
        downloadImageAWS();
        // Left before the upload ended: there is no header to refresh.
        if (getActivity() != null) ((MainActivity) getActivity()).updatedHeaderImage();
    }

    /**
     * Both outcomes dismiss the loading dialog opened in changePassword before showing their
     * message.
     */
    private HttpHelper.HttpCall changePasswordCallback = new HttpHelper.HttpCall() {
        @Override
        public void onResponse() {
            dismissLoadingDialog();
            toastMessage("Password changed successfully.");
        }

        @Override
        public void onFailure() {
            dismissLoadingDialog();
            toastMessage("Failed, please try later.");
        }
    };
}
