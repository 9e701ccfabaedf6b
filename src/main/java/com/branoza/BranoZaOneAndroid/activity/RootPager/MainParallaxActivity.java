/*
 * Shows a list with a header row whose placeholder view marks where a separate sticky bar should
 * sit, and moves that bar and a hero image as the list scrolls. onCreate reads the event and
 * location extras from the launching intent, looks up the views, adds the inflated header as the
 * list's first row and installs a scroll listener. The listener repositions views only while the
 * header row is on screen: it pins the sticky bar at the top once its placeholder scrolls past it,
 * and moves the hero image at half the scroll speed.
 */
package com.branoza.BranoZaOneAndroid.activity.RootPager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.adapter.WorkoutsListAdapter;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.WorkoutItem;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro.TextViewAvenir;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Enable sticky layout
 * Parallax header
 */
public class MainParallaxActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the launching component puts the parcelable EventItem read in
     * onCreate.
     */
    public static final String EVENT_KEY = "com.branoza.BranoZaOneAndroid.activity.EventMenuDetailsActivity.EVENT";
    public static final String BUNDLE_EVENT_MENU = "com.branoza.BranoZaOneAndroid.fragment.EventMenuDetailsFragment_EVENT";

    private EventItem eventItem;
    private WorkoutsListAdapter workoutsListAdapter;
    private ListView workoutsListView;
    private LinearLayout stickyView;
    private View heroImageView;
    private ArrayList<WorkoutItem> workoutItemsArrayList;

    private ArrayList<String> classesItems;
    private Spinner classesSpinner;
    private TextViewAvenir noClassesTextView;
    private String location;
    private ImageButton chooseDateImageButton;
    private int MAX_ROWS = 20;
    private String CLASS_START_DATE = "";
    private static final String zero = "0";
    private static final String slash = "/";

    private UserPreferences preferences = UserPreferences.getInstance();
    private List<Section> sectionArrayList = new ArrayList<Section>();
    /**
     * Read once when the activity object is built; month, day and year below take their values
     * from it at that moment, so they do not advance while the activity lives.
     */
    public final Calendar c = Calendar.getInstance();
    final int month = c.get(Calendar.MONTH);
    final int day = c.get(Calendar.DAY_OF_MONTH);
    final int year = c.get(Calendar.YEAR);
    private Calendar cal = Calendar.getInstance();
    private ArrayList<String> titles;
    private View stickyViewSpacer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_workouts_parallax);
        eventItem = getIntent().getParcelableExtra(EVENT_KEY);
        location = getIntent().getStringExtra("location");
        workoutItemsArrayList = new ArrayList<>();

        classesItems = new ArrayList<>();
        titles = new ArrayList<>();

        classesSpinner = findViewById(R.id.classesSpinner);

        noClassesTextView = findViewById(R.id.noClassesTextView);
        workoutsListView = findViewById(R.id.workoutsListView);
        workoutsListView.setAdapter(workoutsListAdapter);
        heroImageView = findViewById(R.id.heroImageView);
        stickyView = findViewById(R.id.stickyView);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.list_header, null);
        stickyViewSpacer = headerView.findViewById(R.id.stickyViewPlaceholder);
        // Added as a header, this row is list position 0, so while it is visible the scroll
        // listener measures it through getChildAt(0).
        workoutsListView.addHeaderView(headerView);

        workoutsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //check if the first item of the list is visible
                boolean firstItemVisible = workoutsListView.getFirstVisiblePosition() == 0;
                // Stays 0 when the list has no child views yet, which leaves the hero image at its
                // unscrolled position.
                int topPadding = 0;
                if (firstItemVisible) {
                    //get top alignment of first item
                    View firstChild = workoutsListView.getChildAt(0);
                    if(firstChild != null){
                        topPadding = firstChild.getTop();
                    }

                    // Offset of the placeholder inside the header; adding the header's top, which
                    // becomes negative as the list scrolls, gives the placeholder's position on
                    // screen.
                    int stickyViewSpacerPosition = stickyViewSpacer.getTop();

                    // Example: with the placeholder at 300 and the header's top at -120, the bar
                    // goes to 180; at -400 the sum is -100 and max clamps it to 0, pinning the bar
                    // at the top. Once the header row leaves the screen this block is skipped and
                    // both views keep their last positions.
                    stickyView.setY(Math.max(0,stickyViewSpacerPosition+topPadding));
                    // Half of the header offset, so -120 becomes -60 and the image moves up at
                    // half the list's speed, giving the parallax effect.
                    heroImageView.setY((float)(topPadding * 0.5));
                }

            }
        });
    }

}
