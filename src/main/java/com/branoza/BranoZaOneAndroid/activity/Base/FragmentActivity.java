/*
 * Base activity that hosts fragments in a single container below a toolbar, with an optional
 * bottom navigation bar built from the main menu list held by UserPreferences. initContentView
 * starts with the bar hidden, and showBottomNavBar either loads the events screen directly or adds
 * one bar item per menu entry, using the entry's list index as the item id so that the selection
 * listener can map a tap back to its entry. The badge and selection helpers look up the alerts
 * entry's index in that same preferences list on every call, so they point at the right item only
 * while the list matches the one the bar was built from. A progress dialog is created lazily and
 * reused, and subclasses change where fragments go by overriding getContainerId.
 */
package com.branoza.BranoZaOneAndroid.activity.Base;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.RootPager.MainDetailActivity;
import com.branoza.BranoZaOneAndroid.fragment.Alerts.AlertsFragment;
import com.branoza.BranoZaOneAndroid.fragment.Events.EventsFragment;
import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.WebViewFragment;
import com.branoza.BranoZaOneAndroid.model.MainMenu;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.branoza.BranoZaOneAndroid.utils.MainMenuUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

public class FragmentActivity extends AppCompatActivity {

    /**
     * Created on the first showProgressDialog call and reused after that, so the same dialog is
     * shown and dismissed each time.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Null until initContentView runs, and looked up again in showBottomNavBar; every helper below
     * checks for null or an empty menu before using it.
     */
    private BottomNavigationView navigationView;

