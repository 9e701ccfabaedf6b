/*
 * List item for a document link. It shows the last path segment of a URL as its title and, when
 * the container is tapped, reports the stored URL to a PDFViewListener. loadUrl must run before a
 * tap for the listener to receive a URL; until then it receives null.
 */
package com.branoza.BranoZaOneAndroid.view.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branoza.BranoZaOneAndroid.R;

public class PDFView extends LinearLayout {

    private LinearLayout container;
    private ImageView ivThumbnail;
    private android.widget.TextView tvTitle;
    private String sUrl;

    private PDFViewListener mListener;

    public interface PDFViewListener {
        void onItemClicked(String url);
    }

    public void setListener(PDFViewListener listener) {
        mListener = listener;
    }

    public PDFView(Context context) {
        super(context);
        initialize(context, null);
    }

    public PDFView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PDFView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_pdf_view, this, true);
        container = view.findViewById(R.id.container);
        ivThumbnail = view.findViewById(R.id.layout_pdf_image_view);
        tvTitle =view.findViewById(R.id.layout_pdf_tv_title);

        // The click listener field is already set here, because field initializers run before the
        // constructor body calls initialize.
        container.setOnClickListener(kItemClickedOnClickListener);
    }

    public void loadUrl(String url){
        sUrl = url;
        // String.split drops trailing empty parts. So docs/report.pdf gives report.pdf, docs/
        // gives docs, and an empty string gives one empty part and an empty title. A lone slash
        // gives no parts, which the length check skips, leaving the old title.
        String[] components = url.split("/");
        if(components.length > 0){
            tvTitle.setText(components[components.length-1]);
        }
    }
    View.OnClickListener kItemClickedOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Passes the URL stored by the latest loadUrl call, not the displayed title.
                mListener.onItemClicked(sUrl);
            }
        }
    };
}
