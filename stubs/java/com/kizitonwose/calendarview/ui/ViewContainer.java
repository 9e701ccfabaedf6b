// Stand-in for com.kizitonwose.calendarview.ui.ViewContainer of the CalendarView library
// (kizitonwose, pre-1.0, threetenbp API), which no registry serves.
package com.kizitonwose.calendarview.ui;

import android.view.View;

/**
 * Holds the views of one day cell. Subclasses find their child views in the constructor.
 */
public class ViewContainer {

    private final View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
