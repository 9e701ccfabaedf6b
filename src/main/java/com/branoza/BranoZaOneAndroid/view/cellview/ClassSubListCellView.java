/*
 * A row for one class in a day's schedule. It shows the start and end times, the title, a sign-up
 * button and, only when the class starts today, a check-in button. Both buttons open
 * ClassRegistrationDialog with the same class data plus a type string, "sign_up" or "check_in".
 * The fragment given to the constructor is passed on to each dialog.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Classes.ClassesParallaxFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.ClassItem;
import com.branoza.BranoZaOneAndroid.view.dialog.classes.ClassRegistrationDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassSubListCellView extends LinearLayout {
    private TextView timeTextView;
    private TextView nameClassTextVIew;
    private TextView signUpTextView;
    private ClassesParallaxFragment classesParallaxFragment;
    private TextView checkInTextView;

    private String sid, mid;
    public static final String TIME_FORMAT = "hh:mm a";

    public ClassSubListCellView(final Context context, ClassesParallaxFragment parallaxFragment) {
        super(context);
        classesParallaxFragment = parallaxFragment;
        initLayout();
    }

    /**
     * Formats today as yyyy-MM-dd in the device's default time zone, the same form as a class
     * start date, so the two strings can be compared directly.
     */
    public String getCurrentDate() {
        Date curDate = new Date(System.currentTimeMillis()); // the "now" date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        return formatter.format(curDate);
    }

    /**
     * The title has each " - " turned into a line break and "Sign up" removed, so "Yoga - Room 2
     * Sign up" becomes "Yoga", a line break, then "Room 2 ". A ParseException from either time
     * skips the rest, so the buttons keep their earlier listeners.
     */
    public void displaySubClasses(final ClassItem classItem, boolean isDirty, String header, String sid, String mid) {
        try {
            timeTextView.setText(getTimeFormated(classItem.getStartTime()) + "\n" + getTimeFormated(classItem.getEndTime()));
            nameClassTextVIew.setText(classItem.getTitle().replace(" - ", "\n").replace("Sign up",""));

            signUpTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReserveClassDialog(classItem, header, sid, mid,"sign_up");
                }
            });

            // Each call first resets to the default: check-in hidden and 56 above and below
            // sign-up. This keeps an earlier call's today layout from carrying over. Margin values
            // are raw pixels.
            checkInTextView.setVisibility(GONE);
            setMargins(signUpTextView, 0, 56, 0, 56);

            // Matching is exact string equality, so the start date must be in yyyy-MM-dd form. On
            // a match, sign-up's margins shrink to 8 so the check-in button fits.
            if(getCurrentDate().equals(classItem.getStartDate())) {
                Log.d("equals ", classItem.getStartDate());

                setMargins(signUpTextView, 0, 8, 0, 8);

                checkInTextView.setVisibility(VISIBLE);
                checkInTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openReserveClassDialog(classItem, header, sid, mid, "check_in");
                    }
                });
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the view's params carry no margins. All four values are pixels.
     */
    private void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Reads a 24-hour time, so "09:30:00" becomes "9:30 AM" and "12:15:00" becomes "12:15 PM".
     */
    public String getTimeFormated(String timeString) throws ParseException {
        // Input without seconds, such as "09:30", throws ParseException. The AM and PM text
        // follows the default locale.
        Date date = new SimpleDateFormat("HH:mm:ss").parse(timeString);
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("h:mm a");
        return simpleDateformat.format(date);
    }

    public void openReserveClassDialog(ClassItem classItem, String header
            , String sid, String mid, String type) {
        // Strips the script wrapper around the id, so "javascript:add_class('123');" yields "123".
        // Text without the wrapper passes through unchanged.
        String classDetailId = classItem.getUrl().replace("javascript:add_class('", "").replace("');","");
        ClassRegistrationDialog classRegistrationDialog = new ClassRegistrationDialog(getContext(),
                classItem, header, sid, mid, classDetailId, classesParallaxFragment, type);
        classRegistrationDialog.show();
    }

    /**
     * Inflates the row layout and looks up its four views. The constructor calls this, so
     * displaySubClasses always finds them set.
     */
    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.list_sub_item_class, this);
        timeTextView = findViewById(R.id.timeTextView);
        nameClassTextVIew = findViewById(R.id.nameClassTextVIew);
        signUpTextView = findViewById(R.id.signUpTextView);
        checkInTextView = findViewById(R.id.checkInTextView);
    }
}
