/*
 * Compound search bar that inflates a layout holding an edit field and an icon, colors them from
 * XML attributes, and forwards input to one registered BTOSearchViewListener. Every text change
 * sends the current text through onSearchTextChanged. Pressing the keyboard's search action hides
 * the keyboard and sends the final text through onSearchTextReturned. The listener field is read
 * at event time, so it can be set or replaced after construction, and events are dropped while it
 * is null.
 */
package com.branoza.BranoZaOneAndroid.view.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.branoza.BranoZaOneAndroid.R;

public class BTOSearchView extends LinearLayout {
    /**
     * Single receiver of search events; a later call to setOnBTOSearchViewListener replaces the
     * earlier one, and passing null silences events.
     */
    private BTOSearchViewListener mSearchViewListener;

    public void setOnBTOSearchViewListener(BTOSearchViewListener listener) {
        mSearchViewListener = listener;
    }

    public interface BTOSearchViewListener {
        void onSearchTextChanged(String searchText);
        void onSearchTextReturned(String searchText);
    }

    public BTOSearchView(Context context) {
        super(context);
        initialize();
    }

    public BTOSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public BTOSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BTOSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize() {

    }
    /**
     * Used by every constructor that receives attributes: it reads three colors, inflates the
     * layout with this view as parent, then attaches the two listeners to the edit field.
     */
    private void initialize(Context context, AttributeSet attrs) {
        // Unset attributes fall back to black, black and darkTile.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BTOSearchView, 0, 0);
        int textColor = ta.getColor(R.styleable.BTOSearchView_bto_textColor, context.getResources().getColor(R.color.black));
        int iconColor = ta.getColor(R.styleable.BTOSearchView_bto_tintColor, context.getResources().getColor(R.color.black));
        int hintColor = ta.getColor(R.styleable.BTOSearchView_bto_hintColor, context.getResources().getColor(R.color.darkTile));
        // Recycling hands the TypedArray back for reuse, so all attribute reads must happen before
        // this line.
        ta.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children are added directly to this LinearLayout and
        // the call returns this view, so the lookups below search its new children.
        View view = inflater.inflate(R.layout.layout_bto_search_view, this, true);
        AppCompatEditText etSearch = view.findViewById(R.id.et_search);
        ImageView ivSearch = view.findViewById(R.id.iv_search);
        ivSearch.setColorFilter(iconColor);
        etSearch.setTextColor(textColor);
        etSearch.setHintTextColor(hintColor);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                etSearch.getText();
                // Runs on every keystroke, paste or programmatic setText, so the listener sees
                // each intermediate string and not only finished queries.
                if (etSearch.getText() != null && mSearchViewListener != null) {
                    mSearchViewListener.onSearchTextChanged(etSearch.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etSearch.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the framework's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(textView);
                    String searchText = etSearch.getText().toString();
                    if (mSearchViewListener != null) {
                        mSearchViewListener.onSearchTextReturned(searchText);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hides the soft keyboard
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the passed view's window token, so any view in the same window works; flag 0 passes
        // no extra hide options.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard
     */
    public void showKeyboard(View view) {
        int version = Build.VERSION.SDK_INT;
        // On SDK 10 and below an already focused view is unfocused first, so requestFocus below
        // starts from an unfocused state.
        if (version <= 10) {
            if (view.hasFocus()) {
                view.clearFocus();
            }
        }

        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput acts on the view that has focus, which is why requestFocus runs first.
        inputMethodManager.showSoftInput(view, 0);
    }
}
