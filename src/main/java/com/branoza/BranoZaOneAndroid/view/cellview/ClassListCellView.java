/*
 * A cell for one day of a class schedule. It shows the weekday and the long date taken from the
 * group's header and lists that day's classes in a nested ListView. displayClasses builds a new
 * ClassesSubListAdapter on every call and gives it a copy of the items. It then stretches the
 * inner list to its full content height, so every row shows at once. A header that fails to parse
 * is printed and leaves the cell only partly updated.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.adapter.ClassesSubListAdapter;
import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Classes.ClassesParallaxFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.ClassItem;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.ClassesItemSort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClassListCellView extends LinearLayout {
    private ListView classesItemsListView;
    private TextView dayOfWeekTextView;
    private TextView dateFormatTextView;
    private ClassesSubListAdapter classesSubListAdapter;
    private ClassesParallaxFragment classesParallaxFragment;
    ArrayAdapter<String> adapter;


    public ClassListCellView(final Context context, ClassesParallaxFragment parallaxFragment) {
        super(context);
        classesParallaxFragment = parallaxFragment;
        initLayout();
    }

    /**
     * The header must be in yyyy-MM-dd form. The adapter is built before the header is parsed. If
     * parsing throws, the new adapter is never attached and the labels keep their earlier text.
     */
    public void displayClasses(final ClassesItemSort classesItemSort, boolean isDirty, String sid, String mid) {

        // The copy gives the adapter its own list, separate from the collection returned by
        // getClassItems.
        ArrayList<ClassItem> classesItems = new ArrayList<>(classesItemSort.getClassItems());

        try {
            classesSubListAdapter = new ClassesSubListAdapter(getContext(), classesParallaxFragment, classesItemSort.getHeader(), sid, mid);

            dayOfWeekTextView.setText(getDayByDate(classesItemSort.getHeader()));
            dateFormatTextView.setText(getDateFormated(classesItemSort.getHeader()));

            classesItemsListView.setAdapter(classesSubListAdapter);
            // Items are set after setAdapter and before measuring, because
            // setListViewHeightBasedOnItems reads the adapter's count and views; measuring earlier
            // would use the previous items.
            classesSubListAdapter.setItems(classesItems);
            setListViewHeightBasedOnItems(classesItemsListView);
            classesSubListAdapter.notifyDataSetChanged();

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

// Sizes the list view to the total height of its items, for list items with a wrap_content height.
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        // When no adapter is set, the method returns false and leaves the height unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each row is built fresh (convertView is null) and measured. Width is capped at
                // 500dp with AT_MOST and height is UNSPECIFIED, so the row reports its natural
                // height. At a density of 2.0 the cap is 1000px.
                View item = listAdapter.getView(itemPos, null, listView);
                float px = 500 * (listView.getResources().getDisplayMetrics().density);
                item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            // Get padding
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // With 3 rows of 120px, 2px dividers and 16px padding at top and bottom, the height is
            // 360 + 4 + 32 = 396px.
            params.height = totalItemsHeight + totalDividersHeight + totalPadding;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    /**
     * Parses a yyyy-MM-dd string and returns the full weekday name in the default locale, such as
     * "Monday". Any other format throws ParseException.
     */
    public String getDayByDate(String dateString) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
        return simpleDateformat.format(date);
    }

    /**
     * Uses the same parse and returns the full month name, a two-digit day and a four-digit year,
     * so day 5 prints as "05".
     */
    public String getDateFormated(String dateString) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMMM dd, yyyy");
        return simpleDateformat.format(date);
    }

    /**
     * Inflates the layout into this view before looking up its children. The constructor runs this
     * first, so the fields are set before displayClasses uses them.
     */
    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.list_item_class, this);

        classesItemsListView = findViewById(R.id.classesItemsListView);
        dayOfWeekTextView = findViewById(R.id.dayOfWeekTextView);
        dateFormatTextView = findViewById(R.id.dateFormatTextView);
    }
}
