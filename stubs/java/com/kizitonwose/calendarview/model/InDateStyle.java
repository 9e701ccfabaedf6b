// Stand-in for com.kizitonwose.calendarview.model.InDateStyle of the CalendarView library
// (kizitonwose, pre-1.0, threetenbp API), which no registry serves. Only the value the app uses.
package com.kizitonwose.calendarview.model;

public enum InDateStyle {
    ALL_MONTHS
}
