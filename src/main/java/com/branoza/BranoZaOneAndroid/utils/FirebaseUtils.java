/*
 * Wraps Firebase Authentication and Realtime Database work for the app behind one shared object:
 * email registration, sign-in, password reset and sign-out, plus one-shot reads that copy
 * configuration and user profile values into UserPreferences. getInstance creates the single
 * instance lazily from a Context. The constructor takes the default FirebaseAuth and the root
 * database reference, and setters can later swap in another FirebaseApp's auth or another
 * reference. Asynchronous results come back through the Callback interface: success or failed for
 * auth operations, and withDatabaseRef for loaded snapshots. Event notification and notification
 * read/unread methods build their paths from the UUID stored in UserPreferences, so that UUID must
 * be set before they run.
 */
package com.branoza.BranoZaOneAndroid.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.model.MainMenu;
import com.branoza.BranoZaOneAndroid.model.User;
import com.branoza.BranoZaOneAndroid.model.classes_submenu.ClassesSubMenu;
import com.branoza.BranoZaOneAndroid.model.leaderboard_submenu.LeaderboardSubMenu;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthEmailException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

public class FirebaseUtils {
    /**
     * Log tag used only by moveFirebaseRecord; every other log call in this class passes its own
     * literal tag.
     */
    private static String TAG = "FirebaseUtils";

    /**
     * Starts as the default app's FirebaseAuth and is replaced by setFirebaseAppForConfiguration.
     * Registration, login, password reset, getCurrentUser and logOut all go through whichever
     * instance is held here.
     */
    private FirebaseAuth mAuth;
    /**
     * Root of every database path built in this class, including the no-argument checkVersionInfo
     * and retrieveConfigurationsInfo, retrieveUserInfo, the event notification methods and
     * moveFirebaseRecord. Replacing it with setFirebaseRef redirects all of them.
     */
    private DatabaseReference mDatabase;
    /**
     * Used only to resolve the string-resource keys read in retrieveConfigurationsInfo. Because
     * the object is a singleton, this is the Context passed on the first getInstance call, and it
     * is held for the life of the instance.
     */
    private Context mContext;
    /**
     * Stays null until setFirebaseAppForConfiguration runs. Until then, getFirebaseInstanceId
     * falls back to the default instance.
     */
    private FirebaseInstanceId firebaseInstanceId;

    /**
     * A null context is rejected here. Since getInstance() forwards null, the first call that
     * actually constructs the object must be getInstance(Context).
     */
    public FirebaseUtils(Context context){
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }

