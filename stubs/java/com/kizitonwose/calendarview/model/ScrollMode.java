// Stand-in for com.kizitonwose.calendarview.model.ScrollMode of the CalendarView library
// (kizitonwose, pre-1.0, threetenbp API), which no registry serves.
package com.kizitonwose.calendarview.model;

public enum ScrollMode {
    CONTINUOUS,
    PAGED
}
