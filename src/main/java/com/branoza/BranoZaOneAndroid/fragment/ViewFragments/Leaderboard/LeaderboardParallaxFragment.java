/*
 * Drives a screen with several sections: a leaderboard of daily results with a week-strip calendar
 * and a gender filter, a searchable benchmark list, and a workouts section. Which sections exist
 * comes from a JSON sub-menu kept in user preferences, and each section is one tab. Tabs set
 * currentViewType, and switchViewType reads it to show the matching controls and list and to start
 * a load. Two view models report back through the ViewModelListener callbacks; those callbacks
 * fill the list adapters and the header image. One hero image and one sticky control bar are
 * shared by two ListViews, and each list's scroll listener moves them in a parallax pattern.
 */
package com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Leaderboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activityDialog.ActivityWebViewDialog;
import com.branoza.BranoZaOneAndroid.adapter.BenchmarkListAdapter;
import com.branoza.BranoZaOneAndroid.adapter.LeaderboardListAdapter;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.model.Views.Benchmark.Benchmark;
import com.branoza.BranoZaOneAndroid.model.Views.Leaderboard.Leaderboard;
import com.branoza.BranoZaOneAndroid.model.Views.Leaderboard.LeaderboardListItem;
import com.branoza.BranoZaOneAndroid.model.Views.Leaderboard.ResultsLeaderboard;
import com.branoza.BranoZaOneAndroid.model.Views.Leaderboard.adapters.LeaderboardSpinnerAdapter;
import com.branoza.BranoZaOneAndroid.model.leaderboard_submenu.LeaderboardSubMenu;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.view.ui.BTOSearchView;
import com.branoza.BranoZaOneAndroid.viewmodel.ViewFragments.Benchmark.BenchmarkViewModel;
import com.branoza.BranoZaOneAndroid.viewmodel.ViewFragments.Leaderboard.TrakingLeaderboardViewModel;
import com.branoza.BranoZaOneAndroid.viewmodel.ViewModelListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Most state is shared through fields rather than parameters. currentViewType decides which branch
 * every display, load and header method takes. CLASS_START_DATE is the date filter text that
 * loadItems copies into the leaderboard view model.
 */
public class LeaderboardParallaxFragment extends RootFragment implements ViewModelListener {

    private UserPreferences preferences = UserPreferences.getInstance();
    private EventItem eventItem;
    private String location;

    private LinearLayout stickyView;
    private Space stickyViewSpacer;
    private Space stickyTopView;
    private Space stickyBenchmarkViewSpacer;
    private Space stickyBenchmarkTopView;
    private ListView classesListView;
    private ExpandableListView benchmarkListView;
    private LeaderboardListAdapter leaderboardListAdapter;
    private List<LeaderboardListItem> leaderboardListItems = new ArrayList<>();
    private BenchmarkListAdapter benchmarkListAdapter;
    private TextView noClassesTextView;
    private LinearLayout noClassesLinearLayout;
    private Button male_button;
    private Button female_button;
    /**
     * Today's date, taken once when the fragment object is built; month, day and year below are
     * read from it at the same moment.
     */
    public final Calendar c = Calendar.getInstance();
    final int month = c.get(Calendar.MONTH);
    final int day = c.get(Calendar.DAY_OF_MONTH);
    final int year = c.get(Calendar.YEAR);
    /**
     * Separate calendar, also fixed at construction; stringToDate returns its time when a string
     * does not parse.
     */
    private Calendar cal = Calendar.getInstance();
    private static final String zero = "0";
    private static final String slash = "/";
    public static final String date_format_show = "MM/dd/yyyy";
    private Spinner classesSpinner;
    private ArrayList<String> classesItems;
    private TrakingLeaderboardViewModel vmLeaderboard;
    private BenchmarkViewModel vmBenchmark;
    private LinearLayout calendarLayer;
    private LinearLayout menuLayer;
    private LinearLayout sexLayer;
    private BTOSearchView searchView;
    private CalendarView calendarView;
    private ImageView heroImageView;
    private ImageButton chooseDateImageButton;
    private ImageView yesterdayImageButton;
    private ImageView tomorrowImageButton;
    private TextView dateToolbarTextView;
    /**
     * The leaderboard and workouts sections each keep their own selected day, so switching tabs
     * restores the right highlight and filter date.
     */
    private LocalDate selectedLeaderboardCalendarDate;
    private LocalDate selectedWorkoutCalendarDate;
    private TabLayout subMenuTabLayout;
    /**
     * Day, month and year of the last date handled by the picker dialog; openDatePickerDialog
     * compares new picks against these to decide whether to reload.
     */
    private int selectedDate, selectedMonth, selectedYear;

    private String leaderboardHeaderUrl;
    private String benchmarkHeaderUrl;
    private String workoutsHeaderUrl;

    /**
     * Date filter as month/day/year without zero padding, e.g. month 3 and day 5 give "3/5/"
     * followed by the year; stringToDate reads it back with the MM/dd/yyyy pattern.
     */
    private String CLASS_START_DATE = "";

    private List<Leaderboard> leaderboards = new ArrayList<>();
    private List<Benchmark> benchmarks = new ArrayList<>();
    private List<ResultsLeaderboard> leaderboardResultIList = new ArrayList<>();
    /**
     * Group index of the one expanded benchmark group, or -1 while none has been expanded.
     */
    private int lastPosition = -1;
    /**
     * Starts as Leaderboard; configureTabLayout replaces it with the type of the first sub-menu
     * entry.
     */
    private ViewType currentViewType = ViewType.Leaderboard;
    /**
     * Holds one entry per tab, in the order the tabs were added, so a tab position indexes
     * straight into it.
     */
    private ArrayList<LeaderboardSubMenu> classesSubMenuArrayList = new ArrayList<>();
    private boolean isFemaleSelected = false;

