// Stand-in for com.kizitonwose.calendarview.model.CalendarDay of the CalendarView library
// (kizitonwose, pre-1.0, threetenbp API), which no registry serves.
package com.kizitonwose.calendarview.model;

import org.threeten.bp.LocalDate;

/**
 * One day cell of the calendar: its date and the month it belongs to.
 */
public class CalendarDay {

    private final LocalDate date;
    private final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() {
        return date;
    }

    public DayOwner getOwner() {
        return owner;
    }
}
