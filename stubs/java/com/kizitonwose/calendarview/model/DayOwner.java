// Stand-in for com.kizitonwose.calendarview.model.DayOwner of the CalendarView library
// (kizitonwose, pre-1.0, threetenbp API), which no registry serves.
package com.kizitonwose.calendarview.model;

/**
 * Which month a day cell belongs to. Only the days inside the range given to CalendarView.setup
 * are THIS_MONTH; the cells that complete its first and last week are PREVIOUS_MONTH and
 * NEXT_MONTH.
 */
public enum DayOwner {
    PREVIOUS_MONTH,
    THIS_MONTH,
    NEXT_MONTH
}
