/*
 * Shows a video link in one of three modes: a YouTube thumbnail with a play icon, a fixed Zoom
 * image, or plain text when the link is neither. setVideo picks the mode with CommonUtils and
 * stores videoId. A tap on the thumbnail hands that value to the registered
 * YoutubeVideoViewListener. In text mode the thumbnail container is hidden and videoId keeps any
 * earlier value.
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
import android.widget.RelativeLayout;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.bumptech.glide.Glide;

public class YoutubeVideoView extends LinearLayout {

    private RelativeLayout videoContainer;
    private ImageView ivThumbnail;
    private ImageView ivPlayer;
    private android.widget.TextView tvDesc;

    /**
     * Holds the extracted YouTube id in YouTube mode but the whole link in Zoom mode, so listeners
     * must handle both forms; it stays null until setVideo matches one of them.
     */
    private String videoId;

    private YoutubeVideoViewListener mListener;

    public interface YoutubeVideoViewListener {
        void onPlayListener(String videoId);
    }

    public void setYoutubeVideoViewListener(YoutubeVideoViewListener listener) {
        mListener = listener;
    }

    public YoutubeVideoView(Context context) {
        super(context);
        initialize(context, null);
    }

    public YoutubeVideoView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public YoutubeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YoutubeVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layer_video_view, this, true);

        videoContainer = view.findViewById(R.id.layer_video_view_video_content);
        ivThumbnail = view.findViewById(R.id.layer_video_view_iv_thumb);
        ivPlayer =  view.findViewById(R.id.layer_video_view_iv_player);
        tvDesc =  view.findViewById(R.id.layer_video_view_tv_desc);

        ivThumbnail.setOnClickListener(kPlayerOnClickListener);
    }

    public void setVideo(String video) {
        // The id is extracted before the YouTube check, so extractVideoIdFromUrl also runs on
        // links that are not YouTube.
        String vId = CommonUtils.extractVideoIdFromUrl(video);
        if(CommonUtils.isYoutubeUrl(video) && vId != null && !vId.isEmpty()) {
            videoId = vId;
            tvDesc.setVisibility(GONE);
            ivPlayer.setVisibility(VISIBLE);
            videoContainer.setVisibility(VISIBLE);

            // The thumbnail address is built from the id on YouTube's image host; centerCrop fills
            // the thumbnail bounds.
            String url = "https://img.youtube.com/vi/" + videoId + "/0.jpg";
            Glide.with(this).load(url).centerCrop().into(ivThumbnail);
        }else if(CommonUtils.isZoomUrl(video)) {
            ivThumbnail.setImageResource(R.drawable.zoom);
            videoContainer.setVisibility(VISIBLE);
            ivPlayer.setVisibility(GONE);
            tvDesc.setVisibility(GONE);
            // Zoom links have no extracted id, so the full link is what the listener receives.
            videoId = video;
        } else {
            // Fallback mode shows the raw string itself, for example a note or an unsupported
            // link.
            tvDesc.setText(video);
            tvDesc.setVisibility(VISIBLE);
            videoContainer.setVisibility(GONE);
        }
    }

    /**
     * Assigned by a field initializer before the constructor body runs, so it exists when
     * initialize attaches it to the thumbnail.
     */
    OnClickListener kPlayerOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onPlayListener(videoId);
            }
        }
    };
}
