/*
 * Shows a settings screen where the user picks a gym location from a spinner and sees that gym's
 * programs as rows with switches. On view creation it reads the program filter from
 * UserPreferences and loads every gym once from the Firebase "gyms" node into allGyms. Only after
 * that does it request the event list, whose locations fill the spinner in onResponseDate.
 * Selecting a location maps its location id to a gym name, then to that gym's comma-separated
 * program string, then to Settings rows flagged as default or previously enabled from stored
 * preferences. Save results arrive through the SettingsHttp callbacks, which reload everything
 * with isSuccessResponse set so the chosen gym is selected again.
 */
package com.branoza.BranoZaOneAndroid.fragment.SettingsFragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.adapter.SettingsAdapter;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.EventListHttp;
import com.branoza.BranoZaOneAndroid.http.httpHelper.SettingsHttp;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.model.Gym;
import com.branoza.BranoZaOneAndroid.model.Program;
import com.branoza.BranoZaOneAndroid.model.Response;
import com.branoza.BranoZaOneAndroid.model.Views.Settings.Settings;
import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Acts as the callback target for three sources: FirebaseUtils.Callback for user info,
 * EventListHttp.HttpCall for the event list and SettingsHttp.HttpCall for save results.
 */
public class SettingsFragment extends RootFragment implements FirebaseUtils.Callback, EventListHttp.HttpCall, SettingsHttp.HttpCall {

    private SettingsAdapter adapter;
    private List<Settings> settings;
    private ListView programsListView;
    private Spinner gymsSpinner;
    /**
     * Spinner labels; position i in the spinner is looked up as lsRawGyms.get(i) to find its
     * location id.
     */
    private List<String> lsRawGyms = new ArrayList<>();
    /**
     * Cleared and refilled on each Firebase load; every gym lookup below scans it.
     */
    private List<Gym> allGyms = new ArrayList<>();
    /**
     * Replaced by each event response; it is the only source of the location name to location id
     * mapping.
     */
    private List<EventItem> eventItemList = new ArrayList<>();

    public List<Program> programs = new ArrayList<>();
    /**
     * Location id of the current spinner choice, "" until a location with a non-empty id is
     * picked. It is kept across reloads so the same gym can be reselected.
     */
    private String gymSelected = "";

    /**
     * True when a reload follows a successful save, which makes onResponseDate restore the spinner
     * to gymSelected.
     */
    private boolean isSuccessResponse = false;

    private List<Program> programListPreviousData = new ArrayList<>();
    /**
     * Filter for rows: a program becomes a row only if its id equals index 1 of some entry here.
     */
    private List<String> programsToShow = new ArrayList<>();

    public SettingsFragment() {

    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onOptionsItemSelected to receive menu clicks; onCreateOptionsMenu adds no
        // items itself.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getFragmentViewResId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The result comes back through the Callback methods, where withDatabaseRef only logs it.
        FirebaseUtils.getInstance().retrieveUserInfo(this);
        // Entries are later split on ':' with index 1 taken as the program id, so each must
        // contain a colon. A re-created view starts from an empty list.
        programsToShow.clear();
        programsToShow.addAll(Arrays.asList(UserPreferences.getInstance().getPrograms().split(",")));

        // The Firebase listener delivers its result asynchronously, so the spinner and adapter
        // assigned below exist by the time the chained event callback uses them.
        getAllGyms(isSuccessResponse);

        gymsSpinner = view.findViewById(R.id.gymsSpinner);
        settings = new ArrayList<>();
        programsListView = view.findViewById(R.id.programsListView);
        adapter = new SettingsAdapter(getActivity(), this);
        programsListView.setAdapter(adapter);

        programsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Reports the save item as handled without doing any other work here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return item.getItemId() == R.id.menuSettingsSave;
    }

    /**
     * Empties the adapter, then hands it the current settings rows so the ListView redraws from
     * them.
     */
    private void displayListView() {
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        adapter.setItems(settings);
        adapter.notifyDataSetChanged();
    }

    /**
     * The response arrives in onResponseDate, or in onFailure, which shows a connection toast.
     */
    public void submitRetrieveEvents(boolean boolLoading) {
        if (boolLoading) {
            showLoadingDialog();
        }

        EventListHttp.retrieveSettingsList(this);
    }

