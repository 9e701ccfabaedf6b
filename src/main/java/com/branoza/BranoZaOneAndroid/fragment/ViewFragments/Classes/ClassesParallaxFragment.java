/*
 * Shows a scrollable list of classes for one location, grouped by start date, under a parallax
 * header image, a calendar strip that shows one week per page and an optional row of sub-menu
 * tabs. onViewCreated reads the event and location from the arguments, wires the views, loads the
 * header image and requests today's classes through ClassesHttp. Results come back through the
 * HttpCall callbacks onResponseDate, onResponseHeaderImage and onFailure. CLASS_START_DATE and
 * selectedCalendarDate are the shared state: the calendar click handler and the date-picker dialog
 * both change them, repaint the toolbar label and request classes for the new day. Before each
 * request the location is mapped to a mid through a comma-separated preference string.
 */
package com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activityDialog.ActivityWebViewDialog;
import com.branoza.BranoZaOneAndroid.adapter.ClassesListAdapter;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.ClassesHttp;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.ClassItem;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.ClassesItemSort;
import com.branoza.BranoZaOneAndroid.model.classes_submenu.ClassesSubMenu;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Implements ClassesHttp.HttpCall, so it receives request results directly. onResponseDate and
 * onFailure close the loading dialog that the submit methods may open.
 */
public class ClassesParallaxFragment extends RootFragment implements ClassesHttp.HttpCall {
    private UserPreferences preferences = UserPreferences.getInstance();

    /**
     * Argument keys for the event and the location. onViewCreated reads both without a null check,
     * so the fragment has to be built with the two-argument newInstance.
     */
    public static final String BUNDLE_EVENT = "com.branoza.BranoZaOneAndroid.fragment.EventDetailsFragment_EVENT";
    public static final String BUNDLE_LOCATION = "com.branoza.BranoZaOneAndroid.fragment.EventDetailsFragment_LOCATION";

    private ImageButton chooseDateImageButton;
    private TextView dateToolbarTextView;
    private ImageView yesterdayImageButton;
    private ImageView tomorrowImageButton;
    private LinearLayout noClassesLinearLayout;
    private CalendarView calendarView;
    private ImageView heroImageView;
    private LinearLayout stickyView;
    private List<ClassesItemSort> classesItemSortArrayList = new ArrayList<>();
    private View stickyViewSpacer;
    private View stickyTopView;

    private ClassesListAdapter classesListAdapter;
    private ListView classesListView;
    private ArrayList<String> classesItems;
    private ArrayList<String> titles;

    /**
     * month, day and year are captured from c once, when the fragment is created. The methods
     * below use locals with the same names instead of these fields.
     */
    public final Calendar c = Calendar.getInstance();
    final int month = c.get(Calendar.MONTH);
    final int day = c.get(Calendar.DAY_OF_MONTH);
    final int year = c.get(Calendar.YEAR);

    private static final String zero = "0";
    private static final String slash = "/";
    /**
     * Pattern for CLASS_START_DATE. When SimpleDateFormat parses, it ignores the letter count for
     * number fields that are split by separators, so unpadded month/day/year text built later
     * still parses.
     */
    private static final String date_format_show = "MM/dd/yyyy";
    /**
     * Captured when the fragment is created. stringToDate returns this moment when parsing fails.
     */
    private Calendar cal = Calendar.getInstance();

    /**
     * The last day, month (zero-based, as DatePicker reports it) and year seen by the date-picker
     * dialog. openDatePickerDialog seeds them with today, and onDateChanged compares each new pick
     * against them.
     */
    private int selectedDate;
    private int selectedMonth;
    private int selectedYear;

    /**
     * The day whose classes are requested, as month/day/year text. It is set to today in
     * onViewCreated and rewritten by the calendar click handler and by the date picker.
     */
    private String CLASS_START_DATE = "";

    private TabLayout subMenuTabLayout;
    private EventItem eventItem;

    /**
     * configureTabLayout fills this list in tab order, so a tab's position indexes its sub-menu
     * entry here.
     */
    private ArrayList<ClassesSubMenu> classesSubMenuArrayList = new ArrayList<>();
    private String location;

