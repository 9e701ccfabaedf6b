/*
 * Shows one event's workouts for a location and a date. The screen has a hero image with a
 * parallax effect above a sticky header, a one-week calendar strip, a program spinner and a
 * sectioned list. Picking a date, either from a calendar cell or from the date-picker dialog, sets
 * CLASS_START_DATE, rebuilds the list adapter and asks WorkoutHttp for that day's workouts.
 * Results come back through the HttpCall callbacks, mainly onResponseDate, which filters the
 * workouts by the programs enabled for the location, fills the spinner and chooses which program's
 * sections to show. classesItems, classesItemsIds and programIds are parallel lists that must stay
 * index-aligned, and selectedCalendarDate drives both the calendar highlight and the toolbar text.
 */
package com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Workouts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activityDialog.ActivityWebViewDialog;
import com.branoza.BranoZaOneAndroid.adapter.WorkoutsListAdapter;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.WorkoutHttp;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.WorkoutItem;
import com.branoza.BranoZaOneAndroid.model.classes_submenu.ClassesSubMenu;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.viewmodel.Events.EventsViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.model.InDateStyle;
import com.kizitonwose.calendarview.model.OutDateStyle;
import com.kizitonwose.calendarview.model.ScrollMode;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Implements WorkoutHttp.HttpCall, so every request it starts reports back to this instance
 * through onResponseDate, onResponseHeaderImage, onSuccess or onFailure.
 */
public class WorkoutsParallaxFragment extends RootFragment implements WorkoutHttp.HttpCall {

    /**
     * Argument keys written by the two-argument newInstance and read back in onViewCreated.
     */
    public static final String BUNDLE_EVENT = "com.branoza.BranoZaOneAndroid.fragment.EventDetailsFragment_EVENT";
    public static final String BUNDLE_LOCATION = "com.branoza.BranoZaOneAndroid.fragment.EventDetailsFragment_LOCATION";

    /**
     * Zero-padded pattern used by getCurrentDate. The picker and calendar paths build unpadded
     * strings instead, which stringToDate still parses because SimpleDateFormat accepts fewer
     * digits for numeric fields.
     */
    private static final String date_format_show = "MM/dd/yyyy";

    private TextView dateToolbarTextView;
    private ImageButton chooseDateImageButton;
    private ImageView yesterdayImageButton;
    private ImageView tomorrowImageButton;
    private LinearLayout noClassesLinearLayout;
    private Spinner classesSpinner;
    private ListView workoutsListView;
    /**
     * Spinner titles. Entry i here, entry i in classesItemsIds (the workout id) and entry i in
     * programIds (the classification id) all describe the same workout.
     */
    private ArrayList<String> classesItems;
    private ArrayList<Integer> classesItemsIds;
    /**
     * Last list of workouts received from the server. getWorkoutItemByIndex reads from it.
     */
    private ArrayList<WorkoutItem> workoutItemsArrayList;
    private WorkoutsListAdapter workoutsListAdapter;
    private UserPreferences preferences = UserPreferences.getInstance();
    /**
     * Header bar that is repositioned on every list scroll so it sits under the hero image until
     * it reaches the top.
     */
    private LinearLayout stickyView;
    /**
     * Placeholder inside the list header. Its top offset tells the scroll listener where the
     * sticky bar belongs.
     */
    private View stickyViewSpacer;
    /**
     * Spacer in the list header whose height adjustImageView sets to the hero height, so list rows
     * start below the image.
     */
    private View stickyTopView;
    private ImageView heroImageView;

    /**
     * Sections shown by displayListView.
     */
    private List<Section> sectionArrayList = new ArrayList<>();
    public final Calendar c = Calendar.getInstance();
    final int month = c.get(Calendar.MONTH);
    final int day = c.get(Calendar.DAY_OF_MONTH);
    final int year = c.get(Calendar.YEAR);
    /**
     * Captured once when the fragment is constructed. stringToDate returns its time when a date
     * string fails to parse.
     */
    private Calendar cal = Calendar.getInstance();
    private static final String slash = "/";
    private static final String zero = "0";
    /**
     * Date currently loaded, in month/day/year form with or without zero padding. It is sent to
     * retrieveWorkouts and given to every new WorkoutsListAdapter.
     */
    private String CLASS_START_DATE = "";
    /**
     * Title the user last picked in the spinner. It survives across responses and is re-selected
     * at the end of onResponseDate.
     */
    private String selectedProgramTitle = "";
    private TabLayout subMenuTabLayout;
    /**
     * Parsed sub-menu entries. The index of each entry matches the position of its tab in
     * subMenuTabLayout.
     */
    private ArrayList<ClassesSubMenu> classesSubMenuArrayList = new ArrayList<>();
    /**
     * Event passed in the arguments. Its mid, menuImg, classificationId and hqHeaderImg fields are
     * read by the fetch and selection logic.
     */
    private EventItem eventItem;
    private ArrayList<Integer> programIds;
    private ArrayList<String> titles;
    public String location;
    private CalendarView calendarView;
    /**
     * Last date reported by the picker dialog, with the month 0-based. openDatePickerDialog resets
     * these to today each time it opens.
     */
    private int selectedDate, selectedMonth, selectedYear;

