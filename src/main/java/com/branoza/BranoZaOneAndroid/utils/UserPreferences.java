/*
 * Keeps one app-wide store of the signed-in user's details and the server-supplied URLs, menu JSON
 * and settings, backed by a private SharedPreferences file. getInstance(Context) must run once
 * with a non-null Context before the no-argument getInstance() is used. The constructor opens the
 * file and calls initialize(), which clears the file when its stored format version differs and
 * then copies every key into a field. From then on, getters read only those fields, and each
 * setter updates its field and writes the key back with an asynchronous apply().
 */
package com.branoza.BranoZaOneAndroid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.model.MainMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPreferences {

	public boolean isDevMode = true;

	/**
	 * Keys under which each value is saved in the SharedPreferences file. Changing a key string
	 * leaves values saved under the old key unread, so they come back as defaults until a setter
	 * rewrites them.
	 */
	private static final String KEY_BASE_MOBILE_API_URL_PROD = "BASE_MOBILE_API_URL_PROD";
	private static final String KEY_BASE_URL_SERVICE = "BASE_URL_SERVICE";
	private static final String KEY_BASE_IMAGE_URL = "BASE_IMAGE_URL";
	private static final String KEY_MID_PROGRAM_URL = "MID_PROGRAM_URL";
	private static final String KEY_MID_DEFAULT_PROGRAM_URL = "MID_DEFAULT_PROGRAM_URL";
	private static final String KEY_LEADERBOARD_HEADER_URL = "LEADERBOARD_HEADER_URL";
	private static final String KEY_BENCHMARK_HEADER_URL = "BENCHMARK_HEADER_URL";
	private static final String KEY_TRAKING_WORKOUT_HEADER_URL = "TRAKING_WORKOUT_HEADER_URL";
	private static final String KEY_PROGRAMS_ENABLED = "PROGRAMS_ENABLED";
	private static final String KEY_ENV = "ENV";

	private static final String KEY_SERIES_WORKOUT_LIST = "SERIES_WORKOUT_LIST";
	private static final String KEY_SERIES_WORKOUT__DETAILS_LIST = "SERIES_WORKOUT__DETAILS_LIST";
	private static final String KEY_SERIES_WORKOUT_DETAILS_MULTIPLE_LIST = "SERIES_WORKOUT_DETAILS_MULTIPLE_LIST";
	private static final String KEY_SAVE_WORKOUT_SCORE_MULTIPLE = "SaveWorkoutScoresMultipleUrl";
	private static final String KEY_EVENT_LIST = "EVENT_LIST";

	private static final String KEY_SETTING_LIST_URL = "SETTING_LIST_URL";
	private static final String KEY_HOME_LIST_URL = "HOME_LIST_URL";
	private static final String KEY_RESERVE_CLASS = "RESERVE_CLASS";
	private static final String KEY_CHECKIN_CLASS = "CHECKIN_CLASS ";

	private static final String KEY_SIGNATURE_VERSION = "SIGNATURE_VERSION";

	/**
	 * Returned by getInt when no version has ever been stored. Because -1 never equals
	 * PREFERENCES_VERSION, the first launch always takes the clearing branch in initialize() and
	 * then records the version.
	 */
	private static final int DEFAULT_PREFERENCES_VERSION = -1;
	/**
	 * Raising this number makes the next initialize() wipe every stored key, including the login
	 * uuid, so all users are logged out once.
	 */
	private static final int PREFERENCES_VERSION = 2;


	private static final String EMAIL_KEY = "EMAIL";
	private static final String PWD_KEY = "PASSWORD";
	private static final String FIRST_NAME_KEY = "FIRST_NAME";
	private static final String LAST_NAME_KEY = "LAST_NAME";
	private static final String PROGRAMS_KEY = "PROGRAMS";
	private static final String ROLES_KEY = "ROLES";
	private static final String TYPE_KEY = "TYPE";
	private static final String LOCATIONS_KEY = "LOCATIONS";

	private static final String QR_TEXT_KEY = "QR_TEXT";

	private static final String MID_KEY = "MID";
	private static final String WORKOUT_ITEM_MID_KEY = "WORKOUT_ITEM_MID_ID";

	private static final String SERIES_KEY = "SERIES";

	private static final String BASE_MOBILE_API_URL = "BASE_MOBILE_API_URL";
	private static final String CLASSES_LIST_URL = "CLASSES_LIST_URL";
	private static final String LEADERBOARD_LIST_URL = "LEADERBOARD_LIST_URL";
	private static final String BENCHMARK_LIST_URL = "BENCHMARK_LIST_URL";
	private static final String WORKOUTS_LIST_URL = "WORKOUTS_LIST_URL";
	private static final String WORKOUT_LIST_MULTIPLE_URL = "WORKOUT_LIST_MULTIPLE_URL";
	private static final String WORKOUTS_SCORES_URL = "WORKOUTS_SCORES_URL";
	private static final String DEFAULT_PROGRAM_NAME_KEY = "DEFAULT_PROGRAM_NAME";
	private static final String DEFAULT_PROGRAM_KEY = "DEFAULT_PROGRAM";
	private static final String ACTIVE_PROGRAMS_KEY = "ACTIVE_PROGRAMS";
	private static final String ACTIVE_PROGRAMS_TO_SEND_KEY = "ACTIVE_PROGRAMS_TO_SEND";
	private static final String DEFAULT_PROGRAM_TO_SEND_KEY = "DEFAULT_PROGRAM_TO_SEND";

	private static final String CLASSES_SUB_MENU = "CLASSES_SUB_MENU";
	private static final String WORKOUTS_SUB_MENU = "WORKOUTS_SUB_MENU";
	private static final String LEADERBOARD_SUB_MENU = "LEADERBOARD_SUB_MENU";
	private static final String MAIN_MENU = "MAIN_MENU";
	private static final String MORE_URL = "MORE_URL";
	private static final String VERSION = "VERSION";

	/**
	 * This starting value is only a placeholder; the constructor replaces it with a name built
	 * from the bundle_id resource before the file is opened.
	 */
	private String PREFERENCES_NAME = "com.branoza.BranoZaOneAndroid.utils.UserPreferences.PREFERENCES";

	private static final String PREFERENCES_VERSION_KEY = "PREFERENCES_VERSION";
	private static final String UUID_KEY = "UUID";

	/**
	 * In-memory copies of the stored values. initialize() loads them once, and each setter updates
	 * its field before writing, so a getter sees a new value at once even though the disk write
	 * runs later.
	 */
	private String uuid, firstName, lastName, programs;
	private String email, userType, locations, password, roles, defaultProgramName, defaultProgramToSend, activeProgramsToSend, defaultProgram, activePrograms, version;
	private String mid, base_mobile_api_url, classes_list_url, leaderboard_list_url, benchmark_list_url, qrText, series, workoutItemMidId, home_list;
	private String more_url;
	private String workouts_list_url, workouts_list_multiple_url, workouts_scores_url, classes_submenu, workouts_submenu, leaderboard_submenu;
	private String benchmark_header_url, leaderboard_header_url, traking_workout_header_url, base_url_service, base_image_url, mid_program_url, mid_default_program_url, base_mobile_api_url_prod;
	private String programs_enabled, env;
	private String series_workout_list_url, series_workout_details_url, series_workout_details_multi_url, saveWorkoutScoresMultipleUrl;
	private String signatureVersion;
	private String event_list;
	private String setting_list_url;
	private String reserveClass;
	private String checkInClass;
	private String main_menu;

	/**
	 * volatile lets the unsynchronized first null check in getInstance(Context) see a fully
	 * constructed instance published by another thread.
	 */
	private static volatile UserPreferences instance;

	private Context mContext;
	private SharedPreferences preferences;
	private boolean hasInitialized;

	/**
	 * Works only once an instance exists. Called first, it passes null to the constructor, which
	 * throws IllegalArgumentException.
	 */
	public static UserPreferences getInstance() {
		return UserPreferences.getInstance(null);
	}

	/**
	 * Double-checked locking: the outer check skips the lock after creation, and the inner check
	 * stops two threads that both saw null from each building an instance. Once created, the
	 * context argument is ignored on later calls.
	 */
	public static UserPreferences getInstance(Context context) {
		if (UserPreferences.instance == null) {
			synchronized (UserPreferences.class) {
				if (UserPreferences.instance == null) {
					UserPreferences.instance = new UserPreferences(context);
				}
			}
		}
		return UserPreferences.instance;
	}

	/**
	 * Private so that instances are made only through getInstance(Context). A null context is
	 * rejected before any field is set.
	 */
	private UserPreferences(Context context) {
		if (context == null)
			throw new IllegalArgumentException("Context cannot be null.");
		mContext = context;
		// The file name is derived from the bundle_id string resource, so builds with different
		// bundle_id values keep separate preference files on the same device.
		PREFERENCES_NAME = mContext.getString(R.string.bundle_id) + ".UserPreferences.PREFERENCES";
		preferences = mContext.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Must run after preferences is assigned, because initialize() reads every value from it.
		initialize();
	}

	/**
	 * Logs the user out by blanking identity and program fields with empty strings. It leaves
	 * URLs, menus, qrText, version and the "to send" values untouched. Each setter issues its own
	 * apply(), so the stored file is updated in many small asynchronous writes.
	 */
	public void reset() {
		setEmail("");
		setPwd("");
		setFirstName("");
		setLastName("");
		// Blanking the uuid is what makes isAuthorized() return false after reset.
		setUuid("");
		setPrograms("");
		setUserType("");
		setLocations("");
		setMid("");
		setRoles("");
		setSeries("");
		setDefaultProgramName("");
		setDefaultProgram("");
		setActivePrograms("");
		// A fresh millisecond timestamp gives the next session a signature value that differs from
		// the one used before logout.
		setSignatureVersion(Long.toString(System.currentTimeMillis()));
	}

	/**
	 * The only login test here is a non-empty uuid. Both null and "" count as not authorized,
	 * since TextUtils.isEmpty treats them alike.
	 */
	public boolean isAuthorized() {
		return !TextUtils.isEmpty(getUuid());
	}

	/**
	 * Loads every field from the file. It clears the file first when its version key differs from
	 * PREFERENCES_VERSION. The clear and the new version are committed in one editor, so no stale
	 * key survives beside the new version number.
	 */
	private void initialize() {
		// Guards against a second load overwriting fields that setters have already changed in
		// memory.
		if (hasInitialized)
			return;
		hasInitialized = true;
		// Stored data from another preferences version is discarded
		if (PREFERENCES_VERSION != preferences.getInt(PREFERENCES_VERSION_KEY,
				DEFAULT_PREFERENCES_VERSION))
			preferences.edit().clear()
					.putInt(PREFERENCES_VERSION_KEY, PREFERENCES_VERSION).apply();
		// Identity and program values default to "", so callers can use isEmpty() on them without
		// a null check.
		uuid = preferences.getString(UUID_KEY, "");
		email = preferences.getString(EMAIL_KEY, "");
		password = preferences.getString(PWD_KEY, "");
		firstName = preferences.getString(FIRST_NAME_KEY, "");
		lastName = preferences.getString(LAST_NAME_KEY, "");
		programs = preferences.getString(PROGRAMS_KEY, "");
		userType = preferences.getString(TYPE_KEY, "");
		locations = preferences.getString(LOCATIONS_KEY, "");
		mid = preferences.getString(MID_KEY, "");
		roles = preferences.getString(ROLES_KEY, "");
		series = preferences.getString(SERIES_KEY, "");
		defaultProgramName = preferences.getString(DEFAULT_PROGRAM_NAME_KEY, "");
		activePrograms = preferences.getString(ACTIVE_PROGRAMS_KEY, "");
		// Null until first stored: SettingsFragment tests the default program for null.
		defaultProgram = preferences.getString(DEFAULT_PROGRAM_KEY, null);
		// These values default to null rather than "", so callers can tell "never stored" apart
		// from "stored empty".
		defaultProgramToSend = preferences.getString(DEFAULT_PROGRAM_TO_SEND_KEY, null);
		activeProgramsToSend = preferences.getString(ACTIVE_PROGRAMS_TO_SEND_KEY, null);
		qrText = preferences.getString(QR_TEXT_KEY, null);
		more_url = preferences.getString(MORE_URL, null);
		workoutItemMidId = preferences.getString(WORKOUT_ITEM_MID_KEY, null);
		// URL and menu values default to "" until the server-supplied value is saved through its
		// setter.
		base_mobile_api_url = preferences.getString(BASE_MOBILE_API_URL, "");
		classes_list_url = preferences.getString(CLASSES_LIST_URL, "");
		leaderboard_list_url = preferences.getString(LEADERBOARD_LIST_URL, "");
		workouts_list_url = preferences.getString(WORKOUTS_LIST_URL, "");
		workouts_list_multiple_url = preferences.getString(WORKOUT_LIST_MULTIPLE_URL, "");
		workouts_scores_url = preferences.getString(WORKOUTS_SCORES_URL, "");
		classes_submenu = preferences.getString(CLASSES_SUB_MENU, "");
		workouts_submenu = preferences.getString(WORKOUTS_SUB_MENU, "");
		leaderboard_submenu = preferences.getString(LEADERBOARD_SUB_MENU, "");
		benchmark_list_url = preferences.getString(BENCHMARK_LIST_URL, "");
		mid_program_url = preferences.getString(KEY_MID_PROGRAM_URL, "");
		mid_default_program_url = preferences.getString(KEY_MID_DEFAULT_PROGRAM_URL, "");
		base_mobile_api_url_prod = preferences.getString(KEY_BASE_MOBILE_API_URL_PROD, "");
		base_url_service = preferences.getString(KEY_BASE_URL_SERVICE, "");
		base_image_url = preferences.getString(KEY_BASE_IMAGE_URL, "");
		leaderboard_header_url = preferences.getString(KEY_LEADERBOARD_HEADER_URL, "");
		benchmark_header_url = preferences.getString(KEY_BENCHMARK_HEADER_URL, "");
		traking_workout_header_url = preferences.getString(KEY_TRAKING_WORKOUT_HEADER_URL, "");
		series_workout_list_url = preferences.getString(KEY_SERIES_WORKOUT_LIST, "");
		series_workout_details_url = preferences.getString(KEY_SERIES_WORKOUT__DETAILS_LIST, "");
		series_workout_details_multi_url = preferences.getString(KEY_SERIES_WORKOUT_DETAILS_MULTIPLE_LIST, "");
		saveWorkoutScoresMultipleUrl = preferences.getString(KEY_SAVE_WORKOUT_SCORE_MULTIPLE, "");
		programs_enabled = preferences.getString(KEY_PROGRAMS_ENABLED, "");
		env = preferences.getString(KEY_ENV, "");
		// When nothing is stored, the default is the current time but is not written back. Every
		// process start before the first setSignatureVersion call therefore gets a different
		// value; for example, two launches a second apart yield values about 1000 apart.
		signatureVersion = preferences.getString(KEY_SIGNATURE_VERSION, Long.toString(System.currentTimeMillis()));
		setting_list_url = preferences.getString(KEY_SETTING_LIST_URL, "");
		home_list = preferences.getString(KEY_HOME_LIST_URL, "");
		checkInClass = preferences.getString(KEY_CHECKIN_CLASS, "");
		reserveClass = preferences.getString(KEY_RESERVE_CLASS, "");
		version = preferences.getString(VERSION, "");
		main_menu = preferences.getString(MAIN_MENU, "");
		event_list = preferences.getString(KEY_EVENT_LIST, "");

	}

	public String getSignatureVersion() {
		return signatureVersion;
	}

	/**
	 * Stores the value verbatim; reset() is the only caller shown, and it passes a millisecond
	 * timestamp as text.
	 */
	public void setSignatureVersion(String signatureVersion) {
		this.signatureVersion = signatureVersion;
		preferences.edit().putString(KEY_SIGNATURE_VERSION, signatureVersion).apply();
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * Validator.notNullOrThrow runs before the field or the file is touched, so a rejected value
	 * leaves both unchanged. Only uuid, version, firstName and lastName are checked this way.
	 */
	public void setUuid(String uuid) {
		Validator.notNullOrThrow(uuid);
		this.uuid = uuid;
		preferences.edit().putString(UUID_KEY, uuid).apply();
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Same check-then-store order as setUuid.
	 */
	public void setVersion(String version) {
		Validator.notNullOrThrow(version);
		this.version = version;
		preferences.edit().putString(VERSION, version).apply();
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Unlike the name setters, this performs no validation before storing.
	 */
	public void setEmail(String email) {
		this.email = email;
		preferences.edit().putString(EMAIL_KEY, email).apply();
	}

	/**
	 * Writes the given password string to the preferences file under PWD_KEY as is.
	 */
	public void setPwd(String password) {
		this.password = password;
		preferences.edit().putString(PWD_KEY, password).apply();
	}

	public String getPwd() {
		return password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		Validator.notNullOrThrow(firstName);
		this.firstName = firstName;
		preferences.edit().putString(FIRST_NAME_KEY, firstName).apply();
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * Capitalises only the first character of each name, joined by one space. For example, "anna"
	 * and "smith" give "Anna Smith", and "mcDonald" keeps its inner capital. An empty first name
	 * gives " Smith" with a leading space, and two empty names give a single space.
	 */
	public String getFullName() {
		return (!this.firstName.isEmpty() ? this.firstName.substring(0, 1).toUpperCase() + this.firstName.substring(1) : "") + " " + (!this.lastName.isEmpty() ? this.lastName.substring(0, 1).toUpperCase() + this.lastName.substring(1) : "");
	}

	public void setLastName(String lastName) {
		Validator.notNullOrThrow(lastName);
		this.lastName = lastName;
		preferences.edit().putString(LAST_NAME_KEY, lastName).apply();
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
		preferences.edit().putString(TYPE_KEY, userType).apply();
	}

	public String getLocations() {
		return locations;
	}

	public void setLocations(String locations) {
		this.locations = locations;
		preferences.edit().putString(LOCATIONS_KEY, locations).apply();
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
		preferences.edit().putString(MID_KEY, mid).apply();
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
		preferences.edit().putString(ROLES_KEY, roles).apply();
	}

	public String getQRText() {
		return qrText;
	}

	/**
	 * Android's putString with null removes the key, so clearing this value makes the next
	 * initialize() load null again, which is its default.
	 */
	public void setQRText(String qrText) {
		this.qrText = qrText;
		preferences.edit().putString(QR_TEXT_KEY, qrText).apply();
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
		preferences.edit().putString(SERIES_KEY, series).apply();
	}

	public String getWorkoutItemMidId() {
		return workoutItemMidId;
	}

	/**
	 * Nullable like qrText: passing null removes the stored key, and it reloads as null.
	 */
	public void setWorkoutItemMidId(String workoutItemMidId) {
		this.workoutItemMidId = workoutItemMidId;
		preferences.edit().putString(WORKOUT_ITEM_MID_KEY, workoutItemMidId).apply();
	}
	public String getHomeListUrl() {
		return home_list;
	}

	public void setHomeListUrl(String home_list) {
		this.home_list = home_list;
		preferences.edit().putString(KEY_HOME_LIST_URL, home_list).apply();
	}
	public String getPrograms() {
		return programs;
	}

	public void setPrograms(String programs) {
		this.programs = programs;
		preferences.edit().putString(PROGRAMS_KEY, programs).apply();
	}

	public String getDefaultProgramName() {
		return defaultProgramName;
	}

	public void setDefaultProgramName(String defaultProgramName) {
		this.defaultProgramName = defaultProgramName;
		preferences.edit().putString(DEFAULT_PROGRAM_NAME_KEY, defaultProgramName).apply();
	}

	public String getDefaultProgram() {
		return defaultProgram;
	}

	/**
	 * The field defaults to null on load, but reset() stores "" here. After a logout a caller
	 * therefore sees "" rather than null.
	 */
	public void setDefaultProgram(String defaultProgram) {
		this.defaultProgram = defaultProgram;
		preferences.edit().putString(DEFAULT_PROGRAM_KEY, defaultProgram).apply();
	}

	public String getActivePrograms() {
		return activePrograms;
	}

	public void setActivePrograms(String activePrograms) {
		this.activePrograms = activePrograms;
		preferences.edit().putString(ACTIVE_PROGRAMS_KEY, activePrograms).apply();
	}

	public String getActiveProgramsToSend() {
		return activeProgramsToSend;
	}

	/**
	 * Neither this value nor defaultProgramToSend is cleared by reset(), so it survives logout.
	 */
	public void setActiveProgramsToSend(String activeProgramsToSend) {
		this.activeProgramsToSend = activeProgramsToSend;
		preferences.edit().putString(ACTIVE_PROGRAMS_TO_SEND_KEY, activeProgramsToSend).apply();
	}

	public String getDefaultProgramToSend() {
		return defaultProgramToSend;
	}

	public void setDefaultProgramToSend(String defaultProgramToSend) {
		this.defaultProgramToSend = defaultProgramToSend;
		preferences.edit().putString(DEFAULT_PROGRAM_TO_SEND_KEY, defaultProgramToSend).apply();
	}

	public String getBaseMobileApiUrl() {
		return base_mobile_api_url;
	}

	public void setBaseMobileApiUrl(String base_mobile_api_url) {
		this.base_mobile_api_url = base_mobile_api_url;
		preferences.edit().putString(BASE_MOBILE_API_URL, base_mobile_api_url).apply();
	}

	public String getClassesListUrl() {
		return classes_list_url;
	}

	public void setClassesListUrl(String classes_list_url) {
		this.classes_list_url = classes_list_url;
		preferences.edit().putString(CLASSES_LIST_URL, classes_list_url).apply();
	}


	public String getLeaderboardListUrl() {
		return leaderboard_list_url;
	}

	public void setLeaderboardListUrl(String leaderboard_list_url) {
		this.leaderboard_list_url = leaderboard_list_url;
		preferences.edit().putString(LEADERBOARD_LIST_URL, leaderboard_list_url).apply();
	}

	public String getSettingListUrl() {
		return setting_list_url;
	}

	public void setSettingListUrl(String setting_list_url) {
		this.setting_list_url = setting_list_url;
		preferences.edit().putString(KEY_SETTING_LIST_URL, setting_list_url).apply();
	}
	public String getBenchmarkListUrl() {
		return benchmark_list_url;
	}

	public void setBenchmarkListUrl(String benchmark_list_url) {
		this.benchmark_list_url = benchmark_list_url;
		preferences.edit().putString(BENCHMARK_LIST_URL, this.benchmark_list_url).apply();
	}

	public String getWorkoutsListUrl() {
		return workouts_list_url;
	}

	public void setWorkoutsListUrl(String workouts_list_url) {
		this.workouts_list_url = workouts_list_url;
		preferences.edit().putString(WORKOUTS_LIST_URL, workouts_list_url).apply();
	}

	public String getWorkoutsListMultipleUrl() {
		return workouts_list_multiple_url;
	}

	public void setWorkoutsListMultipleUrl(String workouts_list_multiple_url) {
		this.workouts_list_multiple_url = workouts_list_multiple_url;
		preferences.edit().putString(WORKOUT_LIST_MULTIPLE_URL, workouts_list_multiple_url).apply();
	}

	public String getWorkoutsScoresUrl() {
		return workouts_scores_url;
	}

	public void setWorkoutsScoresUrl(String workouts_scores_url) {
		this.workouts_scores_url = workouts_scores_url;
		preferences.edit().putString(WORKOUTS_SCORES_URL, workouts_scores_url).apply();
	}

	public String getMoreUrl() {
		return more_url;
	}

	/**
	 * Defaults to null on load, unlike the other URLs, which default to "".
	 */
	public void setMoreUrl(String more_url) {
		this.more_url = more_url;
		preferences.edit().putString(MORE_URL, more_url).apply();
	}

	public String getClassesSubMenu() {
		return classes_submenu;
	}

	public void setClassesSubMenu(String classes_submenu) {
		this.classes_submenu = classes_submenu;
		preferences.edit().putString(CLASSES_SUB_MENU, classes_submenu).apply();
	}
	public String getReserveClass() {
		return reserveClass;
	}

	public void setReserveClass(String reserveClass) {
		this.reserveClass = reserveClass;
		preferences.edit().putString(KEY_RESERVE_CLASS, reserveClass).apply();
	}
	public String getCheckInClass() {
		return checkInClass;
	}

	public void setCheckInClass(String checkInClass) {
		this.checkInClass = checkInClass;
		preferences.edit().putString(KEY_CHECKIN_CLASS, checkInClass).apply();
	}
	

	public String getWorkoutsSubMenu() {
		return workouts_submenu;
	}

	public void setWorkoutsSubMenu(String workouts_submenu) {
		this.workouts_submenu = workouts_submenu;
		preferences.edit().putString(WORKOUTS_SUB_MENU, workouts_submenu).apply();
	}

	public String getLeaderboardSubMenu() {
		return leaderboard_submenu;
	}

	public void setLeaderboardSubMenu(String leaderboard_submenu) {
		this.leaderboard_submenu = leaderboard_submenu;
		preferences.edit().putString(LEADERBOARD_SUB_MENU, leaderboard_submenu).apply();
	}
	/**
	 * Builds a new list from the stored JSON text on every call, so callers may change the result
	 * freely. The text must be an array of objects, each with string fields icon, label, viewType
	 * and viewName.
	 */
	public ArrayList<MainMenu> getMainMenu() {
		ArrayList<MainMenu> main_menu = new ArrayList<>();
		// With no stored menu, or an empty one, the method returns an empty list rather than null.
		if(this.main_menu!= null && !this.main_menu.isEmpty()) {
			try {
				JSONArray jsonArray = new JSONArray(this.main_menu);
				for (int i = 0; i < jsonArray.length(); i++) {
					// getString throws JSONException when a key is missing. The catch below then
					// ends the loop, so the list holds only the items parsed before the bad one.
					// For example, if the third of five objects lacks "label", two items are
					// returned.
					JSONObject mainMenuSection = (JSONObject) jsonArray.get(i);
					MainMenu menuItem = new MainMenu();
					menuItem.setIcon(mainMenuSection.getString("icon"));
					menuItem.setLabel(mainMenuSection.getString("label"));
					menuItem.setView_type(mainMenuSection.getString("viewType"));
					menuItem.setView_name(mainMenuSection.getString("viewName"));
					main_menu.add(menuItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return main_menu;
	}

	/**
	 * Stores the raw JSON text without checking it; any parsing error shows up only later, as a
	 * short or empty list from getMainMenu().
	 */
	public void setMainMenu(String main_menu) {
		this.main_menu = main_menu;
		preferences.edit().putString(MAIN_MENU, main_menu).apply();
	}

	public String getMidProgramUrl() {
		return mid_program_url;
	}

	public void setMidProgramUrl(String mid_program_url) {
		this.mid_program_url = mid_program_url;
		preferences.edit().putString(KEY_MID_PROGRAM_URL, mid_program_url).apply();
	}

	public String getMidDefaultProgramUrl() {
		return mid_default_program_url;
	}

	public void setMidDefaultProgramUrl(String mid_default_program_url) {
		this.mid_default_program_url = mid_default_program_url;
		preferences.edit().putString(KEY_MID_DEFAULT_PROGRAM_URL, mid_default_program_url).apply();
	}

	public String getBaseMobileApiUrlProd() {
		return base_mobile_api_url_prod;
	}

	public void setBaseMobileApiUrlProd(String base_mobile_api_url_prod) {
		this.base_mobile_api_url_prod = base_mobile_api_url_prod;
		preferences.edit().putString(KEY_BASE_MOBILE_API_URL_PROD, base_mobile_api_url_prod).apply();
	}


	public String getBaseUrlService() {
		return base_url_service;
	}

	public void setBaseUrlService(String base_url_service) {
		this.base_url_service = base_url_service;
		preferences.edit().putString(KEY_BASE_URL_SERVICE, base_url_service).apply();
	}

	public void setBaseImageUrl(String base_image_url) {
		this.base_image_url = base_image_url;
		preferences.edit().putString(KEY_BASE_IMAGE_URL, base_image_url).apply();
	}

	public String getBaseImageUrl() {
		return base_image_url;
	}

	public String getLeaderboardHeaderUrl() {
		return leaderboard_header_url;
	}

	public void setLeaderboardHeaderUrl(String leaderboard_header_url) {
		this.leaderboard_header_url = leaderboard_header_url;
		preferences.edit().putString(KEY_LEADERBOARD_HEADER_URL, this.leaderboard_header_url).apply();
	}

	public String getBenchmarkHeaderUrl() {
		return benchmark_header_url;
	}

	public void setBenchmarkHeaderUrl(String benchmark_header_url) {
		this.benchmark_header_url = benchmark_header_url;
		preferences.edit().putString(KEY_BENCHMARK_HEADER_URL, this.benchmark_header_url).apply();
	}
	public String getTrakingWorkoutHeaderUrl() {
		return traking_workout_header_url;
	}

	public void setTrakingWorkoutHeaderUrl(String traking_workout_header_url) {
		this.traking_workout_header_url = traking_workout_header_url;
		preferences.edit().putString(KEY_TRAKING_WORKOUT_HEADER_URL, this.traking_workout_header_url).apply();
	}

	public String getProgramsEnabled() {
		return programs_enabled;
	}

	public void setProgramsEnabled(String programs_enabled) {
		this.programs_enabled = programs_enabled;
		preferences.edit().putString(KEY_PROGRAMS_ENABLED, programs_enabled).apply();
	}
	
	public String getEnv() {
		return env;
	}
	
	/**
	 * Stored as free text; nothing in this class reads env to pick between the base URLs.
	 */
	public void setEnv(String env) {
		this.env = env;
		preferences.edit().putString(KEY_ENV, env).apply();
	}

	public String getSeriesWorkoutListUrl() {
		return series_workout_list_url;
	}

	public void setSeriesWorkoutListUrl(String series_workout_list_url) {
		this.series_workout_list_url = series_workout_list_url;
		preferences.edit().putString(KEY_SERIES_WORKOUT_LIST, this.series_workout_list_url).apply();
	}

	public String getSeriesWorkoutDetailsListUrl() {
		return series_workout_details_url;
	}

	public void setSeriesWorkoutDetailsListUrl(String series_workout_details_url) {
		this.series_workout_details_url = series_workout_details_url;
		preferences.edit().putString(KEY_SERIES_WORKOUT__DETAILS_LIST, this.series_workout_details_url).apply();
	}

	public String getSeriesWorkoutDetailsMultiListUrl() {
		return series_workout_details_multi_url;
	}

	public void setSeriesWorkoutDetailsMultiListUrl(String series_workout_details_multi_url) {
		this.series_workout_details_multi_url = series_workout_details_multi_url;
		preferences.edit().putString(KEY_SERIES_WORKOUT_DETAILS_MULTIPLE_LIST, this.series_workout_details_multi_url).apply();
	}

	public String getSaveWorkoutScoresMultipleUrl() {
		return saveWorkoutScoresMultipleUrl;
	}

	public void setSaveWorkoutScoresMultipleUrl(String saveWorkoutScoresMultipleUrl) {
		this.saveWorkoutScoresMultipleUrl = saveWorkoutScoresMultipleUrl;
		preferences.edit().putString(KEY_SAVE_WORKOUT_SCORE_MULTIPLE, this.saveWorkoutScoresMultipleUrl).apply();
	}

	public String getEventList() {
		return event_list;
	}

	public void setEventList(String event_list) {
		this.event_list = event_list;
		preferences.edit().putString(KEY_EVENT_LIST, this.event_list).apply();
	}
	/**
	 * Reads the bundle_id resource on each call and compares it with one fixed package name, so
	 * the result depends on the build and never on stored values.
	 */
	public boolean isBruteApp(){
		boolean isBruteMode = false;
		if(mContext.getString(R.string.bundle_id).equals("com.branoza.bruteforce")){
			isBruteMode = true;
		}
		return isBruteMode;
	}

	/**
	 * Same test as isBruteApp(), against a different fixed package name; at most one of the two
	 * can be true for a given build.
	 */
	public boolean isFeroceApp(){
		boolean isFeroceMode = false;
		if(mContext.getString(R.string.bundle_id).equals("com.branoza.feroce")){
			isFeroceMode = true;
		}
		return isFeroceMode;
	}
	/**
	 * True only when the score_type string resource is exactly "multi". The comparison is
	 * case-sensitive, so "Multi" counts as single-score.
	 */
	public boolean isSupportMultiScores(){
		boolean isSupportMultiScores = false;
		if(mContext.getString(R.string.score_type).equals("multi")){
			isSupportMultiScores = true;
		}
		return isSupportMultiScores;
	}
}
