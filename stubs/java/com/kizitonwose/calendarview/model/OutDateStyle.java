// Stand-in for com.kizitonwose.calendarview.model.OutDateStyle of the CalendarView library
// (kizitonwose, pre-1.0, threetenbp API), which no registry serves. Only the value the app uses.
package com.kizitonwose.calendarview.model;

public enum OutDateStyle {
    END_OF_ROW
}