        mContext = context;
        initialize();
    }

    /**
     * Runs once, from the constructor. It takes the default app's auth and database root, and
     * initialises the Facebook SDK with the SDK's own application context rather than mContext.
     */
    private void initialize(){
        mAuth = FirebaseAuth.getInstance();
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    public FirebaseAuth getFirebaseAuth(){
        return mAuth;
    }

    public DatabaseReference getFirebaseRef(){
        return mDatabase;
    }

    /**
     * Affects only paths built after this call. Single-value listeners already attached keep their
     * original reference.
     */
    public void setFirebaseRef(DatabaseReference reference) {
        this.mDatabase = reference;
    }

    /**
     *
     * @param app the FirebaseApp used for auth and the instance id
     */
    public void setFirebaseAppForConfiguration(FirebaseApp app) {
        // From here on, getCurrentUser, logins, password resets and logOut act on this app's auth.
        // mDatabase is not changed, so database reads still use whatever reference is held.
        this.mAuth = FirebaseAuth.getInstance(app);

        firebaseInstanceId = FirebaseInstanceId.getInstance(app);
    }

    /**
     * Returns the instance id of the app passed to setFirebaseAppForConfiguration, or the default
     * app's id if none was set.
     */
    public FirebaseInstanceId getFirebaseInstanceId() {
        if (firebaseInstanceId != null) {
            return firebaseInstanceId;
        }
        return FirebaseInstanceId.getInstance();
    }

    /**
     * The token comes from whichever instance id getFirebaseInstanceId picks, so it follows the
     * configured app once one is set.
     */
    public String getToken() {
        return getFirebaseInstanceId().getToken();
    }

    /**
     * Declared volatile so the double-checked locking in getInstance(Context) never hands another
     * thread a reference before construction has finished.
     */
    private static volatile FirebaseUtils instance;
    /**
     * Works only after an instance exists. On a fresh process it reaches the constructor with null
     * and throws IllegalArgumentException.
     */
    public static FirebaseUtils getInstance() {
        return getInstance(null);
    }

    /**
     * Double-checked locking: the unsynchronised check keeps later calls cheap, and the second
     * check inside the lock stops two threads from both constructing. Once the instance exists,
     * the context argument is ignored, so a later caller's Context never replaces mContext.
     */
    public static FirebaseUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseUtils.class) {
                if (instance == null) {
                    instance = new FirebaseUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the signed-in user from the current mAuth; FirebaseAuth returns null when nobody is
     * signed in.
     */
    public FirebaseUser getCurrentUser(){
        return mAuth.getCurrentUser();
    }

    /**
     * Each operation uses only part of this interface. Auth calls report success or failed.
     * Database reads deliver withDatabaseRef on data and failed on cancellation.
     * getEventNotificationStatus reports presence as success(null) and absence as failed.
     * Implementers still have to provide all three methods.
     */
    public interface Callback{
        /**
         * handle success call
         * @param successUser current user
         */
        void success(FirebaseUser successUser);

        /**
         * handle failed call
         * @param errorType the error type during onging process
         */
        void failed(ErrorType errorType);

        /**
         * receive the loaded Firebase data
         * @param dataSnapshot snapshot of the loaded database node
         */
        void withDatabaseRef(DataSnapshot dataSnapshot);
    }

    /**
     * The first four constants classify registration errors and the next two classify login
     * errors. REGISTER_FAILED and LOGIN_FAILED are the fallbacks for anything unrecognised. NORMAL
     * is the generic failure for password reset, cancelled reads and a missing event notification.
     */
    public enum ErrorType{
        INVALID_EMAIL,
        WEAK_PASSWORD,
        EMAIL_EXISTED,
        NETWORK,

        EMAIL_NOT_EXISTED,
        PASSWORD_INCORRECT,

        REGISTER_FAILED,
        LOGIN_FAILED,

        NORMAL
    }
    /**
     * activityContext must really be an Activity, because the cast throws ClassCastException
     * otherwise. The listener is tied to that Activity, so the Tasks API removes it when the
     * Activity stops, and the callback is not called if the request finishes afterwards.
     */
    public void registerWithEmail(Context activityContext,String email, String password, final Callback callback){
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener((Activity)activityContext, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            // Register fail
                            ErrorType errorType = ErrorType.REGISTER_FAILED;
                            try {
                                // Rethrowing the task's exception lets the catch clauses classify
                                // it by type, with the catch-all Exception tested last. For
                                // example, an address already in use raises
                                // FirebaseAuthUserCollisionException and maps to EMAIL_EXISTED. A
                                // null exception becomes a NullPointerException, which lands in
                                // the catch-all as REGISTER_FAILED.
                                throw task.getException();
                            }catch (FirebaseAuthEmailException e){
                                errorType = ErrorType.INVALID_EMAIL;
                            }catch (FirebaseAuthWeakPasswordException e) {
                                errorType = ErrorType.WEAK_PASSWORD;
                            } catch (FirebaseAuthUserCollisionException e) {
                                errorType = ErrorType.EMAIL_EXISTED;
                            }catch (FirebaseNetworkException e){
                                errorType = ErrorType.NETWORK;
                            }catch (Exception e){
                                errorType = ErrorType.REGISTER_FAILED;
                            }
                            callback.failed(errorType);
                        } else {
                            // After a successful create, Firebase signs the new account in, so the
                            // current user here is the account just registered.
                            FirebaseUser user = mAuth.getCurrentUser();
                            callback.success(user);
                        }
                    }
                });
    }

    /**
     * Builds the profile from the given fields in constructor order (first name, last name, email,
     * user type, uuid) and leaves persisting it to User.saveUser.
     */
    public void saveNewUser(String firstname, String lastname, String email, String userType, String uuid){
        User newUser = new User(firstname, lastname,email, userType, uuid);
        newUser.saveUser();
    }
    /**
     * Has the same Activity cast requirement and the same stop-bound listener as
     * registerWithEmail.
     */
    public void loginWithEmail(Context activityContext,String email, String password, final Callback callback){
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener((Activity)activityContext, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            // Login fail
                            ErrorType errorType = ErrorType.LOGIN_FAILED;
                            try {
                                // Unknown-account errors and malformed-email errors both map to
                                // EMAIL_NOT_EXISTED. Invalid credentials map to
                                // PASSWORD_INCORRECT, and a null exception falls through to
                                // LOGIN_FAILED, as in registration.
                                throw task.getException();
                            }catch (FirebaseAuthEmailException | FirebaseAuthInvalidUserException e){
                                errorType = ErrorType.EMAIL_NOT_EXISTED;
                            }catch (FirebaseAuthInvalidCredentialsException e) {
                                errorType = ErrorType.PASSWORD_INCORRECT;
                            }catch (FirebaseNetworkException e){
                                errorType = ErrorType.NETWORK;
                            }catch (Exception e){
                                errorType = ErrorType.LOGIN_FAILED;
                            }
                            callback.failed(errorType);
                        } else {
                            // On success, the user is taken from the sign-in result itself rather
                            // than read back from mAuth.
                            FirebaseUser user = task.getResult().getUser();
                            callback.success(user);
                        }
                    }
                });
    }


    /**
     * Send password reset email
     * @param activityContext context used to show the result toast
     * @param email the email to send reset password
     * @param callback notified of success or failure
     */
    public void sendPasswordResetEmail(final Context activityContext, String email, final Callback callback){
        // This listener is not bound to an Activity, so it still runs after the screen stops. The
        // toast is shown with activityContext, and success carries a null user because no account
        // is returned.
        mAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(activityContext, "Password Reset Email Sent, please check your email address", Toast.LENGTH_SHORT).show();
                    callback.success(null);
                } else {
                    Toast.makeText(activityContext, "Please try again.", Toast.LENGTH_SHORT).show();
                    callback.failed(ErrorType.NORMAL);
                }
            }
        });
    }

    /**
     * Reads through mDatabase; the overload below accepts any reference, such as one pointing at
     * another database.
     */
    public void checkVersionInfo(final Callback callback) {
        checkVersionInfo(mDatabase, callback);
    }
    public void checkVersionInfo(DatabaseReference databaseReference, final Callback callback) {
        // The shared progress indicator is hidden only when data arrives; the cancellation path
        // leaves it as it is.
        final CustomProgress pd = CustomProgress.getInstance();
        // Reads version/android once; a single-value listener fires one time and is then detached.
        databaseReference.child("version").child("android").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                pd.hideProgress();
                // The data path accepts a null callback. onCancelled, by contrast, calls failed on
                // the callback without checking it.
                if (callback != null) {
                    callback.withDatabaseRef(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.failed(ErrorType.NORMAL);
            }
        });
    }

    public void retrieveConfigurationsInfo(final Callback callback) {
        retrieveConfigurationsInfo(mDatabase, callback);
    }
    public void retrieveConfigurationsInfo(DatabaseReference databaseReference, final Callback callback) {
        final CustomProgress pd = CustomProgress.getInstance();
        // Reads the whole configuration node once and copies each known child into UserPreferences
        // before the callback runs.
        databaseReference.child("configuration").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                pd.hideProgress();
                UserPreferences userPreferences = UserPreferences.getInstance();
                // Logs the entire configuration snapshot at debug level.
                Log.d("******", dataSnapshot.toString());
                //for base_url
                String base_url_key = mContext.getString(R.string.base_url);
                // Each value is written only when its child exists, so a key missing from the
                // database leaves the previously stored value untouched. Each present value must
                // be a string, because the cast throws ClassCastException otherwise, for example
                // on a number stored as a Long.
                if (dataSnapshot.child(base_url_key).exists())
                    userPreferences.setBaseMobileApiUrl((String)dataSnapshot.child(base_url_key).getValue());
                //for main menu
                String main_menu_key = mContext.getString(R.string.main_menu);
                if (dataSnapshot.child(main_menu_key).exists()) {
                    // The stored menu is cleared before rebuilding. If mapping an entry throws
                    // partway, the preference is left empty rather than holding the old list.
                    userPreferences.setMainMenu("");
                    setMainMenusToPreferences(userPreferences, dataSnapshot, main_menu_key);
                }
                if (dataSnapshot.child("classes_list").exists())
                    userPreferences.setClassesListUrl((String) dataSnapshot.child("classes_list").getValue());
                if (dataSnapshot.child("checkin_class").exists())
                    userPreferences.setCheckInClass((String) dataSnapshot.child("checkin_class").getValue());
                if (dataSnapshot.child("reserve_class").exists())
                    userPreferences.setReserveClass((String) dataSnapshot.child("reserve_class").getValue());
                if (dataSnapshot.child("settings_list").exists())
                    userPreferences.setSettingListUrl((String) dataSnapshot.child("settings_list").getValue());
                if (dataSnapshot.child("home_list").exists())
                    userPreferences.setHomeListUrl((String) dataSnapshot.child("home_list").getValue());
                if (dataSnapshot.child("leaderboard_list").exists())
                    userPreferences.setLeaderboardListUrl((String) dataSnapshot.child("leaderboard_list").getValue());
                if (dataSnapshot.child("benchmark_list").exists())
                    userPreferences.setBenchmarkListUrl((String) dataSnapshot.child("benchmark_list").getValue());
                if (dataSnapshot.child("workouts_list").exists())
                    userPreferences.setWorkoutsListUrl((String) dataSnapshot.child("workouts_list").getValue());
                if (dataSnapshot.child("workouts_list_multi").exists())
                    userPreferences.setWorkoutsListMultipleUrl((String) dataSnapshot.child("workouts_list_multi").getValue());
                if (dataSnapshot.child("workouts_scores").exists())
                    userPreferences.setWorkoutsScoresUrl((String) dataSnapshot.child("workouts_scores").getValue());
                if (dataSnapshot.child("workout_scores_multiple").exists())
                    userPreferences.setSaveWorkoutScoresMultipleUrl((String) dataSnapshot.child("workout_scores_multiple").getValue());
                if (dataSnapshot.child("base_more_url").exists())
                    userPreferences.setMoreUrl((String) dataSnapshot.child("base_more_url").getValue());
                if (dataSnapshot.child("base_image_url").exists())
                    userPreferences.setBaseImageUrl((String) dataSnapshot.child("base_image_url").getValue());
                //for submenu items
                if (dataSnapshot.child("classes_submenu").exists()) {
                    // The same clear-then-rebuild pattern applies to each of the three submenus,
                    // and each runs only when its node exists.
                    userPreferences.setClassesSubMenu("");
                    setSubmenusToPreferences(userPreferences, dataSnapshot, "classes_submenu");
                }
                if (dataSnapshot.child("leaderboard_submenu").exists()) {
                    userPreferences.setLeaderboardSubMenu("");
                    setSubmenusToPreferences(userPreferences, dataSnapshot, "leaderboard_submenu");
                }
                if (dataSnapshot.child("workouts_submenu").exists()) {
                    userPreferences.setWorkoutsSubMenu("");
                    setSubmenusToPreferences(userPreferences, dataSnapshot, "workouts_submenu");
                }
                if (dataSnapshot.child("mid_default_program_url").exists()){
                    userPreferences.setMidDefaultProgramUrl((String) dataSnapshot.child("mid_default_program_url").getValue());
                }
                if (dataSnapshot.child("mid_program_url").exists()){
                    userPreferences.setMidProgramUrl((String) dataSnapshot.child("mid_program_url").getValue());
                }
                if (dataSnapshot.child("base_mobile_api_url_prod").exists()){
                    userPreferences.setBaseMobileApiUrlProd((String) dataSnapshot.child("base_mobile_api_url_prod").getValue());
                }
                //for base url service
                if (dataSnapshot.child("base_url_service").exists()){
                    userPreferences.setBaseUrlService((String) dataSnapshot.child("base_url_service").getValue());
                }
                //for header url for different types of pages
                if (dataSnapshot.child("header_benchmark").exists()) {
                    userPreferences.setBenchmarkHeaderUrl((String) dataSnapshot.child("header_benchmark").getValue());
                }
                if (dataSnapshot.child("header_leaderboard").exists()) {
                    userPreferences.setLeaderboardHeaderUrl((String) dataSnapshot.child("header_leaderboard").getValue());
                }
                if (dataSnapshot.child("header_workout").exists()) {
                    userPreferences.setTrakingWorkoutHeaderUrl((String) dataSnapshot.child("header_workout").getValue());
                }
                //for series workout api urls
                if (dataSnapshot.child("series_workout_list").exists()) {
                    userPreferences.setSeriesWorkoutListUrl((String) dataSnapshot.child("series_workout_list").getValue());
                }
                if (dataSnapshot.child("series_workout_list_detail").exists()) {
                    userPreferences.setSeriesWorkoutDetailsListUrl((String) dataSnapshot.child("series_workout_list_detail").getValue());
                }
                if (dataSnapshot.child("series_workout_list_detail_multi").exists()) {
                    userPreferences.setSeriesWorkoutDetailsMultiListUrl((String) dataSnapshot.child("series_workout_list_detail_multi").getValue());
                }
                //for event list
                if (dataSnapshot.child("events_list").exists()){
                    userPreferences.setEventList((String) dataSnapshot.child("events_list").getValue());
                }

                // The callback runs after every preference is stored, so it can read the updated
                // values as well as the raw snapshot.
                if (callback != null) {
                    callback.withDatabaseRef(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.failed(ErrorType.NORMAL);
            }
        });
    }

    /**
     * Entries under leaderboard_submenu are mapped to LeaderboardSubMenu, and every other type,
     * workouts_submenu included, is mapped to ClassesSubMenu. Only one of the two lists fills on a
     * given call, so the two join loops never mix item kinds.
     */
    private void setSubmenusToPreferences(UserPreferences userPreferences, DataSnapshot dataSnapshot, String type) {
        StringBuilder strBuilder = new StringBuilder();
        ArrayList<ClassesSubMenu> classesSubMenuList = new ArrayList<ClassesSubMenu>();
        ArrayList<LeaderboardSubMenu> leaderboardSubMenuList = new ArrayList<LeaderboardSubMenu>();
        for (DataSnapshot submenuSnapshot: dataSnapshot.child(type).getChildren()) {
            if (type.equals("leaderboard_submenu")) {
                LeaderboardSubMenu leaderboardSubMenu = submenuSnapshot.getValue(LeaderboardSubMenu.class);
                leaderboardSubMenuList.add(leaderboardSubMenu);
            } else {
                ClassesSubMenu classesSubMenu = submenuSnapshot.getValue(ClassesSubMenu.class);
                classesSubMenuList.add(classesSubMenu);
            }
        }
        // Join the string form of each item, comma separated
        for (ClassesSubMenu classesSubMenuObj:classesSubMenuList) {
            // The stored text is only as structured as each model's toString output; this method
            // adds only the commas and the enclosing brackets.
            strBuilder.append(classesSubMenuObj.toString()).append(",");
        }
        for (LeaderboardSubMenu leaderboardSubMenuObj:leaderboardSubMenuList) {
            strBuilder.append(leaderboardSubMenuObj.toString()).append(",");
        }
        Log.d("-----------", strBuilder.toString());
        // Only the three known node names store a result; any other type builds the string and
        // then drops it.
        switch (type) {
            case "workouts_submenu":
                // Each item is followed by a comma, so the last character is cut before
                // bracketing. For example, items "a" and "b" build "a,b,", which is stored as
                // "[a,b]"; a node without entries is stored as "[]".
                userPreferences.setWorkoutsSubMenu("[" + strBuilder.toString().substring(0, Math.max(0, strBuilder.length() - 1)) + "]");
                break;
            case "leaderboard_submenu":
                userPreferences.setLeaderboardSubMenu("[" + strBuilder.toString().substring(0, Math.max(0, strBuilder.length() - 1)) + "]");
                break;
            case "classes_submenu":
                userPreferences.setClassesSubMenu("[" + strBuilder.toString().substring(0, Math.max(0, strBuilder.length() - 1)) + "]");
                break;
        }
    }

    /**
     * The type argument only selects which child to read; the result is always stored as the main
     * menu.
     */
    private void setMainMenusToPreferences(UserPreferences userPreferences, DataSnapshot dataSnapshot, String type) {
        StringBuilder strBuilder = new StringBuilder();
        ArrayList<MainMenu> mainMenuArrayList = new ArrayList<MainMenu>();
        for (DataSnapshot mainMenuSnapshot: dataSnapshot.child(type).getChildren()) {
            // Each child is mapped onto MainMenu by the database's bean mapping, in the order
            // getChildren returns them.
            MainMenu mainMenu = mainMenuSnapshot.getValue(MainMenu.class);
            mainMenuArrayList.add(mainMenu);
        }
        // Join the string form of each item, comma separated
        for (MainMenu mainMenuObj:mainMenuArrayList) {
            strBuilder.append(mainMenuObj.toString()).append(",");
        }
        Log.d("-----------", strBuilder.toString());
        // Stored as a bracketed, comma separated list of each item's toString(). For example, two
        // items become "[x,y]", and none "[]".
        userPreferences.setMainMenu("[" + strBuilder.toString().substring(0, Math.max(0, strBuilder.length() - 1)) + "]");
    }

    /**
     * retrieve customer basic info and save to user preferences
     */
    public void retrieveUserInfo(final Callback callback){
        final CustomProgress pd = CustomProgress.getInstance();

        UserPreferences userPreferences = UserPreferences.getInstance();
        // The path is users/<uuid>, so the UUID must already be stored in UserPreferences before
        // this is called.
        String uidString = userPreferences.getUuid();
        mDatabase.child("users").child(uidString).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                pd.hideProgress();
                // Fetches the preferences again inside the callback instead of capturing the outer
                // local.
                UserPreferences userPreferences = UserPreferences.getInstance();
                //get user basic information
                if (dataSnapshot.child("FirstName").exists())
                    userPreferences.setFirstName((String) dataSnapshot.child("FirstName").getValue());
                if (dataSnapshot.child("LastName").exists())
                    userPreferences.setLastName((String) dataSnapshot.child("LastName").getValue());
                // The UserName child is stored as the email preference.
                if (dataSnapshot.child("UserName").exists())
                    userPreferences.setEmail((String) dataSnapshot.child("UserName").getValue());
                if (dataSnapshot.child("UserType").exists())
                    userPreferences.setUserType((String) dataSnapshot.child("UserType").getValue());
                if (dataSnapshot.child("Programs").exists())
                    userPreferences.setPrograms((String) dataSnapshot.child("Programs").getValue());
                if (dataSnapshot.child("DefaultProgram").exists())
                    userPreferences.setDefaultProgram((String) dataSnapshot.child("DefaultProgram").getValue());
                if (dataSnapshot.child("Locations").exists())
                    userPreferences.setLocations((String) dataSnapshot.child("Locations").getValue());
                if (dataSnapshot.child("Mid").exists())
                    userPreferences.setMid((String) dataSnapshot.child("Mid").getValue());
                if (dataSnapshot.child("Roles").exists())
                    userPreferences.setRoles((String) dataSnapshot.child("Roles").getValue());
                if (dataSnapshot.child("QRText").exists())
                    userPreferences.setQRText((String) dataSnapshot.child("QRText").getValue());
                // The child ProgramsEnable is stored through setProgramsEnabled.
                if (dataSnapshot.child("ProgramsEnable").exists())
                    userPreferences.setProgramsEnabled((String) dataSnapshot.child("ProgramsEnable").getValue());
                if (dataSnapshot.child("Series").exists())
                    userPreferences.setSeries((String) dataSnapshot.child("Series").getValue());
                // As with configuration, each field is copied only if present, and the raw
                // snapshot is then handed to the callback.
                if (callback != null) {
                    callback.withDatabaseRef(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.failed(ErrorType.NORMAL);
            }
        });
    }

    public void createEventNotification(int eventId) {
        String uuid = UserPreferences.getInstance().getUuid();
        // Converts milliseconds to whole seconds by integer division; for example, 12,345 ms
        // becomes 12 and is stored as the string "12".
        Long timeStamp = System.currentTimeMillis() / 1000L;
        String timestampStr = timeStamp.toString();
        // The record at event_notifications/<eventId>/<uuid> is written as three separate setValue
        // calls rather than one update, so each field is saved on its own. The id is turned into a
        // path segment by concatenation, so 42 becomes "42".
        mDatabase.child("event_notifications").child(""+eventId).child(uuid).child("uuid").setValue(uuid);
        mDatabase.child("event_notifications").child(""+eventId).child(uuid).child("event_id").setValue(eventId);
        mDatabase.child("event_notifications").child(""+eventId).child(uuid).child("date_created").setValue(timestampStr);
    }

    public void deleteEventNotification(int eventId) {
        String uuid = UserPreferences.getInstance().getUuid();
        // Removes the user's whole record for this event, with all three fields, in one call.
        mDatabase.child("event_notifications").child(""+eventId).child(uuid).removeValue();
    }

    public void getEventNotificationStatus(int eventId, final Callback callback) {
        String uuid = UserPreferences.getInstance().getUuid();
        // Read once: each screen asks again when it starts, so no listener outlives it.
        mDatabase.child("event_notifications").child(""+eventId).child(uuid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Presence of any child counts as subscribed and is reported as success(null). An
                // absent record and a cancelled read both arrive as failed(NORMAL), so the caller
                // cannot tell them apart.
                if (dataSnapshot.hasChildren()) {
                    callback.success(null);
                } else {
                    callback.failed(ErrorType.NORMAL);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.failed(ErrorType.NORMAL);
            }
        });
    }

    public void moveFirebaseRecord(String notificationId)
    {
        // Path to move from
        String uuid = UserPreferences.getInstance().getUuid();
        // Both paths share everything except the last-but-one segment: unread versus read under
        // the user's receivers node.
        final DatabaseReference fromPath = mDatabase
                .child("notifications").child("receivers")
                .child(uuid)
                .child("unread")
                .child(notificationId);
        // Path to move to
        final DatabaseReference toPath = mDatabase.child("notifications").child("receivers")
                .child(uuid)
                .child("read")
                .child(notificationId);

        fromPath.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Already moved: writing the missing record would delete the one under "read".
                if (!dataSnapshot.exists()) return;
                // Copies first and deletes the original only after the write reports no error. If
                // the copy fails, the record stays under unread and only an error is logged.
                toPath.setValue(dataSnapshot.getValue(), new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                        if (firebaseError != null)
                        {
                            Log.e(TAG, "copy failed");
                        }
                        else
                        {
                            Log.e(TAG, "success");
                            // The removal has no completion listener, so if it fails the record is
                            // left under both read and unread.
                            fromPath.removeValue();
                        }
                    }
                });
            }

            // A cancelled read is ignored, so the record stays under unread and nothing is logged.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Signs out of whichever auth mAuth holds. Preferences filled by the retrieve methods are not
     * cleared here.
     */
    public void logOut(){
        Log.d("_----------", "logOut()");
        // The auth the app signs in with (the configured app's, once set).
        mAuth.signOut();
    }
}
