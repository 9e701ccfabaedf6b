/*
 * Prepares a local copy of the bundled SQLite database, then sets up a named Firebase app and
 * shares its database reference through FirebaseUtils. The production path reads a version value
 * first; a match with the stored version routes the user at once, otherwise the new version is
 * stored and configuration is fetched before routing. Each remote request starts a five-second
 * timer, and whichever comes first, the Firebase callback or TimeOutTask, picks MainActivity,
 * LoginActivity or WelcomeActivity and finishes the splash. Failures show a dialog whose OK button
 * closes the activity. onResponseFirebaseData can instead choose the dev or prod setup from an
 * HTTP response.
 */
package com.branoza.BranoZaOneAndroid.activity.Started;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Base.FragmentActivity;
import com.branoza.BranoZaOneAndroid.activity.Main.MainActivity;
import com.branoza.BranoZaOneAndroid.activity.Main.MainEventsActivity;
import com.branoza.BranoZaOneAndroid.http.httpHelper.FirebaseHttp;
import com.branoza.BranoZaOneAndroid.model.EventGroup;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.utils.Util;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

public class SplashActivity extends FragmentActivity implements FirebaseHttp.HttpCall {
    /**
     * Pending timeout for the current request; startTimer assigns a new Timer here and finishTimer
     * cancels it and sets it to null.
     */
    private Timer confTimer;

    private SQLiteDatabase mDb;

    private List<EventItem> lsEvents = new ArrayList<>();
    private List<EventGroup> lsEventGroups = new ArrayList<>();
    private DatabaseReference mDatabase;
    /**
     * Set to true inside the routing handler; onStart routes again when it is true.
     */
    private boolean didFetchedData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("..........","ON CREATE");
        setContentView(R.layout.activity_splash);