    public static ClassesParallaxFragment newInstance(){
        return new ClassesParallaxFragment();
    }

    /**
     * Packs the event and the selected location into the arguments that onViewCreated reads back.
     */
    public static ClassesParallaxFragment newInstance(EventItem eventItem , String selectedLocation){
        ClassesParallaxFragment fragment = new ClassesParallaxFragment();
        Bundle bundle = new Bundle(2);
        bundle.putParcelable(BUNDLE_EVENT, eventItem);
        bundle.putString(BUNDLE_LOCATION, selectedLocation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.onCreate(savedInstanceState);
        // The arguments are read before the adapter is built, because the adapter is constructed
        // with the location and the event's mid.
        eventItem = getArguments().getParcelable(BUNDLE_EVENT);
        location = getArguments().getString(BUNDLE_LOCATION);

        initViews(view);

        classesListAdapter = new ClassesListAdapter(getActivity(), this,location, eventItem.mid);
        classesListView.setAdapter(classesListAdapter);

        titles = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The header is an empty spacer inside the list. stickyViewPlaceholder marks where the
        // sticky bar belongs, and adjustImageView resizes stickyViewTopMarginView to the hero
        // image height so the list rows start below the image.
        View header = inflater.inflate(R.layout.list_header_small, null);
        stickyViewSpacer = header.findViewById(R.id.stickyViewPlaceholder);
        stickyTopView = header.findViewById(R.id.stickyViewTopMarginView);

        classesListView.addHeaderView(header);

        // Acts only while the header is the first visible row. As the list scrolls, the header's
        // top goes negative. The sticky bar follows the placeholder but is clamped at 0, so it
        // pins to the top, and the hero image moves half the scroll distance. Example: with the
        // placeholder at 300 px and the list scrolled up 200 px, the bar sits at 100 and the image
        // at -100. Scrolled 400 px, the bar stays at 0.
        classesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
             @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (classesListView.getFirstVisiblePosition() == 0) {
                    int sectionViewCompensation = 0;
                    View sectionView = classesListView.getChildAt(0);
                    if (sectionView != null) {
                        sectionViewCompensation = sectionView.getTop();
                    }
                    int top = stickyViewSpacer.getTop() + sectionViewCompensation;
                    stickyView.setY(Math.max(0, top));
                    heroImageView.setY(0.5f * sectionViewCompensation);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        // The bundled logo shows until the request for the remote header image answers.
        heroImageView.setImageResource(R.drawable.logo);
        submitRetrieveHeaderImage();

        chooseDateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePickerDialog();
            }
        });

        dateToolbarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePickerDialog();
            }
        });

        // These two buttons page the calendar strip by a whole week; they do not request classes.
        yesterdayImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousWeekButton();
            }
        });

        tomorrowImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextWeekButton();
            }
        });

        // CLASS_START_DATE has to be set before submitRetrieveClasses, which sends it as the
        // request date.
        CLASS_START_DATE = getCurrentDate();
        configureTabLayout();
        submitRetrieveClasses(true);
    }

    /**
     * Labels the toolbar with the Sunday-to-Saturday week that contains CLASS_START_DATE, using
     * one of three formats. If both ends fall in the same month, one month name and one year are
     * shown. If the months differ within one year, both month names are shown. If the week crosses
     * a year, both month names and both years are shown.
     */
    private void displayDate(){
        SimpleDateFormat format = new SimpleDateFormat(date_format_show);
        try {
            java.util.Date date = format.parse(CLASS_START_DATE);
            java.util.Date sunday = getSundayBefore(date);
            java.util.Date saturday = getSaturday(date);
            
            if( CommonUtils.getYear(sunday).equals(CommonUtils.getYear(saturday)) && CommonUtils.getMonth(sunday).equals(CommonUtils.getMonth(saturday)))
            {
                // same year and same month
                dateToolbarTextView.setText(CommonUtils.getMonthName(sunday) + " " + CommonUtils.getDay(sunday) + " - " + CommonUtils.getDay(saturday) + ", " + CommonUtils.getYear(sunday));
            }
            else if (CommonUtils.getYear(sunday).equals(CommonUtils.getYear(saturday))) {
                // same year but different month
                dateToolbarTextView.setText(CommonUtils.getMonthName(sunday) + " " + CommonUtils.getDay(sunday) + " - " + CommonUtils.getMonthName(saturday) + " " + CommonUtils.getDay(saturday) + ", " + CommonUtils.getYear(sunday));

            }else{
                // different year and different month
                dateToolbarTextView.setText(CommonUtils.getMonthName(sunday) + " " + CommonUtils.getDay(sunday) + ", " + CommonUtils.getYear(sunday) + " - " + CommonUtils.getMonthName(saturday) + " " + CommonUtils.getDay(saturday) + ", " + CommonUtils.getYear(saturday));

            }
        } catch (ParseException e) {
            // If CLASS_START_DATE does not parse, the toolbar text stays as it was.
            e.printStackTrace();
        }

    }

    /**
     * Moves forward to the Saturday of the same week, counting Sunday as the first day. A
     * Wednesday gains three days and a Saturday stays put. Calendar.add rolls over month and year
     * ends.
     */
    private Date getSaturday(java.util.Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                calendar.add(Calendar.DAY_OF_MONTH, 6);
                break;
            case Calendar.MONDAY:
                calendar.add(Calendar.DAY_OF_MONTH, 5);
                break;
            case Calendar.TUESDAY:
                calendar.add(Calendar.DAY_OF_MONTH, 4);
                break;
            case Calendar.WEDNESDAY:
                calendar.add(Calendar.DAY_OF_MONTH, 3);
                break;
            case Calendar.THURSDAY:
                calendar.add(Calendar.DAY_OF_MONTH, 2);
                break;
            case Calendar.FRIDAY:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case Calendar.SATURDAY:
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                break;
        }
        return calendar.getTime();
    }

    /**
     * Moves back to the Sunday that starts the week: a Wednesday loses three days and a Sunday is
     * returned as is. With getSaturday this spans a full seven-day week.
     */
    private Date getSundayBefore(java.util.Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                break;
            case Calendar.MONDAY:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case Calendar.TUESDAY:
                calendar.add(Calendar.DAY_OF_MONTH, -2);
                break;
            case Calendar.WEDNESDAY:
                calendar.add(Calendar.DAY_OF_MONTH, -3);
                break;
            case Calendar.THURSDAY:
                calendar.add(Calendar.DAY_OF_MONTH, -4);
                break;
            case Calendar.FRIDAY:
                calendar.add(Calendar.DAY_OF_MONTH, -5);
                break;
            case Calendar.SATURDAY:
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                break;
        }
        return calendar.getTime();
    }

    /**
     * Uses the same MM/dd/yyyy pattern, so its output is zero-padded, unlike the strings built
     * from picker or calendar values.
     */
    private static String getStringFromDate(java.util.Date d) {
        SimpleDateFormat formatter = new SimpleDateFormat(date_format_show);
        return formatter.format(d);
    }

    /**
     * Binds the views and configures the calendar strip. It has to run before any other code in
     * onViewCreated touches these fields.
     */
    public void initViews(View view) {
        chooseDateImageButton = view.findViewById(R.id.chooseDateImageButton);
        dateToolbarTextView = view.findViewById(R.id.dateToolbarTextView);
        yesterdayImageButton = view.findViewById(R.id.yesterdayImageButton);
        tomorrowImageButton = view.findViewById(R.id.tomorrowImageButton);
        noClassesLinearLayout = view.findViewById(R.id.noClassesLinearLayout);
        calendarView = view.findViewById(R.id.calendar_view);

        classesListView = view.findViewById(R.id.classesListView);
        heroImageView = view.findViewById(R.id.heroImageView);
        stickyView = view.findViewById(R.id.stickyView);

        classesItems = new ArrayList<>();

        subMenuTabLayout = view.findViewById(R.id.subMenuTabLayout);
        classesItemSortArrayList = new ArrayList<>();

        // The strip can scroll 36 months to either side of the current month, with weeks starting
        // on Sunday.
        YearMonth currentMonth = YearMonth.now();
        YearMonth firstMonth = currentMonth.minusMonths(36);
        YearMonth lastMonth = currentMonth.plusMonths(36);
        calendarView.setup(firstMonth, lastMonth, DayOfWeek.SUNDAY);
        LocalDate date = LocalDate.now();
        // Today starts out selected, so the day binder highlights it until the user picks another
        // day.
        selectedCalendarDate = date;

        // In-dates for every month, out-dates to the end of the row and one row per page together
        // make each horizontal page one full Sunday-to-Saturday week, including days that belong
        // to the neighbouring month.
        calendarView.setInDateStyle(InDateStyle.ALL_MONTHS);
        calendarView.setOutDateStyle(OutDateStyle.END_OF_ROW);
        calendarView.setScrollMode(ScrollMode.PAGED);
        calendarView.setOrientation(CalendarView.HORIZONTAL);
        calendarView.setMaxRowCount(1);
        calendarView.setHasBoundaries(false);
        calendarView.scrollToDate(date);

        String year = String.valueOf(date.getYear());
        String month = DateTimeFormatter.ofPattern("MMMM").format(date);
        dateToolbarTextView.setText(month + " " + year);

        calendarView.setDayBinder(new DayBinder<DayViewContainer>() {
            @Override
            public DayViewContainer create(View view) {
                return new DayViewContainer(view);
            }

            // Repaints one day cell. The selected date gets white text on the selected background,
            // today (when it is not selected) gets teal text, and every other day gets black text.
            // Dates are matched by their ISO text, so a cell counts as selected only when year,
            // month and day all match.
            @Override
            public void bind(DayViewContainer container, CalendarDay day) {
                container.day = day;
                TextView textView = container.textView;

                // If the cell layout has no dayText view, the method returns early and the cell
                // stays blank.
                if (textView == null){
                    return;
                }

                textView.setText(String.valueOf(day.getDate().getDayOfMonth()));
                LocalDate today = LocalDate.now();
                if (selectedCalendarDate != null && day.getDate().toString().equals(selectedCalendarDate.toString())) {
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

        // View.OnScrollChangeListener exists only from API 23. On older devices the toolbar label
        // does not follow calendar scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            calendarView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldscrollX, int oldScrollY) {

                    // Recomputes the label from the first visible day. After paging across a month
                    // boundary, the toolbar shows the month that starts the visible week.
                    if (calendarView.findFirstVisibleDay() != null)  {

                        LocalDate startDate = calendarView.findFirstVisibleDay().getDate();
                        LocalDate endDate = calendarView.findLastVisibleDay().getDate();
                        String year = String.valueOf(startDate.getYear());
                        String month = DateTimeFormatter.ofPattern("MMMM").format(startDate);
                        dateToolbarTextView.setText(month + " " + year);
                    }

                }
            });
        }

    }

    /**
     * Parses month/day/year text. On failure it logs the error and falls back to the moment held
     * in cal, which getSevenDaysBefore and getSevenDaysAfter then shift.
     */
    public java.util.Date stringToDate(String aDate) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(date_format_show);
        try {
            return simpledateformat.parse(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal.getTime();
    }

    /**
     * Works on a new local Calendar, so the field cal keeps its value. A negative count moves
     * backwards, and month and year boundaries roll over.
     */
    public Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * The day highlighted in the calendar strip. The binder, the day click handler and
     * updateCalendar all read or write it.
     */
    private LocalDate selectedCalendarDate;

    /**
     * Holds one day cell of the calendar strip. The binder reassigns day on every bind, so the
     * click handler acts on the day the cell currently shows.
     */
    public class DayViewContainer extends ViewContainer {
        public TextView textView;
        public CalendarDay day;

        public DayViewContainer(View view) {
            super(view);
            textView = view.findViewById(R.id.dayText);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only days that belong to the page's own month change the selection. Tapping
                    // an in-date or out-date leaves the selection alone but still re-requests
                    // classes for the current selection.
                    if (day.getOwner() == DayOwner.THIS_MONTH) {

                        if (selectedCalendarDate != day.getDate()) {
                            // Both the new date and the previous one are passed to
                            // notifyDateChanged, so the old cell loses its highlight and the new
                            // one gains it.
                            LocalDate oldDate = selectedCalendarDate;
                            selectedCalendarDate = day.getDate();
                            calendarView.notifyDateChanged(day.getDate());
                            if (oldDate != null) {
                                calendarView.notifyDateChanged(oldDate);
                            }
                        }
                    }

                    // getMonthValue is one-based, so no +1 is needed here, unlike the DatePicker
                    // path. The text is unpadded: month 3, day 5 gives 3/5 followed by the year.
                    int month = selectedCalendarDate.getMonthValue();
                    int day = selectedCalendarDate.getDayOfMonth();
                    int year = selectedCalendarDate.getYear();

                    String year_text = String.valueOf(selectedCalendarDate.getYear());
                    String month_text = DateTimeFormatter.ofPattern("MMMM").format(selectedCalendarDate);
                    dateToolbarTextView.setText(month_text + " " + year_text);

                    CLASS_START_DATE = month + slash + day + slash + year;
                    submitRetrieveClassesByDate(true, CLASS_START_DATE);
                }
            });
        }
    }

    /**
     * Both helpers shift CLASS_START_DATE by one week and format the result with zero padding.
     */
    private String getSevenDaysBefore() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(date_format_show);
        return simpleDateFormat.format(addDays(stringToDate(CLASS_START_DATE), -7));
    }

    private String getSevenDaysAfter() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(date_format_show);
        return simpleDateFormat.format(addDays(stringToDate(CLASS_START_DATE), 7));
    }

    /**
     * Today in MM/dd/yyyy form, used as the first request date.
     */
    public String getCurrentDate(){
        SimpleDateFormat sdf = new SimpleDateFormat(date_format_show);
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Scrolls the strip to the week before the first visible day; with one row per page this goes
     * back exactly one week. The toolbar label is updated by the scroll listener, not here.
     */
    private void previousWeekButton(){
        LocalDate startDate = calendarView.findFirstVisibleDay().getDate();
        if (startDate != null) {
            calendarView.smoothScrollToDate(startDate.minusDays(7));
        }
    }

    private void nextWeekButton(){
        LocalDate startDate = calendarView.findFirstVisibleDay().getDate();
        if (startDate != null) {
            calendarView.smoothScrollToDate(startDate.plusDays(7));
        }
    }

    /**
     * Opens a dialog whose DatePicker starts at CLASS_START_DATE, while selectedDate,
     * selectedMonth and selectedYear start at today. onDateChanged compares each pick with the
     * stored values to decide whether to fetch classes and close.
     */
    private void openDatePickerDialog(){
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.datepickerview);
        dialog.setTitle("");
        DatePicker datePicker = dialog.findViewById(R.id.datePicker1);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);

        Calendar calendar1 = new GregorianCalendar();
        calendar1.setTime(stringToDate(CLASS_START_DATE));
        int year = calendar1.get(calendar1.YEAR);
        int month = calendar1.get(calendar1.MONTH);
        int day = calendar1.get(calendar1.DAY_OF_MONTH);

        // The monthOfYear reported by DatePicker is zero-based, hence the +1 when building
        // CLASS_START_DATE.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // The calendar strip follows every picker change, including changes that keep the
                // dialog open.
                updateCalendar(year, monthOfYear, dayOfMonth);

                // A pick that matches the stored values, changes the day or changes the month
                // fetches classes and closes the dialog. A change of the year alone, with day and
                // month unchanged, passes through all three branches and leaves the dialog open.
                if (selectedDate == dayOfMonth && selectedMonth == monthOfYear && selectedYear == year) {
                    CLASS_START_DATE = (monthOfYear + 1) + slash + dayOfMonth + slash + year;
                    submitRetrieveClassesByDate(true, CLASS_START_DATE);
                    dialog.dismiss();
                }else if(selectedDate != dayOfMonth){
                    CLASS_START_DATE = (monthOfYear + 1) + slash + dayOfMonth + slash + year;
                    submitRetrieveClassesByDate(true, CLASS_START_DATE);
                    dialog.dismiss();
                }else if(selectedMonth != monthOfYear){
                    CLASS_START_DATE = (monthOfYear + 1) + slash + dayOfMonth + slash + year;
                    submitRetrieveClassesByDate(true, CLASS_START_DATE);
                    dialog.dismiss();
                }

                // Stored after the branches, so the next change is compared against this pick.
                selectedDate = dayOfMonth;
                selectedMonth = monthOfYear;
                selectedYear = year;
            }
        });
        dialog.show();
    }

    /**
     * Takes DatePicker's zero-based month and adds one for LocalDate.of. It then scrolls the strip
     * to the new selection and redraws it so the highlight moves.
     */
    private void updateCalendar(int year, int month, int day){
        selectedCalendarDate = LocalDate.of(year, month+1, day);

        String year_text = String.valueOf(selectedCalendarDate.getYear());
        String month_text = DateTimeFormatter.ofPattern("MMMM").format(selectedCalendarDate);
        dateToolbarTextView.setText(month_text + " " + year_text);

        calendarView.scrollToDate(selectedCalendarDate);
        // notifyCalendarChanged rebinds every cell, which clears the previous highlight without
        // needing its date.
        calendarView.notifyCalendarChanged();
        calendarView.notifyDateChanged(selectedCalendarDate);


    }

    /**
     * The answer arrives in onResponseHeaderImage.
     */
    private void submitRetrieveHeaderImage() {
        ClassesHttp.retrieveHeaderImage(this, "CLASSES_HEADER", location);
    }

    /**
     * Fetches classes for CLASS_START_DATE and the location's mid, and stores the event's mid in
     * the preferences. The loading dialog is shown only when isLoadingRequired is true.
     */
    public void submitRetrieveClasses(boolean isLoadingRequired){
        if (isLoadingRequired) {
            showLoadingDialog();
        }
        ClassesHttp.retrieveClasses(this, CLASS_START_DATE, "", location, getMidByLocation(location));
        preferences.setWorkoutItemMidId("" + eventItem.mid);
    }

    /**
     * Sends the same request as submitRetrieveClasses, but for an explicit date. Callers first set
     * CLASS_START_DATE to the same value, so the week helpers and the date picker later start from
     * it.
     */
    public void submitRetrieveClassesByDate(boolean isLoadingRequired, String date) {
        if (isLoadingRequired) {
            showLoadingDialog();
        }

        ClassesHttp.retrieveClasses(this, date,"", location, getMidByLocation(location));
        preferences.setWorkoutItemMidId("" + eventItem.mid);

    }

    /**
     * Hands the grouped sections to the adapter. onResponseDate calls this on both the empty and
     * the non-empty path.
     */
    private void displayListView() {
        classesListAdapter.setItems(classesItemSortArrayList);
        classesListAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the loading dialog the submit call may have opened and shows a generic error toast.
     */
    @Override
    public void onFailure() {
        dismissLoadingDialog();
        toastMessage(getContext().getString(R.string.unexpected_error));
    }

    @Override
    public void onSuccess(ResponseBody response) {}

    /**
     * Builds one section per start date. regroupClasses buckets the items, each bucket becomes a
     * ClassesItemSort with the date as its header, the items in each bucket are ordered by start
     * time, and the sections are ordered by header. Both orderings compare the raw strings
     * case-insensitively, so the order is the order of the text.
     */
    @Override
    public void onResponseDate(ArrayList<ClassItem> items) {
        dismissLoadingDialog();
        classesItems.clear();
        List<ClassesItemSort> classesItemSorts = new ArrayList<>();
        // An empty result hides the list and shows the no-classes layout instead.
        if(items.size() > 0){
            classesListView.setVisibility(View.VISIBLE);
            noClassesLinearLayout.setVisibility(View.GONE);

            Map<String, List<ClassItem>> classesHashMap = regroupClasses(items);
            for (Map.Entry<String, List<ClassItem>> entry : classesHashMap.entrySet()) {
                System.out.println(entry.getKey() + "/" + entry.getValue());
                ClassesItemSort classesItemSort = new ClassesItemSort();
                classesItemSort.setHeader(entry.getKey());
                classesItemSort.setClassItems(entry.getValue());

                Collections.sort(entry.getValue(), new Comparator<ClassItem>() {
                    @Override
                    public int compare(ClassItem lhs, ClassItem rhs) {
                        return lhs.getStartTime().compareToIgnoreCase(rhs.getStartTime());
                    }
                });

                classesItemSorts.add(classesItemSort);
                // Sections are sorted again after each addition, so the list is in header order
                // whenever it is stored into classesItemSortArrayList.
                Collections.sort(classesItemSorts, new Comparator<ClassesItemSort>() {
                    @Override
                    public int compare(ClassesItemSort lhs, ClassesItemSort rhs) {
                        return lhs.getHeader().compareToIgnoreCase(rhs.getHeader());
                    }
                });
                classesItemSortArrayList = classesItemSorts;
            }
        }else {
            classesListView.setVisibility(View.GONE);
            noClassesLinearLayout.setVisibility(View.VISIBLE);
        }

        displayListView();
        hideKeyboard();
    }

    /**
     * Glide loads the URL as a Bitmap. adjustImageView runs through runOnUiThread because it
     * changes view layout; a null resource is ignored.
     */
    @Override
    public void onResponseHeaderImage(String url) {
        Glide.with(this)
                .asBitmap()
                .load(Uri.parse(url))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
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
                    public void onLoadCleared(Drawable placeholder) { }
                });
    }

    /**
     * Scales the hero image to the screen width, keeping its aspect ratio but capping the height
     * at the screen width. On a 1080 px wide screen, a 1600x900 image gives 1080/1600*900 = 607.5,
     * stored as 607. An 800x1200 image would give 1620 and is capped at 1080. The list header's
     * top spacer gets the same height, so the first rows start under the image.
     */
    private void adjustImageView(Bitmap headerImage) {

        float imageWidth = (float) headerImage.getWidth();
        float imageHeight = (float) headerImage.getHeight();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = (float) displayMetrics.widthPixels;

        float calculatedHeight = screenWidth / imageWidth * imageHeight;

        if (calculatedHeight > screenWidth) {
            calculatedHeight = screenWidth;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) heroImageView.getLayoutParams();
        params.height = (int)calculatedHeight;

        heroImageView.setLayoutParams(params);
        heroImageView.invalidate();
        heroImageView.setImageBitmap(headerImage);

        LinearLayout.LayoutParams stickyParams = (LinearLayout.LayoutParams) stickyTopView.getLayoutParams();
        stickyParams.height = params.height;
        stickyTopView.setLayoutParams(stickyParams);
        stickyTopView.invalidate();
    }

    /**
     * Closes any soft keyboard after each classes result. It returns without doing anything when
     * the fragment has no activity.
     */
    public void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = getActivity().getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(getActivity());
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Buckets classes by their start-date string, keeping each bucket in input order. The HashMap
     * gives no order between dates, so onResponseDate sorts the sections afterwards. An empty
     * input gives an empty map.
     */
    public Map<String, List<ClassItem>> regroupClasses(ArrayList<ClassItem> bigList){
        Map<String, List<ClassItem>> dateMap = new HashMap<String, List<ClassItem>>();
        // group the items by start date
        for(ClassItem ci : bigList){
            String currDate = ci.getStartDate();
            if(dateMap.containsKey(currDate)){
                dateMap.get(currDate).add(ci);
            }else{
                // key is not in the map
                List<ClassItem> tempList = new ArrayList<ClassItem>();
                tempList.add(ci);
                dateMap.put(currDate, tempList);
            }
        }
        return dateMap;
    }

    /**
     * Reads the preference as comma-separated location:mid pairs and returns the mid paired with
     * the given location. With pairs A:1,B:2 and location B, it returns 2. If several pairs share
     * the location, the last one wins; with no match, the result is an empty string.
     */
    public String getMidByLocation(String location){
        String midArray[] = UserPreferences.getInstance().getMid().split(",");
        String mid = "";
        for (String aMidArray : midArray) {
            String tempArray[] = aMidArray.split(":");
            if (tempArray[0].equals(location)) {
                mid = tempArray[1];
            }
        }
        return mid;
    }

    @Override
    protected int getFragmentViewResId() {
        return R.layout.fragment_classes_parallax;
    }

    /**
     * Builds the sub-menu tabs from a JSON array stored in the preferences; each object needs id,
     * name, url and has_parameters. With no sub-menu, the tab row is hidden and the list and the
     * empty layout get smaller top margins. Otherwise the margins grow by 120 px and 118 px to
     * make room for the tabs.
     */
    private void configureTabLayout(){
        try {
            if (UserPreferences.getInstance().getClassesSubMenu().length() <= 0){
                subMenuTabLayout.setVisibility(View.GONE);
                setMarginNoClasses(500);
                setMarginListView(52);
            }else {

                subMenuTabLayout.setVisibility(View.VISIBLE);
                setMarginNoClasses(620);
                setMarginListView(170);

                JSONArray classesSubMenuJsonArray = new JSONArray(UserPreferences.getInstance().getClassesSubMenu());
                for (int i = 0; i < classesSubMenuJsonArray.length(); i++) {
                    JSONObject subMenuJsonObject = (JSONObject) classesSubMenuJsonArray.get(i);
                    ClassesSubMenu classesSubMenu = new ClassesSubMenu();
                    classesSubMenu.setId(subMenuJsonObject.getString("id"));
                    classesSubMenu.setName(subMenuJsonObject.getString("name"));
                    classesSubMenu.setUrl(subMenuJsonObject.getString("url"));
                    classesSubMenu.setHas_parameters(subMenuJsonObject.getString("has_parameters"));

                    classesSubMenuArrayList.add(classesSubMenu);

                    // The first tab is added already selected, before the listener is attached, so
                    // that initial selection triggers nothing.
                    if (i == 0) {
                        subMenuTabLayout.addTab(subMenuTabLayout.newTab().setText(classesSubMenu.getName()), true);
                    } else {
                        subMenuTabLayout.addTab(subMenuTabLayout.newTab().setText(classesSubMenu.getName()), false);
                    }

                }
                subMenuTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Tab 0 stands for this class list itself, so only the other tabs open a
                        // page. Reselecting one of those tabs opens its page again.
                        if (tab.getPosition() == 0) {
                            return;
                        }else {
                            subClassesItemsIntent(classesSubMenuArrayList.get(tab.getPosition()));
                        }

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        if (tab.getPosition() == 0) {
                            return;
                        }else {
                            subClassesItemsIntent(classesSubMenuArrayList.get(tab.getPosition()));
                        }

                    }
                });
            }
        } catch (JSONException e) {
            // A JSON error is logged. Tabs added before the failing entry remain, but the
            // selection listener is attached only after the whole array parses.
            e.printStackTrace();
        }
    }

    /**
     * The margin value is in pixels and is set on the list's existing layout params object.
     */
    public void setMarginListView(int margin){
        ViewGroup.MarginLayoutParams layoutParams =  (ViewGroup.MarginLayoutParams) classesListView.getLayoutParams();
        layoutParams.setMargins(0, margin,0,0);
    }

    public void setMarginNoClasses(int margin){
        ViewGroup.MarginLayoutParams layoutParams =  (ViewGroup.MarginLayoutParams) noClassesLinearLayout.getLayoutParams();
        layoutParams.setMargins(0, margin,0,0);
    }

    /**
     * Opens the sub-menu page in ActivityWebViewDialog, passing the entry's fields together with
     * the location and its mid. The result comes back with request code 123.
     */
    public void subClassesItemsIntent(ClassesSubMenu classesSubMenu){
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
     * Sets an explicit pixel height and reapplies the params so the view is laid out again.
     */
    public void setHeightView(View view, int height){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

}
