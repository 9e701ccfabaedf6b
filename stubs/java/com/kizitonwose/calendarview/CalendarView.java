// Stand-in for com.kizitonwose.calendarview.CalendarView of the CalendarView library (kizitonwose,
// pre-1.0, threetenbp API), which no registry serves. A small week strip: a RecyclerView whose
// items are weeks of seven day cells, each cell inflated from the layout that the XML attribute
// app:cv_dayViewResource names (styleable CalendarView, src/main/res/values/attrs_calendar.xml)
// and bound through the DayBinder.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.branoza.BranoZaOneAndroid.R;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.model.InDateStyle;
import com.kizitonwose.calendarview.model.OutDateStyle;
import com.kizitonwose.calendarview.model.ScrollMode;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends RecyclerView {

    private static final int DAYS_PER_WEEK = 7;

    private final int dayViewResource;
    private final LinearLayoutManager layoutManager;
    private final WeekAdapter adapter = new WeekAdapter();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    // Whole weeks, from the first day of the week holding the first day of the start month to the
    // last day of the week holding the last day of the end month.
    private final List<CalendarDay> days = new ArrayList<>();
    private DayBinder<ViewContainer> dayBinder;
    private boolean paged;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView, defStyleAttr, 0);
        dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0);
        a.recycle();

        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        LocalDate first = startMonth.atDay(1);
        LocalDate last = endMonth.atEndOfMonth();
        LocalDate end = last.with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1)));
        days.clear();
        for (LocalDate date = first.with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
             !date.isAfter(end); date = date.plusDays(1)) {
            DayOwner owner = DayOwner.THIS_MONTH;
            if (date.isBefore(first)) {
                owner = DayOwner.PREVIOUS_MONTH;
            } else if (date.isAfter(last)) {
                owner = DayOwner.NEXT_MONTH;
            }
            days.add(new CalendarDay(date, owner));
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void setDayBinder(DayBinder<?> dayBinder) {
        this.dayBinder = (DayBinder<ViewContainer>) dayBinder;
        adapter.notifyDataSetChanged();
    }

    public void setInDateStyle(InDateStyle inDateStyle) {
        // The strip always completes the first week with the days before the start month.
    }

    public void setOutDateStyle(OutDateStyle outDateStyle) {
        // The strip always completes the last week with the days after the end month.
    }

    public void setMaxRowCount(int maxRowCount) {
        // The strip always shows one row: each item is one week.
    }

    public void setHasBoundaries(boolean hasBoundaries) {
        // Weeks always run on across month ends.
    }

    public void setScrollMode(ScrollMode scrollMode) {
        boolean pagedMode = scrollMode == ScrollMode.PAGED;
        if (pagedMode != paged) {
            // PAGED snaps to whole weeks.
            snapHelper.attachToRecyclerView(pagedMode ? this : null);
            paged = pagedMode;
        }
    }

    public void setOrientation(int orientation) {
        layoutManager.setOrientation(orientation);
    }

    public void scrollToDate(LocalDate date) {
        int week = weekOf(date);
        if (week != NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(week, 0);
        }
    }

    public void smoothScrollToDate(LocalDate date) {
        int week = weekOf(date);
        if (week != NO_POSITION) {
            smoothScrollToPosition(week);
        }
    }

    public void notifyDateChanged(LocalDate date) {
        int week = weekOf(date);
        if (week != NO_POSITION) {
            adapter.notifyItemChanged(week);
        }
    }

    public void notifyCalendarChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The first day of the week on screen (of the first week partly shown while scrolling), or
     * null before the first layout.
     */
    public CalendarDay findFirstVisibleDay() {
        int week = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (week == NO_POSITION) {
            week = layoutManager.findFirstVisibleItemPosition();
        }
        return week == NO_POSITION ? null : days.get(week * DAYS_PER_WEEK);
    }

    /**
     * The last day of the week on screen (of the last week partly shown while scrolling), or null
     * before the first layout.
     */
    public CalendarDay findLastVisibleDay() {
        int week = layoutManager.findLastCompletelyVisibleItemPosition();
        if (week == NO_POSITION) {
            week = layoutManager.findLastVisibleItemPosition();
        }
        return week == NO_POSITION ? null : days.get(week * DAYS_PER_WEEK + DAYS_PER_WEEK - 1);
    }

    private int weekOf(LocalDate date) {
        if (date == null || days.isEmpty()) {
            return NO_POSITION;
        }
        long index = ChronoUnit.DAYS.between(days.get(0).getDate(), date);
        if (index < 0 || index >= days.size()) {
            return NO_POSITION;
        }
        return (int) (index / DAYS_PER_WEEK);
    }

    private static class WeekHolder extends ViewHolder {
        final View[] cells = new View[DAYS_PER_WEEK];
        final ViewContainer[] containers = new ViewContainer[DAYS_PER_WEEK];
        DayBinder<ViewContainer> binder; // the binder that made the containers

        WeekHolder(LinearLayout week) {
            super(week);
        }
    }

    private class WeekAdapter extends Adapter<WeekHolder> {

        @Override
        public int getItemCount() {
            return days.size() / DAYS_PER_WEEK;
        }

        @Override
        public WeekHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (dayViewResource == 0) {
                throw new IllegalStateException("CalendarView needs app:cv_dayViewResource");
            }
            LinearLayout week = new LinearLayout(parent.getContext());
            week.setOrientation(LinearLayout.HORIZONTAL);
            week.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            WeekHolder holder = new WeekHolder(week);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            for (int i = 0; i < DAYS_PER_WEEK; i++) {
                View cell = inflater.inflate(dayViewResource, week, false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.getLayoutParams();
                params.width = 0;
                params.weight = 1;
                week.addView(cell, params);
                holder.cells[i] = cell;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(WeekHolder holder, int position) {
            if (dayBinder == null) {
                return;
            }
            for (int i = 0; i < DAYS_PER_WEEK; i++) {
                if (holder.binder != dayBinder) {
                    holder.containers[i] = dayBinder.create(holder.cells[i]);
                }
                dayBinder.bind(holder.containers[i], days.get(position * DAYS_PER_WEEK + i));
            }
            holder.binder = dayBinder;
        }
    }
}