    private LeaderboardSubMenu selectedSubMenu;
    public static final String BUNDLE_EVENT = "com.branoza.BranoZaOneAndroid.fragment.EventDetailsFragment_EVENT";
    public static final String BUNDLE_LOCATION = "com.branoza.BranoZaOneAndroid.fragment.EventDetailsFragment_LOCATION";

    /**
     * Live typing is ignored; only submitted text reaches the benchmark view model.
     */
    BTOSearchView.BTOSearchViewListener searchListener = new BTOSearchView.BTOSearchViewListener() {
        @Override
        public void onSearchTextChanged(String newText) {
            // Nothing
        }

        @Override
        public void onSearchTextReturned(String text) {
            // Submitting an empty query clears the benchmark filter instead of searching for empty
            // text.
            if (text.isEmpty()) {
                vmBenchmark.cancelSearch();
            } else {
                vmBenchmark.searchBy(text);
            }

            // Runs after either branch, so the keyboard closes on every submit.
            hideKeyboard();
        }
    };

    /**
     * Each sub-menu name is mapped to one of these values by getViewType; None covers any name
     * that is not recognised, and for it only the controls are hidden and no list is loaded.
     */
    enum ViewType {
        Leaderboard,
        Benchmarks,
        Workouts,
        None
    }

    /**
     * With this factory no arguments are set, so eventItem and location stay null; a null location
     * matches no entry in getMidByLocation.
     */
    public static LeaderboardParallaxFragment newInstance() {
        return new LeaderboardParallaxFragment();
    }