    /**
     * Loads all gyms from Firebase, then requests the event list.
     */
    public void getAllGyms(boolean isSuccess) {
        isSuccessResponse = isSuccess;
        // After a save the rows are rebuilt from the preferences, so they are read again first.
        if (isSuccess) FirebaseUtils.getInstance().retrieveUserInfo(this);
        // Dismissed again in onDataChange or onCancelled.
        showLoadingDialog();
        FirebaseUtils.getInstance().getFirebaseRef().child("gyms").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                dismissLoadingDialog();

                if (snapshot.hasChildren()) {
                    if (snapshot.hasChildren()) {
                        allGyms.clear();
                        for (DataSnapshot item : snapshot.getChildren()) {

                            // Values are cast straight to String; location is later compared with
                            // EventItem location ids in getGymNameById.
                            String gymName = (String) item.child("gym_name").getValue();
                            String location = (String) item.child("location").getValue();
                            String programs = (String) item.child("programs").getValue();

                            Gym gym = new Gym();
                            gym.setGymName(gymName);
                            // String.valueOf on a null String returns the text "null", so only a
                            // missing gym_name makes a gym fail the null checks in the lookups.
                            gym.setLocation(String.valueOf(location));
                            gym.setPrograms(String.valueOf(programs));
                            // Gyms are appended to the list read anew; the lookups below scan
                            // in insertion order and return the first match.
                            allGyms.add(gym);

                        }

                        // Events are requested only after allGyms is filled, so the spinner
                        // listener's gym lookups have data.
                        submitRetrieveEvents(true);
                    }
                } else {
                    dismissLoadingDialog();
                    toastMessage(getResources().getString(R.string.unexpected_error));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns the id of the first EventItem whose locationName equals the title, or null, which
     * the spinner listener treats as empty.
     */
    private String getSelectedLocationId(String title) {
        for (EventItem item : eventItemList) {
            if (item.locationName.equals(title)) {
                return item.locationId;
            }
        }

        return null;
    }

    /**
     * Matches on gym name; returns "" when nothing matches.
     */
    private String getProgramsByGymName(String gymName) {
        for (Gym gym : allGyms) {
            // Gyms with any null field are skipped, and the first gym in allGyms with this name
            // wins.
            if (gym.getGym_name() != null &&
                    gym.getLocation() != null &&
                    gym.getPrograms() != null) {
                if (gym.getGym_name().equals(gymName)) {
                    return gym.getPrograms();
                }
            }
        }

        return "";
    }

    /**
     * Reverse of the location link: given location id "12", returns the name of the first gym
     * whose location is "12", or "" when none matches.
     */
    private String getGymNameById(String gymId) {
        for (Gym gym : allGyms) {
            if (gym.getGym_name() != null &&
                    gym.getLocation() != null &&
                    gym.getPrograms() != null) {
                if (gym.getLocation().equals(gymId)) {
                    return gym.getGym_name();
                }
            }
        }

        return "";
    }

    /**
     * Same scan as getProgramsByGymName, but returns the gym's location instead of its programs.
     */
    private String getLocationIdByName(String gymName) {
        for (Gym gym : allGyms) {
            if (gym.getGym_name() != null &&
                    gym.getLocation() != null &&
                    gym.getPrograms() != null) {
                if (gym.getGym_name().equals(gymName)) {
                    return gym.getLocation();
                }
            }
        }

        return "";
    }

    /**
     * True only when the default-program preference has an entry exactly equal to gymSelected +
     * ":" + programId. For example, "3:7,5:2" with gymSelected "5" and id "2" gives true, so
     * gymSelected must already be set.
     */
    private boolean checkDefaultProgram(String programId) {
        String userDefaultProgramsList[];

        if (UserPreferences.getInstance().getDefaultProgram() != null
                && UserPreferences.getInstance().getDefaultProgram().length() > 0) {
            userDefaultProgramsList = UserPreferences.getInstance().getDefaultProgram().split(",");
            if (userDefaultProgramsList.length > 0) {
                boolean isDefault = false;
                for (String item : userDefaultProgramsList) {
                    if (item.equals(gymSelected + ":" + programId)) {
                        isDefault = true;
                        break;
                    } else {
                        isDefault = false;
                    }
                }

                return isDefault;
            } else {
                return false;
            }
        }

        return false;
    }

    // Each entry has the form: location:program id:program title. A gym without programs (or
    // none found, "") gives no rows.
    private void getPrograms(String rawdata) {
        // Local list that shadows the field; it replaces the field only once all rows are built.
        List<Settings> settings = new ArrayList<>();
        String model[] = TextUtils.isEmpty(rawdata) ? new String[0] : rawdata.split(",");
        for (String s : model) {
            String item[] = s.split(":");

            Settings setModal = new Settings();
            setModal.setId(item[1]);
            setModal.setLocation_id(gymSelected);
            // Both flags depend on preferences and the current gymSelected, so they reflect the
            // state at the moment of selection.
            setModal.setDefault_program(checkDefaultProgram(item[1]));
            setModal.setActive_gym(checkIfProgramExistsInPreviousPrograms(item[1]));

            setModal.setName(item[2]);
            setModal.setState(false);

            // A row is added once per matching filter entry, so an id present in two entries
            // yields two rows.
            for (String ls : programsToShow) {
                if (ls.split(":")[1].equals(setModal.id)) {
                    settings.add(setModal);
                }
            }
        }
        this.settings = settings;
        displayListView();
    }

    /**
     * Matches only the program id part of each "location:program" entry, ignoring the location.
     * For example, "3:7,5:2" with id "7" returns true, and entries with no colon are skipped.
     */
    private boolean checkIfProgramExistsInPreviousPrograms(String programId) {
        String previousList = UserPreferences.getInstance().getProgramsEnabled();
        boolean exists = false;

        if (previousList.length() > 0) {
            String arraySeparateProgramAndLocationID[] = previousList.split(",");
            if (arraySeparateProgramAndLocationID.length > 0) {
                for (String program : arraySeparateProgramAndLocationID) {
                    if (program.length() > 0) {
                        if (program.split(":").length > 1) {
                            if (program.split(":")[1].equals(programId)) {
                                return true;
                            } else {
                                exists = false;
                            }
                        }
                    }
                }
            }
        }

        return exists;
    }

    @Override
    public void onStart() {
        super.onStart();

        setTitleImage(R.drawable.logo);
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
    public void withDatabaseRef(DataSnapshot ref) {
        Log.d("----", ref.toString());
    }

    @Override
    public void failed(FirebaseUtils.ErrorType error) {
        dismissLoadingDialog();
    }

    @Override
    public void success(FirebaseUser mFirebaseUser) {

    }

    /**
     * Called by both HTTP helpers on failure.
     */
    @Override
    public void onFailure() {
        dismissLoadingDialog();
        toastMessage("Please check your internet connection.");
    }

    /**
     * Reloads gyms with the reselect flag so the spinner returns to the gym just saved.
     */
    @Override
    public void onSuccessActivePrograms(String output) {
        dismissLoadingDialog();

        getAllGyms(true);
    }

    @Override
    public void onSuccess(ResponseBody responseBody) {
        dismissLoadingDialog();
    }

    /**
     * Builds the spinner from the event list, leaving out any location named "Events", and wires
     * selection to rebuild the program rows.
     */
    @Override
    public void onResponseDate(List<EventItem> list) {
        dismissLoadingDialog();

        // The adapter is detached before lsRawGyms is cleared, because that list backs it.
        gymsSpinner.setAdapter(null);
        lsRawGyms.clear();
        eventItemList = list;

        for (EventItem item : list) {
            if (!item.locationName.equals("Events")) {
                lsRawGyms.add(item.locationName);
            }

        }

        TitlesSpinnerAdapter dataAdapter = new TitlesSpinnerAdapter(getActivity(), R.layout.spinner_item, lsRawGyms);
        gymsSpinner.setAdapter(dataAdapter);

        gymsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chain runs label, then location id, then gym name via the location, then the
                // gym's program string, then the rows. Labels without an id leave gymSelected and
                // the rows unchanged.
                if (!TextUtils.isEmpty(getSelectedLocationId(lsRawGyms.get(i)))) {
                    gymSelected = getSelectedLocationId(lsRawGyms.get(i));
                    String gymName = getGymNameById(getSelectedLocationId(lsRawGyms.get(i)));
                    getPrograms(getProgramsByGymName(gymName));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Runs only after a save: every label whose location id equals gymSelected is selected,
        // and that gym's name is stored as the default program name.
        if (isSuccessResponse) {
            if (!gymSelected.isEmpty()) {
                for (int j = 0; j < lsRawGyms.size(); j++) {
                    String selectedGym = getSelectedLocationId(lsRawGyms.get(j));

                    if (gymSelected.equals(selectedGym)) {
                        gymsSpinner.setSelection(j);
                        UserPreferences.getInstance().setDefaultProgramName(getGymNameById(gymSelected));
                    }
                }
            }
        }
    }

    /**
     * Joins each item's getString() with commas and drops the trailing comma; for example, two
     * programs give "a,b", and an empty list gives "".
     */
    public String programsArrayToString(List<Program> arrayList) {
        StringBuilder builder = new StringBuilder();

        for (Program item : arrayList) {
            builder.append(item.getString()).append(",");
        }

        if (builder.length() > 0) {
            builder = new StringBuilder(builder.substring(0, builder.length() - 1));
        }

        return builder.toString();
    }

    /**
     * programsData is passed as the program part of the toggle, and the merged string is sent. The
     * reply comes to onSuccessActivePrograms or onFailure.
     */
    public void submitActivePrograms(boolean boolLoading, String gymSelected, String programsData) {
        if (boolLoading) {
            showLoadingDialog();
        }

        SettingsHttp.sendActivePrograms(checkPreviousEnableProgramsData(gymSelected, programsData), this);
    }

    /**
     * Replaces any stored default for this location with the new one. For example, preference
     * "3:7,5:2" with location "5" and program "9" becomes "3:7" after removal, then "3:7,5:9".
     */
    public String checkPreviousDefaultPrograms(String locationId, String programId) {
        String mapData = locationId + ":" + programId;
        List<String> separateProgramsList = new ArrayList<>();

        if (UserPreferences.getInstance().getDefaultProgram() != null) {
            separateProgramsList = new ArrayList<>(Arrays.asList(UserPreferences.getInstance().getDefaultProgram().split(",")));
        }

        for (int i = 0; i < separateProgramsList.size(); i++) {
            String location = separateProgramsList.get(i).split(":")[0];

            if (location.equals(locationId)) {
                separateProgramsList.remove(i);
            }
        }

        separateProgramsList.add(mapData);
        FirebaseUtils.getInstance().retrieveUserInfo(this);
        return TextUtils.join(",", separateProgramsList);
    }

    /**
     * Toggles one "location:program" entry: it is removed when present and appended otherwise. For
     * example, "3:7" plus "5:2" gives "3:7,5:2", and repeating the call gives "3:7" again. An
     * empty preference splits into one empty entry, so the first toggle gives ",5:2".
     */
    public String checkPreviousEnableProgramsData(String locationId, String programId) {
        List<String> separateProgramsList = new ArrayList<>();
        String mapData = locationId + ":" + programId;

        String[] arrayList = UserPreferences.getInstance().getProgramsEnabled().split(",");

        separateProgramsList = new ArrayList<String>(Arrays.asList(arrayList));

        if (separateProgramsList.contains(mapData)) {
            for (int i = 0; i < separateProgramsList.size(); i++) {
                String entry = separateProgramsList.get(i);
                if (entry.equals(mapData)) {
                    separateProgramsList.remove(i);
                }
            }
        } else {
            separateProgramsList.add(mapData);
        }

        return TextUtils.join(",", separateProgramsList);
    }

    /**
     * Reads the switches from the rows currently laid out as children, pairing child p with
     * settings.get(p); unchecked rows are left out.
     */
    private String getProgramsArrayToSend() {
        List<Program> lsArray = new ArrayList<>();
        for (int p = 0; p < programsListView.getChildCount(); p++) {
            View viewChild = programsListView.getChildAt(p);
            SwitchCompat activeSwitch = viewChild.findViewById(R.id.activeSwitch);

            Program program;
            if (activeSwitch.isChecked()) {
                program = new Program();
                program.setProgramId(settings.get(p).getId());
                program.setLocationId(settings.get(p).getLocation_id());
                lsArray.add(program);
            }
        }

        return programsArrayToString(lsArray);
    }

    /**
     * Same collection as getProgramsArrayToSend, with the given default program appended last.
     */
    private String getProgramsArrayToSendAddDefaultProgram(Program defaultProgram) {
        List<Program> lsArray = new ArrayList<>();

        for (int p = 0; p < programsListView.getChildCount(); p++) {
            View viewChild = programsListView.getChildAt(p);
            SwitchCompat activeSwitch = viewChild.findViewById(R.id.activeSwitch);

            Program program;
            if (activeSwitch.isChecked()) {
                program = new Program();
                program.setProgramId(settings.get(p).getId());
                program.setLocationId(settings.get(p).getLocation_id());
                lsArray.add(program);
            }
        }

        lsArray.add(defaultProgram);
        return programsArrayToString(lsArray);
    }

    /**
     * Parses the JSON reply into Response; a "Success" result reloads with reselection, and
     * anything else shows an error toast.
     */
    @Override
    public void onSuccessDefaultProgram(String response) {
        dismissLoadingDialog();
        Gson gson = new Gson();
        Response setting = gson.fromJson(response, Response.class);
        if (setting.getResults().equals("Success")) {
            getAllGyms(true);
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Spinner adapter that applies one custom typeface to both the closed view and the dropdown
     * rows.
     */
    private static class TitlesSpinnerAdapter extends ArrayAdapter<String> {

        /**
         * Field initializers run after the super(...) call in the constructor, so getContext()
         * already returns the passed context. The font is loaded anew for each adapter, and
         * onResponseDate creates one per response.
         */
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir.ttc");

        private TitlesSpinnerAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast relies on the spinner_item layout being a single TextView, which
            // ArrayAdapter requires when given no text view id.
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(font);
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getDropDownView(position, convertView, parent);
            v.setTypeface(font);
            return v;
        }
    }
}