    /**
     * Returns an instance with no arguments. onViewCreated reads the event and location from
     * arguments, which only the two-argument factory sets.
     */
    public static WorkoutsParallaxFragment newInstance(){
        return new WorkoutsParallaxFragment();
    }

    /**
     * Packs the event as a Parcelable and the location string under the two bundle keys.
     */
    public static WorkoutsParallaxFragment newInstance(EventItem event, String location) {
        WorkoutsParallaxFragment fragment = new WorkoutsParallaxFragment();

        Bundle bundle = new Bundle(2);
        bundle.putParcelable(BUNDLE_EVENT, event);
        bundle.putString(BUNDLE_LOCATION, location);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Layout resource for this fragment, supplied to RootFragment.
     */
    @Override
    protected int getFragmentViewResId() {
        return R.layout.fragment_workouts_parallax;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.onCreate(savedInstanceState);

        // The event must be present because its menuImg and mid are used below and in every fetch.
        eventItem = getArguments().getParcelable(BUNDLE_EVENT);
        location = getArguments().getString(BUNDLE_LOCATION);

        // Binds the views and sets up the calendar first, since everything that follows uses these
        // fields.
        initViews(view);

        // Set before the adapter is built because the adapter receives this date.
        CLASS_START_DATE = getCurrentDate();

        // Workouts mid id
        if(location != null){
            // Stores the mid found for this location. A location with no matching pair stores an
            // empty string.
            String mid_by_location = getMidByLocation(location);
            preferences.setWorkoutItemMidId(mid_by_location);
        }

        // Replaces the month-and-year label that initViews wrote with today's full date.
        dateToolbarTextView.setText(getCurrentDate());

        // Initial adapter. Every later date change builds a new adapter with the new date instead
        // of reusing this one.
        workoutsListAdapter = new WorkoutsListAdapter(getActivity(), this, CLASS_START_DATE);
        workoutsListView.setAdapter(workoutsListAdapter);

        // create titles for sections
        titles = new ArrayList<>();

        // create sticky view margin adjustment view
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added as the list header, so its spacer views scroll
        // together with the rows.
        View headerView = inflater.inflate(R.layout.list_header, null);
        stickyViewSpacer = headerView.findViewById(R.id.stickyViewPlaceholder);
        stickyTopView = headerView.findViewById(R.id.stickyViewTopMarginView);

        workoutsListView.addHeaderView(headerView);

        workoutsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs only while the header row is the first visible child. That child's top goes
                // negative as the list scrolls up.
                if (workoutsListView.getFirstVisiblePosition() == 0) {

                    View firstChild = workoutsListView.getChildAt(0);
                    int topY = 0;
                    if (firstChild != null) {
                        topY = firstChild.getTop();
                    }

                    // Example: with the spacer at 300 and the header top at -120, the sticky bar
                    // moves to 180 and the hero to -60. Once the sum goes below zero, max pins the
                    // bar at 0.
                    int heroTopY = stickyViewSpacer.getTop();
                    stickyView.setY(Math.max(0, heroTopY + topY));

                    // parallax effect
                    heroImageView.setY(topY * 0.5f);
                }
            }
        });

        // hero image
        Glide.with(this)
                .asBitmap()
                .load(Uri.parse(eventItem.menuImg))
                .into(new CustomTarget<Bitmap>() {
                    // Called when the event's menu image has loaded. The resize is posted to the
                    // UI thread, where layout params may be changed.
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        if(bitmap != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adjustImageView(bitmap);
                                }
                            });
                        }
                    }

                    // Nothing is done when the load is cleared, so the hero keeps whatever bitmap
                    // was last set on it.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        // The picker button and the date label both open the same picker dialog.
        chooseDateImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePickerDialog();
            }
        });

        dateToolbarTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePickerDialog();
            }
        });

        // The arrow buttons only page the calendar strip by a week. They do not change
        // CLASS_START_DATE or reload workouts.
        yesterdayImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                yesterdayButton();
            }
        });

        tomorrowImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tomorrowButton();
            }
        });

        // Builds the sub-menu tabs from the JSON stored in preferences.
        configureTabMenuBar();

        // Show loader
        submitRetrieveWorkouts(true);
    }

    /**
     * Binds the views, creates the parallel spinner lists and configures the calendar strip,
     * including its day binder and its scroll listener.
     */
    private void initViews(View view){
        chooseDateImageButton = view.findViewById(R.id.chooseDateImageButton);
        dateToolbarTextView = view.findViewById(R.id.dateToolbarTextView);
        yesterdayImageButton = view.findViewById(R.id.yesterdayImageButton);
        tomorrowImageButton = view.findViewById(R.id.tomorrowImageButton);
        noClassesLinearLayout = view.findViewById(R.id.noClassesLinearLayout);
        classesSpinner = view.findViewById(R.id.classesSpinner);
        workoutsListView = view.findViewById(R.id.workoutsListView);
        heroImageView = view.findViewById(R.id.heroImageView);
        stickyView = view.findViewById(R.id.stickyView);

        classesItems = new ArrayList<>();
        classesItemsIds = new ArrayList<>();
        programIds = new ArrayList<>();

        subMenuTabLayout = view.findViewById(R.id.subMenuTabLayout);

        calendarView = view.findViewById(R.id.calendar_view);
        workoutItemsArrayList = new ArrayList<>();

        YearMonth currentMonth = YearMonth.now();
        // The calendar range is 36 months on each side of the current month, and weeks start on
        // Sunday.
        YearMonth startMonth = currentMonth.minusMonths(36);  // Adjust as needed
        YearMonth endMonth = currentMonth.plusMonths(36);  // Adjust as needed
        DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;  // Adjust as needed
        calendarView.setup(startMonth, endMonth, firstDayOfWeek);

        LocalDate today = LocalDate.now();
        // Starting the selection at today makes today's cell bind with the selected style on first
        // display.
        selectedCalendarDate = today;
        // One row per page, paged horizontal scrolling and no month boundaries make the calendar a
        // strip of consecutive weeks, one week per page.
        calendarView.setInDateStyle(InDateStyle.ALL_MONTHS);
        calendarView.setOutDateStyle(OutDateStyle.END_OF_ROW);
        calendarView.setScrollMode(ScrollMode.PAGED);
        calendarView.setOrientation(RecyclerView.HORIZONTAL);
        calendarView.setMaxRowCount(1);
        calendarView.setHasBoundaries(false);
        calendarView.scrollToDate(today);
        String yearAsStringSelected = String.valueOf(today.getYear());
        // "MMMM" gives the full month name, so the label reads as the month name followed by the
        // year.
        String monthFullNameSelected = DateTimeFormatter.ofPattern("MMMM").format(today);

        dateToolbarTextView.setText(monthFullNameSelected + " " + yearAsStringSelected);

        // create wraps each day cell in a DayViewContainer. bind shows the day number and chooses
        // the style: the selected date gets white text on the selected background, today otherwise
        // gets teal, and all other days get black.
        calendarView.setDayBinder(new DayBinder<DayViewContainer>() {
            @Override
            public DayViewContainer create(View view) {
                return new DayViewContainer(view);
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void bind(DayViewContainer container, CalendarDay day) {
                // Stored so the cell's click handler knows which date it shows.
                container.day = day;
                TextView textView = container.textView;
                if (textView == null) {
                    return;
                } else {
                    textView.setText(String.valueOf(day.getDate().getDayOfMonth()));
                    LocalDate todayDate = LocalDate.now();
                    if (selectedCalendarDate != null) {
                        // Compares the ISO strings of the two LocalDates, which amounts to a
                        // date-equality check.
                        if (day.getDate().toString().equals(selectedCalendarDate.toString())) {
                            textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                            textView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_calendar_selected_day));
                        } else if (day.getDate().equals(todayDate)) {
                            textView.setTextColor(getActivity().getResources().getColor(R.color.teal));
                            // Every branch sets both the color and the background because cells
                            // are recycled and could still carry another date's selection style.
                            textView.setBackground(null); // Remover la selección si no coincide
                        } else {
                            textView.setTextColor(getActivity().getResources().getColor(R.color.black));
                            textView.setBackground(null); // Remover la selección si no coincide
                        }
                    } else {
                        if (day.getDate().equals(todayDate)) {
                            textView.setTextColor(getActivity().getResources().getColor(R.color.teal));
                            textView.setBackground(null); // Remover la selección si no coincide
                        } else {
                            textView.setTextColor(getActivity().getResources().getColor(R.color.black));
                            textView.setBackground(null); // Remover la selección si no coincide
                        }
                    }
                }
            }
        });

        // View.setOnScrollChangeListener needs API 23. Below that, scrolling the strip does not
        // update the toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            calendarView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The label follows the first visible day, so a week that spans two months
                    // shows the earlier month.
                    if (calendarView.findFirstVisibleDay() != null) {
                        LocalDate firstVisibleDay = calendarView.findFirstVisibleDay().getDate();
                        LocalDate lastVisibleDay = calendarView.findLastVisibleDay().getDate();

                        String yearAsString = String.valueOf(firstVisibleDay.getYear());
                        String monthFullName = DateTimeFormatter.ofPattern("MMMM").format(firstVisibleDay);

                        dateToolbarTextView.setText(monthFullName + " " + yearAsString);
                    }
                }
            });
        }
    }

    /**
     * Fits the hero to the screen width minus 16dp and keeps the aspect ratio, capping the height
     * at the screen width. Example: width 1080 with 16dp equal to 48 gives 1032, so an 800x600
     * bitmap becomes 774 high. A 600x1200 bitmap would reach 2064 and is capped at 1080.
     */
    private void adjustImageView(Bitmap bitmap) {
        // adjust image aspect ratio
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float deviceWidth = displayMetrics.widthPixels;
        float newWidth = deviceWidth - CommonUtils.dpToPx(getContext(), 16);
        float newHeight = (newWidth / originalWidth) * originalHeight;

        if(newHeight > deviceWidth){
            newHeight = deviceWidth;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) heroImageView.getLayoutParams();
        // The same height goes to stickyTopView so the list header reserves exactly the hero's
        // height above the sticky bar.
        int heightToUse = params.height = (int) newHeight;
        heroImageView.setLayoutParams(params);
        heroImageView.invalidate();

        heroImageView.setImageBitmap(bitmap);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) stickyTopView.getLayoutParams();
        params2.height = heightToUse;
        stickyTopView.setLayoutParams(params2);
        stickyTopView.invalidate();
    }

    /**
     * Parses month/day/year with a lenient SimpleDateFormat, so unpadded parts parse and
     * out-of-range values roll over. On a parse failure it returns the fragment's creation time
     * rather than null.
     */
    public Date stringToDate(String date) {
        // format date to "MM/dd/yyyy"
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        Date myDate = null;
        try {
            myDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return cal.getTime();
        }

        return myDate;
    }

    /**
     * Uses a local Calendar that shadows the field, so the fallback date stays unchanged.
     * Calendar.add carries across month and year ends, so adding 1 to the last day of a month
     * gives the first day of the next month.
     */
    public Date addDays(Date date, int daysToAdd) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, daysToAdd);
        return cal.getTime();
    }

    /**
     * Day before CLASS_START_DATE, formatted with zero padding.
     */
    private String getYesterdayDateString() {
        SimpleDateFormat sdf  = new SimpleDateFormat("MM/dd/yyyy");
        Date myDate = addDays(stringToDate(CLASS_START_DATE), -1);
        return sdf.format(myDate);
    }

    /**
     * Day after CLASS_START_DATE, formatted with zero padding.
     */
    private String getTomorrowDateString() {
        SimpleDateFormat sdf  = new SimpleDateFormat("MM/dd/yyyy");
        Date myDate = addDays(stringToDate(CLASS_START_DATE), 1);
        return sdf.format(myDate);
    }

    /**
     * Today's date in the zero-padded display pattern.
     */
    public String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(date_format_show);
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Pages the strip back one full week from the first visible day. The selected date and the
     * list stay as they are.
     */
    private void yesterdayButton() {
        LocalDate firstVisibleDay = calendarView.findFirstVisibleDay().getDate();

        if (firstVisibleDay != null) {
            // Mueve la posición a la fecha anterior
            calendarView.smoothScrollToDate(firstVisibleDay.minusDays(7));
        }
    }

    /**
     * Pages the strip forward one full week from the first visible day.
     */
    public void tomorrowButton() {
        LocalDate firstVisibleDay = calendarView.findFirstVisibleDay().getDate();

        if (firstVisibleDay != null) {
            // Mueve la posición a la siguiente fecha
            calendarView.smoothScrollToDate(firstVisibleDay.plusDays(7));
        }
    }

    /**
     * Opens a dialog whose DatePicker starts on the loaded date, while the selectedDate,
     * selectedMonth and selectedYear fields start at today. Any change then reaches one of three
     * identical branches, which set the date, fetch, rebuild the adapter and close the dialog.
     * Example: with today tracked and only the month changed, the day matches and the month
     * differs, so the third branch runs.
     */
    public void openDatePickerDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.datepickerview);
        dialog.setTitle("");
        DatePicker datePicker =  dialog.findViewById(R.id.datePicker1);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(System.currentTimeMillis());
        selectedDate = cal1.get(Calendar.DATE);
        selectedMonth = cal1.get(Calendar.MONTH);
        selectedYear = cal1.get(Calendar.YEAR);
        Calendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(stringToDate(CLASS_START_DATE));

        int year = gregorianCalendar.get(Calendar.YEAR);
        int month = gregorianCalendar.get(Calendar.MONTH);
        int dayOfMonth = gregorianCalendar.get(Calendar.DAY_OF_MONTH);

        datePicker.init(year, month, dayOfMonth, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Runs before the fetch so that selectedCalendarDate is already set when
                // submitRetrieveWorkoutsFromItem writes the toolbar label.
                updateCalendar(year, month, dayOfMonth);
                if(selectedDate == dayOfMonth && selectedMonth == month && selectedYear == year){
                    // today's date
                    CLASS_START_DATE = (month + 1) + "/" + dayOfMonth + "/" + year;
                    submitRetrieveWorkoutsFromItem(true, CLASS_START_DATE);
                    workoutsListAdapter = new WorkoutsListAdapter(getContext(), WorkoutsParallaxFragment.this, CLASS_START_DATE);
                    workoutsListView.setAdapter(workoutsListAdapter);
                    dialog.dismiss();
                } else if (selectedDate != dayOfMonth) {
                    // not today's date, different day
                    CLASS_START_DATE = (month + 1) + "/" + dayOfMonth + "/" + year;
                    submitRetrieveWorkoutsFromItem(true, CLASS_START_DATE);
                    workoutsListAdapter = new WorkoutsListAdapter(getContext(), WorkoutsParallaxFragment.this, CLASS_START_DATE);
                    workoutsListView.setAdapter(workoutsListAdapter);
                    dialog.dismiss();
                } else if (selectedMonth != month || selectedYear != year) {
                    // different month or year
                    CLASS_START_DATE = (month + 1) + "/" + dayOfMonth + "/" + year;
                    submitRetrieveWorkoutsFromItem(true, CLASS_START_DATE);
                    workoutsListAdapter = new WorkoutsListAdapter(getContext(), WorkoutsParallaxFragment.this, CLASS_START_DATE);
                    workoutsListView.setAdapter(workoutsListAdapter);
                    dialog.dismiss();
                }
                // Remembers the values just reported. They only matter while the dialog is open,
                // because every reload closes it.
                selectedDate = dayOfMonth;
                selectedMonth = month;
                selectedYear = year;

            }
        });
        dialog.show();
    }

    /**
     * Highlighted calendar date. It is set to today in initViews, by updateCalendar and by cell
     * clicks, and it is read by the day binder and submitRetrieveWorkoutsFromItem.
     */
    private LocalDate selectedCalendarDate;

    private void updateCalendar(int year, int month, int day) {
        // Converts the picker's 0-based month to LocalDate's 1-based month.
        selectedCalendarDate = LocalDate.of(year, month + 1, day); // Month is 0-based, so add 1
        String yearAsStringSelected = String.valueOf(selectedCalendarDate.getYear());
        String monthFullNameSelected = DateTimeFormatter.ofPattern("MMMM").format(selectedCalendarDate);

        dateToolbarTextView.setText(monthFullNameSelected + " " + yearAsStringSelected);

        // Scroll to the selected date in the calendar
        calendarView.scrollToDate(selectedCalendarDate);

        // Notify the calendar view that the contents have changed
        calendarView.notifyCalendarChanged();
        // notifyCalendarChanged rebinds every cell, which clears the old highlight. The new date
        // is then rebound explicitly as well.
        calendarView.notifyDateChanged(selectedCalendarDate);
    }

    /**
     * Inner class so the click handler can read and write the fragment's selection state, calendar
     * and adapter.
     */
    public class DayViewContainer extends ViewContainer {
        public TextView textView;
        public CalendarDay day; // Will be set when this container is bound.

        public DayViewContainer(View view) {
            super(view);
            // Find the TextView in the layout
            textView = view.findViewById(R.id.dayText);

            // Handle the click event on the day cell
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only select dates that belong to the displayed month.
                    if (day.getOwner() == DayOwner.THIS_MONTH) {
                        // The new date and the previous date are both rebound, so the highlight
                        // moves from one cell to the other.
                        if (selectedCalendarDate != day.getDate()) {
                            LocalDate prevSelectedDate = selectedCalendarDate;
                            selectedCalendarDate = day.getDate();
                            calendarView.notifyDateChanged(day.getDate());
                            if (prevSelectedDate != null) {
                                calendarView.notifyDateChanged(prevSelectedDate);
                            }
                        }
                    }

                    // Update the toolbar and reload the workouts for the selected date
                    int monthValue = selectedCalendarDate.getMonthValue();
                    int dayOfMonthValue = selectedCalendarDate.getDayOfMonth();
                    int yearValue = selectedCalendarDate.getYear();
                    String yearAsStringSelected = String.valueOf(selectedCalendarDate.getYear());
                    String monthFullNameSelected = DateTimeFormatter.ofPattern("MMMM").format(selectedCalendarDate);
                    dateToolbarTextView.setText(monthFullNameSelected + " " + yearAsStringSelected);
                    CLASS_START_DATE = monthValue + "/" + dayOfMonthValue + "/" + yearValue;
                    submitRetrieveWorkoutsFromItem(true, CLASS_START_DATE);
                    workoutsListAdapter = new WorkoutsListAdapter(getContext(), WorkoutsParallaxFragment.this, CLASS_START_DATE);
                    workoutsListView.setAdapter(workoutsListAdapter);
                }
            });
        }
    }

    /**
     * Fetches workouts for CLASS_START_DATE using the event's mid and the location. The reply
     * arrives through the HttpCall callbacks. The mid for the location is stored even when the
     * location is null, in which case no pair matches and an empty string is stored.
     */
    public void submitRetrieveWorkouts(boolean showLoader) {
        if(showLoader) {
            showLoadingDialog();
        }
        WorkoutHttp.retrieveWorkouts(this, CLASS_START_DATE, eventItem.mid, location);

        preferences.setWorkoutItemMidId(getMidByLocation(location));
    }

    /**
     * Same fetch for an explicit date. It also sets the toolbar to the selected date's month and
     * year.
     */
    private void submitRetrieveWorkoutsFromItem(boolean showLoader, String date){
        if(showLoader) {
            showLoadingDialog();
        }

        if (selectedCalendarDate != null) {
            String yearAsString = String.valueOf(selectedCalendarDate.getYear());
            String monthFullName = DateTimeFormatter.ofPattern("MMMM").format(selectedCalendarDate);

            dateToolbarTextView.setText(monthFullName + " " + yearAsString);
        }
        WorkoutHttp.retrieveWorkouts(this, date, eventItem.mid, location);

        preferences.setWorkoutItemMidId(getMidByLocation(location));
    }

    /**
     * Requests the header image under the "WORKOUT_HEADER" key. The URL arrives through
     * onResponseHeaderImage.
     */
    private void submitRetrieveHeaderImage() {
        WorkoutHttp.retrieveHeaderImage(this, "WORKOUT_HEADER", location);
    }

    private void displayListView() {
        workoutsListAdapter.setItems(sectionArrayList);
        workoutsListAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter's sections with the given list and redraws. The list may be null when
     * getSectionByClass finds no match.
     */
    private void displayListViewByClass(ArrayList<Section> sectionArrayList) {
        workoutsListAdapter.setItems(sectionArrayList);
        workoutsListAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the event for a classification id through EventsViewModel and loads its menu image
     * as the hero. When no event matches, the hero is left as it is.
     */
    private void updateHeader(int programId) {
        EventItem item = EventsViewModel.getInstance().getEventItemByProgramId(String.valueOf(programId));
        if (item != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(Uri.parse(item.menuImg))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if(bitmap != null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adjustImageView(bitmap);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * Only the loader is closed, so the list keeps the previous date's content.
     */
    @Override
    public void onFailure() {
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess(ResponseBody response){
        dismissLoadingDialog();
    }

    /**
     * Indexes the last response. Out-of-range indexes throw, as ArrayList.get does.
     */
    public WorkoutItem getWorkoutItemByIndex(int index) {
        return workoutItemsArrayList.get(index);
    }

    /**
     * Redraws the current adapter without changing its items.
     */
    public void refreshList() {
        workoutsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponseDate(ArrayList<WorkoutItem> workoutItems) {
        dismissLoadingDialog();

        // Clears everything first so that a new date's titles are not appended to the previous
        // date's titles.
        classesSpinner.setAdapter(null);
        classesItems.clear();
        classesItemsIds.clear();
        programIds.clear();

        this.workoutItemsArrayList = workoutItems;

        // Enabled programs are comma-separated location:programId pairs. With "L1:5,L2:7" and
        // location "L1", only workouts whose classification id is 5 are added. Titles are added in
        // pair order and then in response order.
        String enabledPrograms = preferences.getProgramsEnabled();
        String[] enabledProgram = enabledPrograms.split(",");

        for (String program : enabledProgram) {
            String[] split = program.split(":");
            if (split[0].equals(location)) {
                for (WorkoutItem item : workoutItems) {
                    String enabled_program_id = split[1];
                    String workout_program_id = item.getCLASSIFICATION_ID() + "";
                    if (enabled_program_id.equals(workout_program_id)) {
                        classesItems.add(item.getTitle());
                        classesItemsIds.add(item.getId());
                        programIds.add(item.getCLASSIFICATION_ID());
                    }
                }
            }
        }

        if(workoutItems.size() > 0){
            // Handles the case where neither a stored default program nor an event classification
            // exists. The early return below skips the closing selection steps as well.
            if(TextUtils.isEmpty(preferences.getDefaultProgram()) && TextUtils.isEmpty(eventItem.classificationId)) {
                if (getActivity() == null) {
                    return;
                }

                Log.d("...........",""+classesItems.size());

                workoutsListView.setVisibility(View.VISIBLE);
                noClassesLinearLayout.setVisibility(View.GONE);

                // Initializing an ArrayAdapter
                TitlesSpinnerAdapter spinnerArrayAdapter = new TitlesSpinnerAdapter(getActivity(), R.layout.spinner_item, classesItems);
                classesSpinner.setAdapter(spinnerArrayAdapter);
                // Each selection updates the hero to that program's event image and shows the
                // sections of the workout whose id is at that position. Exceptions are printed
                // instead of being thrown out of the callback.
                classesSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        try {
                            if(classesItems.size() > position){
                                selectedProgramTitle = classesItems.get(position);

                                if (programIds.size() > position) {
                                    updateHeader(programIds.get(position));
                                }
                                Log.d(",,,,,,,,,,,",""+workoutItems.get(position).getId());
                                displayListViewByClass(getSectionByClass(workoutItems, classesItemsIds.get(position)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parent) {

                    }
                });

                // The event's hqHeaderImg string is matched against the program ids. A match
                // selects that entry and shows its sections.
                boolean found = false;
                for(int i = 0; i < programIds.size(); i++){
                    String program_id = String.valueOf(programIds.get(i));
                    if(program_id.equals(eventItem.hqHeaderImg)){
                        classesSpinner.setSelection(i);
                        found = true;
                        displayListViewByClass(getSectionByClass(workoutItems, classesItemsIds.get(i)));
                        break;
                    }
                }

                if(!found) {
                    // For each workout, the first spinner title equal to its title is selected.
                    // Each later match overrides the earlier one, so the last matching workout
                    // ends up selected.
                    for (WorkoutItem workoutItem : workoutItems) {
                        for(int i = 0; i < classesItems.size(); i++) {
                            Log.d("PROGRAM", workoutItem.getTitle());
                            if(classesItems.get(i).equals(workoutItem.getTitle())){
                                classesSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    // Sections are shown for each workout in turn, so the last workout's sections
                    // are the ones left on screen. For workouts A then B, B's sections remain.
                    for (WorkoutItem workoutItem : workoutItems) {
                        displayListViewByClass(workoutItem.getSection());
                    }
                }
            } else {
                workoutsListView.setVisibility(View.VISIBLE);
                noClassesLinearLayout.setVisibility(View.GONE);

                // Initializing an ArrayAdapter
                TitlesSpinnerAdapter spinnerArrayAdapter = new TitlesSpinnerAdapter(getActivity(), R.layout.spinner_item, classesItems);
                classesSpinner.setAdapter(spinnerArrayAdapter);
                // Same behavior as the other listener, except that the classesItemsIds bounds
                // check guards both the header update and the section display.
                classesSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        selectedProgramTitle = classesItems.get(position);
                        if(classesItemsIds.size() > position) {
                            if (programIds.size() > position) {
                                updateHeader(programIds.get(position));
                            }
                            displayListViewByClass(getSectionByClass(workoutItems, classesItemsIds.get(position)));
                        }
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parent) {

                    }
                });

                // The event's classification takes priority. The first workout with that
                // classification selects its spinner title and hero, and then every workout with
                // that classification has its sections displayed, with the last one staying on
                // screen.
                if(!TextUtils.isEmpty(eventItem.classificationId)) {
                    for (WorkoutItem workoutItem : workoutItems) {
                        if (eventItem.classificationId.equals(workoutItem.getCLASSIFICATION_ID() + "")) {
                            for(int i = 0; i < classesItems.size(); i++) {
                                Log.d("PROGRAM", workoutItem.getTitle());
                                if(classesItems.get(i).equals(workoutItem.getTitle())){
                                    classesSpinner.setSelection(i);
                                    if (programIds.size() > i) {
                                        updateHeader(programIds.get(i));
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    for (WorkoutItem workoutItem : workoutItems) {
                        String class_id = workoutItem.getCLASSIFICATION_ID() + "";
                        if (class_id.equals(eventItem.classificationId)) {
                            Log.d("IF", "IF");
                            displayListViewByClass(workoutItem.getSection());
                        }
                    }
                } else if(!TextUtils.isEmpty(preferences.getDefaultProgram())) {
                    for (WorkoutItem workoutItem : workoutItems) {
                        // The default program is stored as location:programId, and index 1 is the
                        // id that gets matched.
                        String classId = preferences.getDefaultProgram().split(":")[1];
                        if (classId.equals(workoutItem.getCLASSIFICATION_ID() + "")) {
                            for(int i = 0; i < classesItems.size(); i++) {
                                Log.d("PROGRAM", workoutItem.getTitle());
                                if(classesItems.get(i).equals(workoutItem.getTitle())){
                                    classesSpinner.setSelection(i);
                                    if (programIds.size() > i) {
                                        updateHeader(programIds.get(i));
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    String classId = preferences.getDefaultProgram().split(":")[1];
                    for (WorkoutItem workoutItem : workoutItems) {
                        String class_id = workoutItem.getCLASSIFICATION_ID() + "";
                        if (class_id.equals(classId)) {
                            Log.d("IF", "IF");
                            displayListViewByClass(workoutItem.getSection());
                        }
                    }
                }
            }
        } else {
            // Both the list and the no-classes layout are hidden. Because the lists were just
            // cleared and there were no workouts to add, the placeholder title is always the only
            // spinner entry here.
            workoutsListView.setVisibility(View.GONE);
            noClassesLinearLayout.setVisibility(View.GONE);

            if (classesItems.size() == 0) {
                classesItems.add("No Workouts for this Day");
            }

            // The adapter needs the activity context, so a detached fragment stops here.
            if (getActivity() == null) {
                return;
            }

            TitlesSpinnerAdapter spinnerArrayAdapter = new TitlesSpinnerAdapter(getActivity(), R.layout.spinner_item, classesItems);
            classesSpinner.setAdapter(spinnerArrayAdapter);
        }

        // These run after the branches above, so they override any selection made there. The
        // stored default program name wins over the event or default-program choice, and the title
        // the user last picked (selectedProgramTitle) wins over both.
        setDefaultProgramIfExists();
        if(selectedProgramTitle.length() > 0){
            Log.d("............","preferences.getWorkoutItemId()");
            setSpinnerSelection();
        }

        // Redraws with whatever sections the branches above set.
        workoutsListAdapter.notifyDataSetChanged();

        hideKeyboard();
    }

    @Override
    public void onResponseHeaderImage(String url){

        // Loads the URL straight into the hero with the logo as placeholder. adjustImageView does
        // not run, so the hero and spacer heights stay as they were.
        Glide.with(getActivity())
                .load(Uri.parse(url))
                .placeholder(R.drawable.logo)
                .into(heroImageView);
    }

    /**
     * Configura el spinner si viene la propiedad en el response para setear el default
     */
    private void setDefaultProgramIfExists(){
        // Compares the stored default program name with every spinner title. If several titles
        // match, the last one is selected. A name that matches none leaves the selection
        // unchanged.
        UserPreferences instance = UserPreferences.getInstance();
        String defaultProgram = instance.getDefaultProgramName();
        for (int i = 0; i < classesItems.size(); i++) {
            if(defaultProgram.equals(classesItems.get(i))){
                classesSpinner.setSelection(i);
            }
        }
    }

    /**
     * Configura el spinner para setear la ultima posicion visitada.
     */
    private void setSpinnerSelection(){
        // Re-selects the user's last title with animation. If titles repeat, the last match wins.
        for (int i = 0; i < classesItems.size(); i++) {
            if(classesItems.get(i).equals(selectedProgramTitle)){
                classesSpinner.setSelection(i, true);
            }
        }
    }

    /**
     * Styles both the closed spinner view and its drop-down rows the same way: the bundled font,
     * 14sp text, and start-aligned, vertically centered text.
     */
    private static class TitlesSpinnerAdapter extends ArrayAdapter<String> {

        /**
         * Field initializers run after the super constructor, so getContext() already returns the
         * context here. One Typeface is created for each adapter, which means one per response.
         */
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir.ttc");

        private TitlesSpinnerAdapter(Context context,
                                     int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because an ArrayAdapter built with only a layout resource requires
            // that layout's root to be a TextView.
            TextView textView = (TextView) super.getView(position, convertView, parent);
            textView.setTypeface(font);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            return textView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            textView.setTypeface(font);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            return textView;
        }
    }

    /**
     * Runs after onViewCreated, so getView() already returns the inflated view whose window token
     * is used to hide the keyboard.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( getView().getWindowToken(), 0);
    }

    /**
     * Sets the whole activity window's soft-input mode to always hidden, not just this fragment's
     * views.
     */
    private void hideKeyboard() {
        if ( getActivity() != null && getActivity().getWindow() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Linear search by workout id. The first match's sections are returned, and null is returned
     * when nothing matches.
     */
    private ArrayList<Section> getSectionByClass(List<WorkoutItem> workoutItems, Integer workoutId) {

        for (int i = 0; i < workoutItems.size(); i++) {
            if(workoutItems.get(i).getId() == workoutId) {
                return workoutItems.get(i).getSection();
            }
        }

        return null;
    }

    /**
     * Reads the sub-menu JSON array from preferences, and an empty string hides the tab bar. Each
     * object needs id, name, url and has_parameters. A missing key throws JSONException, which
     * stops the loop but keeps the tabs already added.
     */
    private void configureTabMenuBar(){
        try {
            Log.d(".............","...............");
            Log.d(".............",UserPreferences.getInstance().getWorkoutsSubMenu());
            Log.d(".............","...............");

            if(UserPreferences.getInstance().getWorkoutsSubMenu().length() <= 0) {
                subMenuTabLayout.setVisibility(View.GONE);
            } else {
                subMenuTabLayout.setVisibility(View.VISIBLE);
                JSONArray jsonArray = new JSONArray(UserPreferences.getInstance().getWorkoutsSubMenu());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject subMenuJsonObject = (JSONObject) jsonArray.get(i);
                    ClassesSubMenu classesSubMenu = new ClassesSubMenu();
                    classesSubMenu.setId(subMenuJsonObject.getString("id"));
                    classesSubMenu.setName(subMenuJsonObject.getString("name"));
                    classesSubMenu.setUrl(subMenuJsonObject.getString("url"));
                    classesSubMenu.setHas_parameters(subMenuJsonObject.getString("has_parameters"));
                    classesSubMenuArrayList.add(classesSubMenu);
                    if(i == 0) {
                        // Only the first tab is added as selected. The listener is attached after
                        // all tabs exist, so this initial selection does not launch anything.
                        subMenuTabLayout.addTab(subMenuTabLayout.newTab().setText(classesSubMenu.getName()), true);
                    } else {
                        subMenuTabLayout.addTab(subMenuTabLayout.newTab().setText(classesSubMenu.getName()), false);
                    }
                }

                subMenuTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        subClassesItemsIntent(classesSubMenuArrayList.get(tab.getPosition()));
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // Reselecting also opens the page, so the already-selected first tab can
                        // still be opened by tapping it.
                        subClassesItemsIntent(classesSubMenuArrayList.get(tab.getPosition()));
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get mid from location name
     * @param locationName location name
     * @return mid value
     */
    private String getMidByLocation(String locationName){
        // The stored mid is comma-separated location:mid pairs. For "L1:10,L2:20", the location
        // "L2" gives "20". If a location appears twice, the later pair wins, and no match gives an
        // empty string.
        UserPreferences userPreferences = UserPreferences.getInstance();
        String mid = userPreferences.getMid();
        String[] split = mid.split(",");
        String mid_location = "";
        for (String pair : split) {
            String[] parts = pair.split(":");
            if (parts[0].equals(locationName)) {
                mid_location = parts[1];
            }
        }

        return mid_location;
    }

    /**
     * Edits the existing layout params in place. The top margin comes from the argument, the
     * bottom margin is fixed at 140 pixels, and the sides are zero.
     */
    private void setMarginListView(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) workoutsListView.getLayoutParams();
        params.setMargins(0, margin, 0, 140);
    }

    /**
     * Same margin change applied to the no-classes layout.
     */
    private void setMarginNoClasses(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) noClassesLinearLayout.getLayoutParams();
        params.setMargins(0, margin, 0, 140);
    }

    /**
     * Opens ActivityWebViewDialog with the tab entry's name, URL, id and parameter flag, plus the
     * location and its mid, using request code 123.
     */
    private void subClassesItemsIntent(ClassesSubMenu classesSubMenu){
        Intent intent = new Intent(getContext(), ActivityWebViewDialog.class);
        intent.putExtra("name", classesSubMenu.getName());
        intent.putExtra("url", classesSubMenu.getUrl());
        intent.putExtra("id", classesSubMenu.getId());
        intent.putExtra("has_parameters", classesSubMenu.getHas_parameters());
        intent.putExtra("location", location);
        intent.putExtra("mid", getMidByLocation(location));
        startActivityForResult(intent, 123, null);
    }

    /**
     * Sets a pixel height and reapplies the params so the view is laid out again at that height.
     */
    public void setHeightView(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