    /**
     * Both values go into the argument bundle under the two BUNDLE keys and are read back in
     * onViewCreated.
     */
    public static LeaderboardParallaxFragment newInstance(EventItem eventItem, String location) {
        LeaderboardParallaxFragment fragment = new LeaderboardParallaxFragment();
        Bundle extras = new Bundle(2);
        extras.putParcelable(BUNDLE_EVENT, eventItem);
        extras.putString(BUNDLE_LOCATION, location);
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    protected int getFragmentViewResId() {
        return R.layout.fragment_leaderboard_parallax;
    }

    @Override
    public void onLoadFailure() {
        // The view model may call back off the main thread, so closing the loading dialog is
        // posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onLoadSuccess() {
        // Runs on the UI thread and renders the section that is current when it runs, which may
        // differ from the one that started the load if the tab changed meanwhile.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                switch (currentViewType) {
                    case Leaderboard:
                        displayLeadboard();
                        break;
                    case Benchmarks:
                        displayBenchmark();
                        break;
                    case Workouts:
                        displayWorkout();
                        break;
                    case None:
                        break;
                }
            }
        });
    }

    @Override
    public void onLoadDataSuccess(String headerUrl) {
        // Caches the URL in the slot for the current section so getHeaderImage can show it again
        // later without asking the view model; None caches nothing.
        switch (currentViewType) {
            case Leaderboard:
                leaderboardHeaderUrl = headerUrl;
                break;
            case Benchmarks:
                benchmarkHeaderUrl = headerUrl;
                break;
            case Workouts:
                workoutsHeaderUrl = headerUrl;
                break;
        }

        // setHeaderImage posts to the UI thread itself, so this callback may arrive on any thread.
        setHeaderImage(headerUrl);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.onCreate(savedInstanceState);

        // Arguments are present only when the two-argument newInstance built the fragment.
        if (getArguments() != null) {
            eventItem = getArguments().getParcelable(BUNDLE_EVENT);
            location = getArguments().getString(BUNDLE_LOCATION);
        }

        // Both view models get this fragment as their listener, so each of their results arrives
        // through onLoadSuccess, onLoadFailure or onLoadDataSuccess.
        vmLeaderboard = TrakingLeaderboardViewModel.onCreate(getActivity(), this);
        vmBenchmark = BenchmarkViewModel.onCreate(getActivity(), this);

        // Views must be bound before the adapters and listeners below use them. The MM/dd/yyyy
        // text written next replaces the month-year title that initViews put in the toolbar.
        initViews(view);

        //Set today's date
        dateToolbarTextView.setText(getCurrentDate());

        leaderboardListAdapter = new LeaderboardListAdapter(getActivity(), this);
        classesListView.setAdapter(leaderboardListAdapter);

        benchmarkListAdapter = new BenchmarkListAdapter(getActivity());
        benchmarkListView.setAdapter(benchmarkListAdapter);


        // Keeps at most one benchmark group open: expanding a new group collapses the one recorded
        // in lastPosition. Re-expanding the same group leaves it open.
        benchmarkListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastPosition != -1
                        && groupPosition != lastPosition) {
                    benchmarkListView.collapseGroup(lastPosition);
                }
                lastPosition = groupPosition;
            }
        });

        chooseDateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePickerDialog();
            }
        });

        dateToolbarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePickerDialog();
            }
        });

        // These arrows move the calendar strip by one week, not one day; see yesterdayButton and
        // tomorrowButton.
        yesterdayImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                yesterdayButton();
            }
        });

        tomorrowImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                tomorrowButton();
            }
        });

        searchView.setOnBTOSearchViewListener(searchListener);

        // Must run before switchViewType, because it sets currentViewType and fills
        // classesSubMenuArrayList, and switchViewType loads data only when that list is non-empty.
        configureTabLayout();

        switchViewType();
    }

    /**
     * Binds every view, wires the gender buttons and the parallax scroll listeners, and sets up
     * the calendar strip. onViewCreated calls it before using any of these fields.
     */
    public void initViews(View view) {
        calendarLayer = view.findViewById(R.id.calendarLayer);
        menuLayer = view.findViewById(R.id.menuLayer);
        sexLayer = view.findViewById(R.id.sexLayer);
        searchView = view.findViewById(R.id.searchBar);
        calendarView = view.findViewById(R.id.calendar_view);
        chooseDateImageButton = view.findViewById(R.id.chooseDateImageButton);
        dateToolbarTextView = view.findViewById(R.id.dateToolbarTextView);
        noClassesTextView = view.findViewById(R.id.noClassesTextView);
        yesterdayImageButton = view.findViewById(R.id.yesterdayImageButton);
        tomorrowImageButton = view.findViewById(R.id.tomorrowImageButton);
        noClassesLinearLayout = view.findViewById(R.id.noClassesLinearLayout);

        classesListView = view.findViewById(R.id.classesListView);
        heroImageView = view.findViewById(R.id.heroImageView);
        stickyView = view.findViewById(R.id.stickyView);

        male_button = view.findViewById(R.id.maleButton);
        female_button = view.findViewById(R.id.femaleButton);

        // Male is the initial choice, which matches isFemaleSelected starting as false.
        activateButton(male_button);
        deactivateButton(female_button);
        // Each gender button swaps the two colours, records the choice and reloads with a loading
        // dialog; the flag reaches the view model only through loadItems.
        male_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateButton(male_button);
                deactivateButton(female_button);
                isFemaleSelected = false;
                displayListViewByGender();
            }
        });
        female_button.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                deactivateButton(male_button);
                activateButton(female_button);
                isFemaleSelected = true;
                displayListViewByGender();
            }
        });

        classesSpinner = view.findViewById(R.id.classesSpinner);
        classesItems = new ArrayList<>();

        subMenuTabLayout = view.findViewById(R.id.subMenuTabLayout);

        benchmarkListView = view.findViewById(R.id.benchmarkListView);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each list gets an inflated header holding two spacers. The top margin view is sized to
        // the hero image in adjustImageView, and the placeholder is sized to the sticky controls
        // in displayLeadboard or displayBenchmark, so rows start below both.
        View viewListHeader = inflater.inflate(R.layout.list_header, null);

        stickyViewSpacer = viewListHeader.findViewById(R.id.stickyViewPlaceholder);
        stickyTopView = viewListHeader.findViewById(R.id.stickyViewTopMarginView);
        classesListView.addHeaderView(viewListHeader);


        View viewBenchmarkListHeader = inflater.inflate(R.layout.list_benchmark_header, null);

        stickyBenchmarkViewSpacer = viewBenchmarkListHeader.findViewById(R.id.stickyViewPlaceholder);
        stickyBenchmarkTopView = viewBenchmarkListHeader.findViewById(R.id.stickyViewTopMarginView);
        benchmarkListView.addHeaderView(viewBenchmarkListHeader);

        // Parallax for the leaderboard list. firstChild.getTop() is zero or negative as the header
        // scrolls up. The sticky bar follows the header placeholder and then pins at the top. For
        // example, a placeholder at 600 with topY -200 puts the bar at 400; with topY -700 the bar
        // stays at 0. The hero moves by half of topY, -100 and -350 here.
        classesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The two lists share stickyView and heroImageView, so the hidden list must not
                // move them.
                if (classesListView.getVisibility() == View.GONE) {
                    return;
                }

                // Once the header row has scrolled out of the list, both views keep the last
                // position set here.
                if (classesListView.getFirstVisiblePosition() == 0) {
                    View firstChild = classesListView.getChildAt(0);
                    int topY = 0;
                    if (firstChild != null) {
                        topY = firstChild.getTop();
                    }

                    int heroTopY = stickyViewSpacer.getTop();
                    stickyView.setY(Math.max(0, heroTopY + topY));

                    // Set the image to scroll half of the amount that of ListView
                    heroImageView.setY(topY * 0.5f);
                }
            }
        });

        // Same parallax as the leaderboard list, measured against the benchmark header's
        // placeholder instead.
        benchmarkListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (benchmarkListView.getVisibility() == View.GONE) {
                    return;
                }

                if (benchmarkListView.getFirstVisiblePosition() == 0) {
                    View firstChild = benchmarkListView.getChildAt(0);
                    int topY = 0;
                    if (firstChild != null) {
                        topY = firstChild.getTop();
                    }

                    int heroTopY = stickyBenchmarkViewSpacer.getTop();
                    stickyView.setY(Math.max(0, heroTopY + topY));

                    // Set the image to scroll half of the amount that of ListView
                    heroImageView.setY(topY * 0.5f);
                }
            }
        });

        // The strip covers 36 months either side of the current month. With one row, paged
        // horizontal scrolling and no boundaries, it shows one week per page starting on Sunday.
        final YearMonth currentMonth = YearMonth.now();
        final YearMonth firstMonth = currentMonth.minusMonths(36);
        final YearMonth lastMonth = currentMonth.plusMonths(36);
        calendarView.setup(firstMonth, lastMonth, DayOfWeek.SUNDAY);
        LocalDate date = LocalDate.now();
        // Both sections start on today, so the binder highlights today and switchViewType can
        // build CLASS_START_DATE from it.
        selectedLeaderboardCalendarDate = date;
        selectedWorkoutCalendarDate = date;
        calendarView.setInDateStyle(InDateStyle.ALL_MONTHS);
        calendarView.setOutDateStyle(OutDateStyle.END_OF_ROW);
        calendarView.setScrollMode(ScrollMode.PAGED);
        calendarView.setOrientation(CalendarView.HORIZONTAL);
        calendarView.setMaxRowCount(1);
        calendarView.setHasBoundaries(false);
        calendarView.scrollToDate(date);

        String yearTitle = String.valueOf(date.getYear());
        String monthTitle = DateTimeFormatter.ofPattern("MMMM")
                .format(date);
        dateToolbarTextView.setText(monthTitle + " " + yearTitle);

        // The binder creates and fills each day cell. It reads the selected date of the current
        // section, so the calendar must be told to redraw after the selection or the section
        // changes.
        calendarView.setDayBinder(new DayBinder<DayViewContainer>() {
            @NonNull
            @Override
            public DayViewContainer create(@NonNull View view) {
                return new DayViewContainer(view);
            }

            @Override
            public void bind(@NonNull DayViewContainer container, CalendarDay day) {
                container.day = day;
                TextView textView = container.textView;
                if (textView == null) {
                    return;
                }

                textView.setText(String.valueOf(day.getDate().getDayOfMonth()));

                LocalDate today = LocalDate.now();
                LocalDate tempDate = selectedLeaderboardCalendarDate;
                if (currentViewType == ViewType.Workouts) {
                    tempDate = selectedWorkoutCalendarDate;
                }

                // The selected day takes priority over today's teal style; here days are compared
                // through their ISO text form.
                if (tempDate != null && (day.getDate().toString().equals(tempDate.toString()))) {
                    textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    textView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_calendar_selected_day));
                } else if (day.getDate().equals(today)) {
                    textView.setTextColor(getActivity().getResources().getColor(R.color.teal));
                    textView.setBackground(null);
                } else {
                    textView.setTextColor(getActivity().getResources().getColor(R.color.black));

                    textView.setBackground(null);
                }
            }
        });

        // View.OnScrollChangeListener exists only from API 23, so on older devices the toolbar
        // keeps the title set elsewhere while the strip scrolls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            calendarView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The toolbar shows the month and year of the first visible day. A week that
                    // crosses two months is therefore titled by the earlier month.
                    if (calendarView.findFirstVisibleDay() != null) {
                        LocalDate firstVisibleDay = calendarView.findFirstVisibleDay().getDate();
                        LocalDate lastVisibleDay = calendarView.findLastVisibleDay().getDate();

                        String yearTitle = String.valueOf(firstVisibleDay.getYear());
                        String monthTitle = DateTimeFormatter.ofPattern("MMMM")
                                .format(firstVisibleDay);
                        dateToolbarTextView.setText(monthTitle + " " + yearTitle);
                    }
                }
            });
        }
    }

    /**
     * Active style: teal background with white text. deactivateButton uses grey with white text,
     * so only the background colour tells the two states apart.
     */
    public void activateButton(Button bt) {
        bt.setBackgroundColor(getContext().getResources().getColor(R.color.teal));
        bt.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    public void deactivateButton(Button bt) {
        bt.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
        bt.setTextColor(getContext().getResources().getColor(R.color.white));
    }


    /**
     * Parses MM/dd/yyyy with a new formatter on each call. On a parse failure it logs the error
     * and returns the construction-time time held in cal, so callers always get a non-null Date.
     */
    public Date stringToDate(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                date_format_show);
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return cal.getTime();
        }

        return date;
    }

    /**
     * A local Calendar does the arithmetic, so month and year rollovers are handled; for example,
     * adding 1 to the last day of a month gives the first day of the next.
     */
    public Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);

        return cal.getTime();
    }

    /**
     * Both helpers step one day from CLASS_START_DATE and format the result as MM/dd/yyyy.
     */
    private String getYesterdayDateString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(date_format_show);
        return dateFormat.format(addDays(stringToDate(CLASS_START_DATE), -1));
    }

    private String getTomorrowDateString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(date_format_show);
        return dateFormat.format(addDays(stringToDate(CLASS_START_DATE), 1));
    }

    /**
     * Today's date as MM/dd/yyyy; onViewCreated uses it for the initial toolbar text.
     */
    public String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(date_format_show);
        Calendar cal = Calendar.getInstance();

        return dateFormat.format(cal.getTime());
    }

    /**
     * Scrolls back one full week from the first visible day rather than changing the selected
     * date, so no data is reloaded.
     */
    private void yesterdayButton() {
        LocalDate startDate = calendarView.findFirstVisibleDay().getDate();
        if (startDate != null) {
            calendarView.smoothScrollToDate(startDate.minusDays(7));
        }
    }

    /**
     * Forward counterpart of yesterdayButton: moves the strip one week ahead and leaves the
     * selection unchanged.
     */
    public void tomorrowButton() {
        LocalDate startDate = calendarView.findFirstVisibleDay().getDate();
        if (startDate != null) {
            calendarView.smoothScrollToDate(startDate.plusDays(7));
        }
    }

    /**
     * Shows a DatePicker in a dialog, starting on the CLASS_START_DATE date or on cal's date if
     * that text does not parse. Each change updates the calendar strip, and most changes also set
     * the filter, reload and close the dialog.
     */
    public void openDatePickerDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.datepickerview);
        dialog.setTitle("");
        final DatePicker datePicker = dialog
                .findViewById(R.id.datePicker1);

        // The comparison values start at today, not at the date the picker opens on.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        selectedDate = now.get(Calendar.DAY_OF_MONTH);
        selectedMonth = now.get(Calendar.MONTH);
        selectedYear = now.get(Calendar.YEAR);

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(stringToDate(CLASS_START_DATE));
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                        // Runs before the checks, so the calendar strip follows every change even
                        // when the dialog stays open.
                        updateCalendar(year, monthOfYear, dayOfMonth);

                        // Three cases reload and close: the pick equals the stored date, the day
                        // differs, or the month differs. When only the year differs, the dialog
                        // stays open and nothing loads, but the stored values below still update,
                        // so a next change in day or month will reload.
                        if ((selectedDate == dayOfMonth) && (selectedMonth == monthOfYear) && (selectedYear == year)) {
                            // DatePicker months are zero-based, hence the +1: monthOfYear 0 with
                            // day 5 gives text starting "1/5/".
                            CLASS_START_DATE = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;

                            loadItems(true, true);
                            dialog.dismiss();

                        } else if (selectedDate != dayOfMonth) {
                            CLASS_START_DATE = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;

                            loadItems(true, true);
                            dialog.dismiss();

                        } else if (selectedMonth != monthOfYear) {
                            CLASS_START_DATE = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;

                            loadItems(true, true);
                            dialog.dismiss();
                        }

                        // Stored after every change, whichever branch ran.
                        selectedDate = dayOfMonth;
                        selectedMonth = monthOfYear;
                        selectedYear = year;
                    }
                });
        dialog.show();
    }

    /**
     * When a date is picked in the date picker dialog, we update calendar view selected date
     *
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    private void updateCalendar(int year, int monthOfYear, int dayOfMonth) {
        // Converts the zero-based picker month to the 1-based month LocalDate expects; monthOfYear
        // 11 becomes month 12.
        LocalDate date = LocalDate.of(year, monthOfYear + 1, dayOfMonth);

        String yearTitle = String.valueOf(date.getYear());
        String monthTitle = DateTimeFormatter.ofPattern("MMMM")
                .format(date);
        dateToolbarTextView.setText(monthTitle + " " + yearTitle);

        calendarView.scrollToDate(date);

        //refresh calendar
        calendarView.notifyCalendarChanged();
        calendarView.notifyDateChanged(date);

        // Stored into the current section's slot; any section other than Workouts writes the
        // leaderboard date.
        if (currentViewType == ViewType.Workouts) {
            selectedWorkoutCalendarDate = date;
        } else {
            selectedLeaderboardCalendarDate = date;
        }
    }

    /**
     * Copies the current filters into the view model of the current section and starts a load.
     * newData selects reloadData over loadData. Results come back through onLoadSuccess, which
     * also closes the dialog shown here. Workouts and None start nothing and show no dialog.
     */
    private void loadItems(boolean showLoading, boolean newData) {
        switch (currentViewType) {
            case Leaderboard:
                if (showLoading) {
                    showLoadingDialog();
                }

                vmLeaderboard.isFemale = isFemaleSelected;
                vmLeaderboard.CLASS_START_DATE = CLASS_START_DATE;
                vmLeaderboard.location = location;
                // The mid value is looked up on every load from the stored location pairs rather
                // than cached.
                vmLeaderboard.mid = getMidByLocation(location);

                if (newData) {
                    vmLeaderboard.reloadData();
                } else {
                    vmLeaderboard.loadData();
                }
                break;
            case Benchmarks:
                if (showLoading) {
                    showLoadingDialog();
                }

                vmBenchmark.location = location;
                vmBenchmark.mid = getMidByLocation(location);

                if (newData) {
                    vmBenchmark.reloadData();
                } else {
                    vmBenchmark.loadData();
                }
                break;
            case Workouts:
                break;
            default:
                break;
        }
    }

    /**
     * Renders leaderboard data after a successful load. It sizes the header placeholder to the
     * controls above the list, shows the list or the empty state, and rebuilds the section spinner
     * from the view model's sections.
     */
    private void displayLeadboard() {
        leaderboards = vmLeaderboard.leaderboards;

        stickyView.invalidate();
        stickyView.requestLayout();

        int calendarLayerHeight = calendarLayer.getHeight();
        int menuLayerHeight = menuLayer.getHeight();
        int sexLayerHeight = sexLayer.getHeight();
        int tabhHeight = subMenuTabLayout.getHeight();

        // The placeholder must be as tall as all four bars so the first row is not covered. A bar
        // that is GONE measures 0, and one not yet laid out also reads 0.
        int topMargin = tabhHeight + calendarLayerHeight + menuLayerHeight + sexLayerHeight;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stickyViewSpacer.getLayoutParams();
        params.height = topMargin;
        stickyViewSpacer.setLayoutParams(params);
        stickyViewSpacer.invalidate();
        stickyViewSpacer.requestLayout();

        classesListView.invalidate();
        classesListView.requestLayout();

        Log.d(",,,,,,,,,,,", "" + leaderboards.size());

        // With data, the list jumps back to its first row so the parallax listener realigns the
        // header.
        if (leaderboards.size() > 0) {
            noClassesLinearLayout.setVisibility(View.GONE);

            classesListView.setSelection(0);
        } else {
            noClassesLinearLayout.setVisibility(View.VISIBLE);
            // The empty-state view is placed just below the sticky controls. The old rows are then
            // cleared so no results from a previous date stay visible.
            float heroTopY = stickyView.getY();
            noClassesLinearLayout.setY(heroTopY + topMargin);
            noClassesTextView.setText("Scores are not available for this Day.");
            leaderboardResultIList = new ArrayList<>();
            displayListView();
        }

        // The spacer's adapter is rebuilt from the current sections. With sections, result rows
        // reach the list through this selection listener.
        classesSpinner.setAdapter(null);
        classesItems.clear();

        LeaderboardSpinnerAdapter leaderboardSpinnerAdapter = new LeaderboardSpinnerAdapter(getContext(), vmLeaderboard.getSections());
        classesSpinner.setAdapter(leaderboardSpinnerAdapter);
        classesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a section stores it in the view model first, because getResults reads
                // that selection.
                vmLeaderboard.selectedSection = vmLeaderboard.getSections().get(position);
                leaderboardResultIList = vmLeaderboard.getResults();
                displayListView();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Renders benchmark data. The header placeholder covers the tab bar, the search bar and a 16
     * dp gap, and the adapter is refilled whether or not the list is empty.
     */
    private void displayBenchmark() {
        benchmarks = vmBenchmark.benchmarks;

        stickyView.invalidate();
        stickyView.requestLayout();

        // dpToPx turns the 16 dp gap into pixels, so the gap scales with screen density.
        int topMargin = subMenuTabLayout.getHeight() + searchView.getHeight() + CommonUtils.dpToPx(getActivity(), 16);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stickyBenchmarkViewSpacer.getLayoutParams();
        params.height = topMargin;
        stickyBenchmarkViewSpacer.setLayoutParams(params);
        stickyBenchmarkViewSpacer.invalidate();
        stickyBenchmarkViewSpacer.requestLayout();

        benchmarkListView.invalidate();
        benchmarkListView.requestLayout();

        if (benchmarks.size() > 0) {
            noClassesLinearLayout.setVisibility(View.GONE);

            benchmarkListView.setSelection(0);
        } else {
            noClassesLinearLayout.setVisibility(View.VISIBLE);
            float heroTopY = stickyView.getY();
            noClassesLinearLayout.setY(heroTopY + topMargin);
            noClassesTextView.setText("Benchmarks are not available.");
        }

        displayListView();
    }

    /**
     * Shows the loading dialog when isLoading is true and does nothing more.
     */
    public void submitRetrieveClassesByDate(boolean isLoading, String selectDate) {
        if (isLoading) {
            showLoadingDialog();
        }
    }

    /**
     * Changes the list's top margin in place through its existing layout params.
     */
    public void setMarginListView(int sizemargin) {
        ((ViewGroup.MarginLayoutParams) classesListView.getLayoutParams())
                .setMargins(0, sizemargin, 0, 0);
    }

    /**
     * Pushes the field list for the current section into its adapter. Only the leaderboard branch
     * calls notifyDataSetChanged here.
     */
    private void displayListView() {
        switch (currentViewType) {
            case Leaderboard:
                leaderboardListAdapter.setItems(leaderboardResultIList);
                leaderboardListAdapter.notifyDataSetChanged();
                break;
            case Benchmarks:
                benchmarkListAdapter.setBenchmarkList(benchmarks);
                break;
            case Workouts:
                break;
            default:
                break;
        }
    }

    /**
     * A gender change needs fresh server data, so it goes through a full reload with a dialog
     * rather than filtering the rows already held.
     */
    private void displayListViewByGender() {
        loadItems(true, true);
    }

    /**
     * Reads the stored mids as comma-separated location:mid pairs and returns the mid paired with
     * location. For "a:1,b:2" and location "b" the result is "2". If a location appears twice, the
     * last pair wins, and when nothing matches an empty string is returned.
     */
    public String getMidByLocation(String location) {
        String mid = "";

        // Stored as comma separated "location:mid" pairs
        String mids[] = UserPreferences.getInstance().getMid().split(",");
        for (String midLocarion : mids) {
            String midLoc[] = midLocarion.split(":");

            if (midLoc[0].equals(location)) {
                mid = midLoc[1];
            }
        }

        return mid;
    }

    /**
     * Sets the view's height in pixels and re-applies its params so a new layout pass uses them.
     */
    public void setHeightView(View view, int mHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = mHeight;
        view.setLayoutParams(lp);
    }

    /**
     * Opens a non-native sub-menu entry in the web view dialog activity. The extras carry the
     * entry's endpoint and id plus the current location and its mid, under request code 123.
     */
    public void subClassesItemsIntent(LeaderboardSubMenu item) {
        Intent myWebContainer = new Intent(getContext(), ActivityWebViewDialog.class);
        myWebContainer.putExtra("name", item.getName());
        myWebContainer.putExtra("url", item.getEndpoint());
        myWebContainer.putExtra("id", item.getId());
        myWebContainer.putExtra("has_parameters", "yes");
        myWebContainer.putExtra("location", this.location);
        myWebContainer.putExtra("mid", getMidByLocation(this.location));
        startActivityForResult(myWebContainer, 123, null);
    }

    /**
     * hideSoftInputFromWindow needs a window token. When nothing has focus, a new unattached View
     * is used, and its token may be null.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Glide loads the URL as a Bitmap into a CustomTarget rather than straight into the ImageView,
     * because adjustImageView must resize the hero and header spacer to the bitmap's proportions
     * first.
     */
    private void setHeaderImage(final String url) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(LeaderboardParallaxFragment.this)
                            .asBitmap()
                            .load(Uri.parse(url))
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Glide normally calls back on the main thread; the extra post
                                    // keeps the resize on the UI thread either way.
                                    if (resource != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adjustImageView(resource);
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scales the bitmap's height to the screen width, capped at one screen width. A 1000x500
     * bitmap on a 1080 px screen gives 1.08 x 500 = 540. A 500x1000 bitmap would give 2160 and is
     * capped to 1080.
     */
    private void adjustImageView(Bitmap bmp) {
        float h = bmp.getHeight();
        float w = bmp.getWidth();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int displayW = displaymetrics.widthPixels;

        int newH = 0;
        float rat = 0;
        float h1 = 0;

        // Scale the height to the screen width, capped at the screen width
        rat = displayW / w;
        h1 = rat * h;
        newH = (int) h1;

        if (newH > displayW) {
            newH = displayW;
        }

        heroImageView.setImageBitmap(bmp);

        // Hero and list-header top spacer get the same height so the list starts right where the
        // image ends. Workouts and None only set the bitmap and keep the old height.
        switch (currentViewType) {
            case Leaderboard: {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) heroImageView.getLayoutParams();
                params.height = newH;
                heroImageView.setLayoutParams(params);
                heroImageView.invalidate();

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) stickyTopView.getLayoutParams();
                params2.height = newH;
                stickyTopView.setLayoutParams(params2);
                stickyTopView.invalidate();
                break;
            }
            case Benchmarks: {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) heroImageView.getLayoutParams();
                params.height = newH;
                heroImageView.setLayoutParams(params);
                heroImageView.invalidate();
                heroImageView.setImageBitmap(bmp);

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) stickyBenchmarkTopView.getLayoutParams();
                params2.height = newH;
                stickyBenchmarkTopView.setLayoutParams(params2);
                stickyBenchmarkTopView.invalidate();
                break;
            }
        }
    }

    /**
     * One calendar day cell. day is set by the binder on each bind, so a click acts on the date
     * currently shown in the cell, not on the date present when the cell was created.
     */
    public class DayViewContainer extends ViewContainer {
        public CalendarDay day;
        public TextView textView;

        public DayViewContainer(@NonNull View view) {
            super(view);
            textView = view.findViewById(R.id.dayText);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works on a local copy of the current section's selected date and writes it
                    // back below.
                    LocalDate selectedCalendarDate = selectedLeaderboardCalendarDate;
                    if (currentViewType == ViewType.Workouts) {
                        selectedCalendarDate = selectedWorkoutCalendarDate;
                    }

                    // Only days of the displayed month move the selection. Both the new and the
                    // old day are redrawn so their highlights swap.
                    if (day.getOwner() == DayOwner.THIS_MONTH && selectedCalendarDate != day.getDate()) {
                        LocalDate oldDate = selectedCalendarDate;
                        selectedCalendarDate = day.getDate();
                        calendarView.notifyDateChanged(day.getDate());

                        if (oldDate != null) {
                            calendarView.notifyDateChanged(oldDate);
                        }
                    }

                    // A click on a day outside the month still rebuilds CLASS_START_DATE from the
                    // unchanged selection and reloads.
                    String dateInString = selectedCalendarDate.getMonthValue() + "/" + selectedCalendarDate.getDayOfMonth() + "/" + selectedCalendarDate.getYear();
                    CLASS_START_DATE = dateInString;

                    if (currentViewType == ViewType.Workouts) {
                        selectedWorkoutCalendarDate = selectedCalendarDate;
                    } else {
                        selectedLeaderboardCalendarDate = selectedCalendarDate;
                    }

                    // Every tap reloads with a loading dialog, even a tap on the day already
                    // selected.
                    loadItems(true, true);

                }
            });
        }
    }

    /**
     * Builds one tab per stored JSON sub-menu entry. Each entry needs id, name, endpoint,
     * has_parameters and native; the leaderboard and benchmark endpoints are saved back to
     * preferences. With no stored menu, the tab bar is hidden and the list stays empty, so
     * switchViewType will not load.
     */
    private void configureTabLayout() {
        try {
            if (UserPreferences.getInstance().getLeaderboardSubMenu().length() <= 0) {
                subMenuTabLayout.setVisibility(View.GONE);
            } else {
                subMenuTabLayout.setVisibility(View.VISIBLE);

                JSONArray jsonSubMenu = new JSONArray(UserPreferences.getInstance().getLeaderboardSubMenu());

                for (int i = 0; i < jsonSubMenu.length(); i++) {
                    // A JSONException from a missing key or a non-object element stops the loop,
                    // and the entries and tabs already added stay.
                    JSONObject obj = (JSONObject) jsonSubMenu.get(i);
                    LeaderboardSubMenu subMenuItem = new LeaderboardSubMenu();

                    subMenuItem.setId(obj.getString("id"));
                    subMenuItem.setName(obj.getString("name"));
                    subMenuItem.setEndpoint(obj.getString("endpoint"));
                    subMenuItem.setHas_parameters(obj.getString("has_parameters"));
                    subMenuItem.setNative(obj.getString("native"));

                    classesSubMenuArrayList.add(subMenuItem);


                    ViewType currentType = getViewType(subMenuItem);

                    switch (currentType) {
                        case Leaderboard:
                            UserPreferences.getInstance().setLeaderboardListUrl(subMenuItem.getEndpoint());
                            break;

                        case Benchmarks:
                            UserPreferences.getInstance().setBenchmarkListUrl(subMenuItem.getEndpoint());
                            break;

                        default:
                            break;
                    }

                    // The first entry becomes the initial section. Its tab is added already
                    // selected, before the listener below is attached, so its setup is done here
                    // instead of in onTabSelected.
                    if (i == 0) {
                        currentViewType = currentType;
                        selectedSubMenu = subMenuItem;

                        // Select first element by default
                        subMenuTabLayout.addTab(subMenuTabLayout.newTab().setText(subMenuItem.getName()), true);

                        // A native first entry is switched to here, and onViewCreated calls
                        // switchViewType again afterwards.
                        if (subMenuItem.getNative().equals("Y")) {
                            switchViewType();
                        }

                    } else {
                        subMenuTabLayout.addTab(subMenuTabLayout.newTab().setText(subMenuItem.getName()), false);
                    }
                }

                subMenuTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Tabs were added in the same order as the list, so the tab position
                        // indexes the matching entry.
                        LeaderboardSubMenu item = classesSubMenuArrayList.get(tab.getPosition());
                        currentViewType = getViewType(item);
                        selectedSubMenu = item;

                        // Native entries render in this fragment. Any other entry opens the web
                        // view dialog activity, with currentViewType and selectedSubMenu already
                        // changed to that entry.
                        if (item.getNative().equals("Y")) {
                            switchViewType();
                        } else {
                            subClassesItemsIntent(item);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the controls and list of the current section and rebuilds CLASS_START_DATE from that
     * section's stored date. It then loads data and the header only when sub-menu entries exist.
     */
    private void switchViewType() {
        switch (currentViewType) {
            case Leaderboard:
                //Show
                calendarLayer.setVisibility(View.VISIBLE);
                menuLayer.setVisibility(View.VISIBLE);
                sexLayer.setVisibility(View.VISIBLE);

                //Hide
                searchView.setVisibility(View.GONE);

                stickyView.invalidate();
                stickyView.requestLayout();

                classesListView.setVisibility(View.VISIBLE);
                benchmarkListView.setVisibility(View.GONE);

                // Reuses the leaderboard section's own selected date, so returning to this tab
                // restores its earlier filter date.
                if (selectedLeaderboardCalendarDate != null) {
                    calendarView.scrollToDate(selectedLeaderboardCalendarDate);
                    CLASS_START_DATE = selectedLeaderboardCalendarDate.getMonthValue() + "/" + selectedLeaderboardCalendarDate.getDayOfMonth() + "/" + selectedLeaderboardCalendarDate.getYear();
                } else {
                    CLASS_START_DATE = "";
                }
                break;

            // Benchmarks leave CLASS_START_DATE as it was; their load in loadItems does not use
            // it.
            case Benchmarks:
                //Hide

                calendarLayer.setVisibility(View.GONE);
                menuLayer.setVisibility(View.GONE);
                sexLayer.setVisibility(View.GONE);

                //Show
                searchView.setVisibility(View.VISIBLE);

                stickyView.invalidate();
                stickyView.requestLayout();

                benchmarkListView.setVisibility(View.VISIBLE);
                classesListView.setVisibility(View.GONE);
                break;

            case Workouts:
                //Show
                calendarLayer.setVisibility(View.VISIBLE);

                //Hide
                menuLayer.setVisibility(View.GONE);
                sexLayer.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);

                if (selectedWorkoutCalendarDate != null) {
                    calendarView.scrollToDate(selectedWorkoutCalendarDate);
                    CLASS_START_DATE = selectedWorkoutCalendarDate.getMonthValue() + "/" + selectedWorkoutCalendarDate.getDayOfMonth() + "/" + selectedWorkoutCalendarDate.getYear();
                } else {
                    CLASS_START_DATE = "";
                }
                break;

            case None:
                //Hide
                calendarLayer.setVisibility(View.GONE);
                menuLayer.setVisibility(View.GONE);
                sexLayer.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
        }

        // Any empty state from the previous section is hidden; the next display call shows it
        // again if needed.
        noClassesLinearLayout.setVisibility(View.GONE);
        if (classesSubMenuArrayList.size() > 0) {
            // Loads without a dialog and without forcing new data, so the view model's loadData
            // path is used on a section change.
            loadItems(false, false);

            getHeaderImage();
        }
    }

    /**
     * Uses the cached URL for the section if there is one. Otherwise the view model fetches it and
     * replies through onLoadDataSuccess, which caches it and shows it. Workouts never fetch, so
     * they show an image only if a URL was cached earlier.
     */
    private void getHeaderImage() {
        switch (currentViewType) {
            case Leaderboard:
                if (leaderboardHeaderUrl != null) {
                    setHeaderImage(leaderboardHeaderUrl);
                } else {
                    vmLeaderboard.getHeaderUrl();
                }

                break;

            case Benchmarks:
                if (benchmarkHeaderUrl != null) {
                    setHeaderImage(benchmarkHeaderUrl);
                } else {
                    vmBenchmark.getHeaderUrl();
                }

                break;

            case Workouts:
                if (workoutsHeaderUrl != null) {
                    setHeaderImage(workoutsHeaderUrl);
                }
                break;
        }
    }

    /**
     * Matches the entry's name case-insensitively, so "Benchmarks" and "BENCHMARKS" both map to
     * Benchmarks; any other name maps to None.
     */
    private ViewType getViewType(LeaderboardSubMenu item) {
        switch (item.getName().toLowerCase()) {
            case "leaderboard":
                return ViewType.Leaderboard;

            case "benchmarks":
                return ViewType.Benchmarks;

            case "workouts":
                return ViewType.Workouts;

            default:
                return ViewType.None;
        }
    }

    private void displayWorkout() {

    }
}
