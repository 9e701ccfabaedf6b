// Stand-in for com.kizitonwose.calendarview.ui.DayBinder of the CalendarView library
// (kizitonwose, pre-1.0, threetenbp API), which no registry serves.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarDay;

/**
 * Creates the container of a day cell view once, then binds a day to it each time the cell shows
 * a day.
 */
public interface DayBinder<T extends ViewContainer> {

    T create(View view);

    void bind(T container, CalendarDay day);
}
