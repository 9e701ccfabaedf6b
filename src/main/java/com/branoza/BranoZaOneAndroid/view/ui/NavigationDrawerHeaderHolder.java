/*
 * Wraps an inflated navigation drawer header, which must be a FrameLayout, and fills its title,
 * subtitle, version text and avatar. The avatar has two sources. One is a Glide load of the user's
 * image built from UserPreferences, which starts 1.5 seconds after setImageResouce or
 * downloadImageAWS is called. The other is a direct Picasso load by URL with caching off. The
 * constructor finds the child views once, and the setters reuse them.
 */
package com.branoza.BranoZaOneAndroid.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class NavigationDrawerHeaderHolder {
    private android.widget.TextView tvTitle;
    private android.widget.TextView tvSubtitle;
    private ImageView tvImageView;
    private android.widget.TextView tvAppVersion;
    private FrameLayout viewGroup;

    public NavigationDrawerHeaderHolder(View v) {
        if (v instanceof FrameLayout) {
            viewGroup = (FrameLayout) v;
        } else {
            throw new RuntimeException("Unexpected view group class");
        }

        tvTitle = viewGroup.findViewById(R.id.view_navigation_drawer_header_tv_title);
        tvSubtitle = viewGroup.findViewById(R.id.view_navigation_drawer_header_tv_subtitle);
        tvImageView = viewGroup.findViewById(R.id.view_navigation_drawer_header_tv_image);
        tvAppVersion = viewGroup.findViewById(R.id.view_navigation_drawer_header_tv_appVersion);

        // Only the title and subtitle are checked here; the image and version views are used by
        // other setters without a check.
        if (tvTitle == null || tvSubtitle == null) {
            throw new RuntimeException("This view has no a required text view");
        }
    }

    public void downloadImageAWS(){
        if(viewGroup == null){
            return;
        }
        // This handler binds to the looper of the calling thread, so the method must run on a
        // thread with a looper, normally the main thread, where the Glide load then also runs.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    RequestOptions options = new RequestOptions();

                    options.circleCrop();
                    // The signature becomes part of Glide's cache key, so a new signature version
                    // from UserPreferences forces a fresh fetch instead of reusing the cached
                    // image for the same URL.
                    options.signature(new ObjectKey(UserPreferences.getInstance().getSignatureVersion()));
                    options.placeholder(R.drawable.ic_action_user);
                    options.error(R.drawable.ic_action_user);
                    // The URL is the base image URL plus the user uuid plus .jpg; the user icon
                    // shows while loading and on failure.
                    Glide.with(viewGroup).setDefaultRequestOptions(options).load(UserPreferences.getInstance().getBaseImageUrl() + UserPreferences.getInstance().getUuid() + ".jpg").into(tvImageView);

                } catch (Exception e) {
                    // Any exception while building the request is printed, and the avatar keeps
                    // its current image.
                    e.printStackTrace();
                }
            }
        };
        // The message is delivered after 1500 ms, so the image request starts then rather than at
        // call time.
        handler.sendEmptyMessageDelayed(0, 1500);
    }
    public void setTitles(String title, String subtitle) {
        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
    }
    public void setAppVersion(String version) {
        tvAppVersion.setText(version);
    }
    public void setImage(Bitmap bm) {
        if(bm != null){
            tvImageView.setImageBitmap(bm);
        }
    }
    public void setImageResouce(int resId) {

        tvImageView.setImageResource(resId);
        tvImageView.setImageResource(R.drawable.ic_action_user);
        downloadImageAWS();
    }

    public void setImage(Context context, String url) {

        // Both cache policies are off, so each call downloads the image again and does not keep it
        // in Picasso's memory cache.
        Picasso.get()
                .load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.ic_account_circle)
                .into(tvImageView);
    }
}