        // The database copy must finish before Firebase setup, because the routing that follows
        // may open other screens.
        if(!didFetchedData) {
            instanceDatabase();
            UserPreferences.getInstance().setEnv("prod");
            configureProdFirebaseDB();
        }

    }

    private void configureDevFirebaseDB() {
        boolean isConfigured = false;
        // Looks for an app already registered as "second app", because initializeApp throws when
        // the same name is registered twice.
        for (FirebaseApp app: FirebaseApp.getApps(this)) {
            if (app.getName().equals("second app")) {
                isConfigured = true;
                break;
            }
        }

        if (!isConfigured) {
            Log.d("111", "confDev");

            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setProjectId("YOUR_SANDBOX_PROJECT_ID")
                    .setApplicationId(getString(R.string.sandbox_application_id))
                    .setApiKey(getString(R.string.sandbox_api_key))
                    .setGcmSenderId(getString(R.string.sandbox_sender_id))
                    .setStorageBucket("sandbox-storage.example")
                    .setDatabaseUrl("https://sandbox-db.example")
                    .build();

            FirebaseApp secApp = FirebaseApp.initializeApp(getApplicationContext(), options, "second app");
            FirebaseDatabase database = FirebaseDatabase.getInstance(secApp);

            FirebaseUtils.getInstance().setFirebaseAppForConfiguration(secApp);

            mDatabase = database.getReference();
        }
        // When the app was already registered, this instance never assigned mDatabase, so the
        // default Firebase app's reference is used instead.
        if (mDatabase == null) {
            mDatabase = FirebaseDatabase.getInstance().getReference();
        }
        FirebaseUtils.getInstance().setFirebaseRef(mDatabase);
        // The dev path skips the version check and goes straight to the configuration fetch.
        getConfigurationsInfo(mDatabase);
    }

    private void configureProdFirebaseDB() {
        boolean isConfigured = false;
        // Same duplicate-name guard as the dev path, keyed on "prod app".
        for (FirebaseApp app: FirebaseApp.getApps(this)) {
            if (app.getName().equals("prod app")) {
                isConfigured = true;
                break;
            }
        }

        if (!isConfigured) {
            Log.d("111", "confProd");

            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setProjectId(getString(R.string.prod_project_id))
                    .setApplicationId(getString(R.string.prod_application_id))
                    .setApiKey(getString(R.string.prod_api_key))
                    .setGcmSenderId(getString(R.string.prod_sender_id))
                    .setDatabaseUrl(getString(R.string.prod_database_url))
                    .setStorageBucket(getString(R.string.prod_storage_bucket))
                    .build();

            FirebaseApp secApp = FirebaseApp.initializeApp(getApplicationContext(), options, "prod app");
            FirebaseDatabase database = FirebaseDatabase.getInstance(secApp);

            FirebaseUtils.getInstance().setFirebaseAppForConfiguration(secApp);

            mDatabase = database.getReference();
        }
        if (mDatabase == null) {
            mDatabase = FirebaseDatabase.getInstance().getReference();
        }
        FirebaseUtils.getInstance().setFirebaseRef(mDatabase);
        // The prod path checks the version first and fetches configuration only when the version
        // changed or is missing.
        checkVersion(mDatabase);
    }

    private void checkVersion(final DatabaseReference mDatabase) {
        // Started before the request, so if no callback arrives within 5000 ms, TimeOutTask routes
        // the user anyway.
        startTimer();
        FirebaseUtils.getInstance().checkVersionInfo(mDatabase, new FirebaseUtils.Callback() {

            @Override
            public void success(FirebaseUser user) {

            }

            @Override
            public void failed(FirebaseUtils.ErrorType errorType) {
                // Cancelling the timer stops TimeOutTask from opening a screen behind the
                // no-network dialog.
                finishTimer();
                hideProgressDialog();
                showNoNetworkConnection();
            }

            @Override
            public void withDatabaseRef(DataSnapshot ref) {
                // The timeout has already routed the user and finished the splash.
                if (isFinishing()) return;
                finishTimer();
                hideProgressDialog();
                String serversVersion = "";
                // The node must hold a String, or the cast throws ClassCastException; a null value
                // leaves the string empty.
                if (ref.getValue() != null)
                    serversVersion = (String) ref.getValue();
                // Example: stored "1.2" and server "1.2" routes immediately; server "1.3" stores
                // "1.3" and then fetches configuration; a null or empty server value fetches
                // configuration without changing the stored version.
                if (!TextUtils.isEmpty(serversVersion)) {
                        if (serversVersion.equals(UserPreferences.getInstance().getVersion())) {
                            goToLoginActivity();
                            return;
                        }
                        else {
                            UserPreferences.getInstance().setVersion(serversVersion);
                        }
                }
                // Each request starts its own timer; finishTimer above already cleared the
                // previous one.
                getConfigurationsInfo(mDatabase);
            }
        });
    }

    private void getConfigurationsInfo(final DatabaseReference mDatabase) {
        startTimer();
        FirebaseUtils.getInstance().retrieveConfigurationsInfo(mDatabase, new FirebaseUtils.Callback() {

            @Override
            public void success(FirebaseUser user) {

            }

            @Override
            public void failed(FirebaseUtils.ErrorType errorType) {
                finishTimer();
                hideProgressDialog();
                showNoNetworkConnection();
            }

            @Override
            public void withDatabaseRef(DataSnapshot ref) {
                // The timeout has already routed the user and finished the splash.
                if (isFinishing()) return;
                finishTimer();
                hideProgressDialog();


                // The snapshot is not read here; any successful answer leads to the same routing.
                goToLoginActivity();
            }
        });
    }

    private void startTimer() {

        confTimer = new Timer();
        TimeOutTask timeoutTask = new TimeOutTask();
        // One-shot schedule: the task runs once after 5000 ms unless finishTimer cancels it first.
        confTimer.schedule(timeoutTask, 5000);

    }

    private void finishTimer() {

        if (confTimer != null) {
            confTimer.cancel();
            confTimer = null;
        }
    }

    /**
     * Opens the file, creating it if it does not exist, and returns the first row's version from
     * the metadata table, or 0 when that table has no rows. A missing table makes rawQuery throw.
     * The cursor and database are closed before returning.
     */
    @SuppressLint("Range")
    public int getDatabaseVersion(String filePath) {
        int version = 0;
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
        Cursor cursor = database.rawQuery("SELECT version FROM metadata", null);
        if (cursor.moveToFirst()) {
            version = cursor.getInt(cursor.getColumnIndex("version"));
        }
        cursor.close();
        database.close();

        return version;
    }

    // Copies the bundled database to storage, replacing the stored one when the bundled version is newer.
    public void instanceDatabase() {
        String shellName = "branoza.sqlite";
        String databaseName = "db.sqlite";
        String distPath = getFilesDir().getPath() + File.separator + databaseName;

        File file = new File(distPath);
        // On first run the bundled file is copied straight to db.sqlite.
        if (!file.exists()) {
            try {
                Util.copyFromAssetsToStorage(this, shellName, distPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            int curVersion = getDatabaseVersion(getFilesDir().getPath() + File.separator + databaseName);

            // The bundled file is first copied to db_prev.sqlite, so its version can be read
            // without overwriting the stored database.
            databaseName = "db_prev.sqlite";
            distPath = getFilesDir().getPath() + File.separator + databaseName;
            try {
                Util.copyFromAssetsToStorage(this, shellName, distPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            int nextVersion = getDatabaseVersion(getFilesDir().getPath() + File.separator + databaseName);

            // Example: stored version 3 and bundled version 4 overwrites db.sqlite; a bundled
            // version of 3 or lower keeps the stored file and its data.
            if (nextVersion > curVersion) {
                databaseName = "db.sqlite";
                distPath = getFilesDir().getPath() + File.separator + databaseName;
                try {
                    Util.copyFromAssetsToStorage(this, shellName, distPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("on START", "on START");
        // Runs on every return to the foreground. When offline, the dialog appears even while
        // setup from onCreate is still pending.
        if (!Util.isOnline(this)) {
            showNoNetworkConnection();
            hideProgressDialog();
        }
        else {
            if (didFetchedData)
                goToLoginActivity();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending timeout, so it cannot start an activity after this one is destroyed.
        finishTimer();
    }

    private void showNoNetworkConnection() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No Network Conection.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismissing the dialog closes the splash without routing anywhere.
                finish();
            }
        });
        builder.create().show();
    }

    private void goToLoginActivity() {

        // A Handler built without a Looper binds to the looper of the calling thread; the 300 ms
        // delayed message runs the routing there.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                didFetchedData = true;
                FirebaseUser currUser = FirebaseUtils.getInstance().getCurrentUser();
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                // MainActivity needs both a signed-in Firebase user and the stored authorized
                // flag; otherwise CommonUtils.isInstalled chooses between LoginActivity and
                // WelcomeActivity.
                if (currUser != null && (UserPreferences.getInstance().isAuthorized())) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                else {
                    boolean isInstalled = CommonUtils.isInstalled(SplashActivity.this);
                    Intent intent = null;
                    if (isInstalled) {
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    else {
                        intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                    }
                }
                // Finishing makes isFinishing() true, which stops a late Firebase callback from
                // routing a second time.
                finish();
            }
        };
        handler.sendEmptyMessageDelayed(0, 300);
    }

    private void goToEventsActivity() {
        // Same choice as the handler in goToLoginActivity, but it uses only the authorized flag,
        // targets MainEventsActivity and does not finish the splash.
        if (UserPreferences.getInstance().isAuthorized()) {
            Intent intent = new Intent(this, MainEventsActivity.class);
            startActivity(intent);
        }
        else {
            Intent intent;
            boolean isInstalled = CommonUtils.isInstalled(this);
            if (isInstalled) {
                intent = new Intent(this, LoginActivity.class);
            }
            else {
                intent = new Intent(this, WelcomeActivity.class);
            }
            startActivity(intent);
        }
    }

    /**
     * Parses the stored mid string as comma-separated location:mid pairs. Example: "A:1,B:2" with
     * "B" gives "2". With no match the result is "", and when a location repeats, the last match
     * wins. An entry without a colon whose text equals the location throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getMidByLocation(String location) {
        String mid = "";
        String value = UserPreferences.getInstance().getMid();
        String[] results = value.split(",");
        for (String str: results) {
            String[] pairs = str.split(":");
            if (pairs[0].equals(location)) {
                mid = pairs[1];
            }
        }
        return mid;
    }

    private void submitRetrieveFirebaseData() {
        // The progress dialog stays until onFailure or a Firebase callback hides it.
        showProgressDialog();
        FirebaseHttp.retriveFirebaseVersion(this);
    }

    @Override
    public void onFailure() {
        hideProgressDialog();
    }

    @Override
    public void onResponseFirebaseData(String res) {
        Log.d("---------", res);
        // Any response containing "sandbox" selects the dev Firebase setup, which skips the
        // version check; anything else selects prod.
        if (res.contains("sandbox")) {
            UserPreferences.getInstance().setEnv("dev");
            configureDevFirebaseDB();
        }
        else {
            UserPreferences.getInstance().setEnv("prod");
            configureProdFirebaseDB();
        }
    }

    @Override
    public void onSuccess(ResponseBody responseBody) {

    }

    /**
     * Runs on the Timer's background thread when a request does not answer within five seconds.
     */
    class TimeOutTask extends TimerTask {

        @Override
        public void run() {

            // Clears the field; a late Firebase callback finds the splash finishing and routes no
            // further.
            finishTimer();
            hideProgressDialog();
            Intent intent;
            // On timeout the user is never sent to MainActivity; only the isInstalled flag picks
            // between the login and welcome screens.
            boolean isInstalled = CommonUtils.isInstalled(SplashActivity.this);
            if (isInstalled) {
                intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            else {
                intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                startActivity(intent);
            }
            finish();

        }
    }
}