    private boolean allowSelectItem = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs as soon as super.onCreate returns, so a subclass's onCreate can rely on the layout,
        // the toolbar and navigationView already being set.
        initContentView();
    }

    protected void initContentView() {
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.activity_fragment_toolbar);
        setSupportActionBar(toolbar);
        navigationView = findViewById(R.id.navigationView);
        FrameLayout container = findViewById(R.id.activity_fragment_container);
        // The bar starts hidden with no space reserved for it; only showBottomNavBar makes it
        // visible, and only when there are at least two menu entries.
        navigationView.setVisibility(View.GONE);
        container.setPadding(0,0,0,0);
    }

    protected void showBottomNavBar() {

        UserPreferences user_preferences = UserPreferences.getInstance();
        final ArrayList<MainMenu> menus = user_preferences.getMainMenu();

        // With zero or one entry no bar is built, which is also why the helpers below return early
        // for this case.
        if (menus.size() <= 1)
        {
            replaceFragment(EventsFragment.newInstance());
            return;
        }

        navigationView = findViewById(R.id.navigationView);
        navigationView.setVisibility(View.VISIBLE);
        FrameLayout container = findViewById(R.id.activity_fragment_container);
        // Bottom padding reserves room for the now visible bar so the last part of the fragment is
        // not drawn underneath it.
        container.setPadding(0,0,0, CommonUtils.dpToPx(this, 56));


        for (int i = 0; i < menus.size(); i++)
        {
            MainMenu menu = menus.get(i);
            // Both the item id and its order are the index i, so the listener can call
            // menus.get(item.getItemId()); for example the third entry gets id 2 and maps back to
            // menus.get(2).
            MenuItem item = navigationView.getMenu().add(Menu.NONE, i, i, menu.getLabel());
            item.setIcon(getResources().getDrawable(menu.getMenuIcon()));
        }


        // Each child of the menu view is one item's view; the loop resizes every item's icon.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);


        for (int i = 0; i < menuView.getChildCount(); i++) {

            View iconView = menuView.getChildAt(i).findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            int iconSizeDp = 18;

            // Converts 18 dp to pixels for the current screen; at a density of 3.0 this gives 54
            // px, and the cast drops any fraction.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSizeDp, displayMetrics);

            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSizeDp, displayMetrics);

            iconView.setLayoutParams(layoutParams);
        }

        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Rejects ids that are not a valid index into menus; returning false leaves the
                // tapped item unselected.
                if (item.getItemId() >= menus.size()) return false;

                MainMenu clicked = menus.get(item.getItemId());
                int itemId = MainMenuUtils.getMenuItemId(clicked.getView_type(), clicked.getView_name());

                // Anything other than events and alerts is shown as a web page.
                if (itemId == MainMenuUtils.EVENT_VIEW) {
                    replaceFragment(EventsFragment.newInstance());
                } else if (itemId == MainMenuUtils.MESSAGE_VIEW) {
                    replaceFragment(AlertsFragment.newInstance());
                } else {
                    replaceFragment(WebViewFragment.newInstance(clicked.getView_name()));
                }

                // Returning true tells the bar to show the tapped item as selected.
                return true;
            }
        });

    }

    protected void selectHomeBottomBarItem() {

        UserPreferences user_preferences = UserPreferences.getInstance();
        final ArrayList<MainMenu> menus = user_preferences.getMainMenu();

        if (menus.size() <= 1) return;
        // Index 0 is the item for the first menu entry, since items were added in list order.
        if (this.navigationView != null) this.navigationView.getMenu().getItem(0).setChecked(true);
    }

    protected void selectMessageBottomBarItem() {

        MenuItem messageItem = getMessageBottomItem();
        if (messageItem != null) {
            messageItem.setChecked(true);
        }

    }

    protected void setBadgeNumberOnMessageBottomItem(int number) {

        if (this.navigationView == null) return;

        UserPreferences user_preferences = UserPreferences.getInstance();
        final ArrayList<MainMenu> menus = user_preferences.getMainMenu();

        if (menus.size() <= 1) return;


        // The badge is addressed by the entry's position, which matches the item id given in
        // showBottomNavBar.
        int messageIndex = getMessageBottomItemIndex();

        if (messageIndex == -1) return;

        // A count of zero hides the number and sets the background to color 0, which is fully
        // transparent, so no red dot stays visible.
        if (number == 0) {
            this.navigationView.getOrCreateBadge(messageIndex).clearNumber();

            this.navigationView.getOrCreateBadge(messageIndex).setBackgroundColor(0);
        } else {

            this.navigationView.getOrCreateBadge(messageIndex).setNumber(number);

            this.navigationView.getOrCreateBadge(messageIndex).setBackgroundColor(Color.RED);
        }
    }

    protected MenuItem getMessageBottomItem() {

        int index = getMessageBottomItemIndex();

        // With at most one menu entry no bar was built, so there is no item to return.
        if (index == -1 || this.navigationView == null || index >= this.navigationView.getMenu().size()) return null;

        return this.navigationView.getMenu().getItem(index);
    }

    /**
     * Linear search that returns the position of the first entry mapping to MESSAGE_VIEW, or -1
     * when no entry does; the menu list is read again from preferences on every call.
     */
    protected int getMessageBottomItemIndex() {

        ArrayList<MainMenu> menus = UserPreferences.getInstance().getMainMenu();

        for (int i = 0; i < menus.size(); i++)
        {
            MainMenu menu = menus.get(i);

            if (MainMenuUtils.getMenuItemId(menu.getView_type(), menu.getView_name()) == MainMenuUtils.MESSAGE_VIEW)
            {
                return i;
            }
        }

        return -1;
    }

    protected final void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, false);
    }

    protected final void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // Replace removes whatever fragment is currently in the container; tagging with the class
        // name lets the fragment manager find it later by that name.
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction()
                .replace(getContainerId(), fragment, fragment.getClass().getName());


        // Without a back stack entry, pressing Back leaves the activity instead of returning to
        // the previous fragment.
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        // Commit is scheduled rather than run at once, and it throws if the activity has already
        // saved its state.
        ft.commit();
    }

    protected final void hideToolbar(boolean hide) {
        Toolbar toolbar = findViewById(R.id.activity_fragment_toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Both replaceFragment overloads use this id, so a subclass with a different layout only needs
     * to override this method.
     */
    protected int getContainerId() {
        return R.id.activity_fragment_container;
    }


    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // The isShowing check makes it harmless to call this when the dialog is already hidden or
        // was never created.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void setUpToolBar(String title) {
        // getSupportActionBar only has a value after initContentView's setSupportActionBar call,
        // so this must run after onCreate's content setup.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF4C4E50));

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);


        // The status bar color is changed to match the action bar, which only works after the
        // translucent flag is cleared and system bar drawing is enabled.
        Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.bgActionBar));

        // All three spans cover the whole title: white text, the font loaded by
        // MainDetailActivity.TypefaceSpan from the named file, and a size of 17, where true means
        // the size is read as dip rather than pixels.
        SpannableString s = new SpannableString(title);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        s.setSpan(new MainDetailActivity.TypefaceSpan(this, "Avenir.ttc"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(17, true), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow that setUpToolBar shows closes the screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
