/*
 * Fills a workout section's header card with its title, its HTML description, a date reformatted
 * from MM/dd/yyyy, and the user's avatar. Glide loads the avatar from the base image URL plus the
 * user's uuid. Video rows are rebuilt from the section's notes on each display. Tapping a row
 * sends Zoom links to an external viewer and other ids to VideoPlayerActivity. A separate set of
 * helpers turns URLs in text into "click here" links. replaceURLByString swaps each URL for that
 * phrase and collects the URLs into the static containedUrls list. setAttributtedTextViewAndText
 * attaches numbered ClickableSpanExtended spans, which open the URL at their number in that list.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Series.VideoPlayerActivity;
import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Workouts.WorkoutsParallaxFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.SmartTextUrl;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.WorkoutItem;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.utils.YoutubePlayerFullScreenHelper;
import com.branoza.BranoZaOneAndroid.view.dialog.workout.RegisterScoreDialog;
import com.branoza.BranoZaOneAndroid.view.ui.YoutubeVideoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkoutIntroCellView extends LinearLayout {


    private WorkoutsParallaxFragment workoutsParallaxFragment;

    private TextView tvTitle;
    private TextView tvDate;
    private TextView descriptionTextView;
    private ImageView userImageView;
    private LinearLayout videoContainerLayer;
    private CardView mainCardItem;
    private YouTubePlayer mYouTubePlayer;
    private YoutubePlayerFullScreenHelper fullScreenHelper;

    /**
     * Static, so one list is shared by every instance of this view. extractUrls appends to it and
     * the click spans read from it by index.
     */
    public static List<String> containedUrls = new ArrayList<String>();

    public WorkoutIntroCellView(Context context, WorkoutsParallaxFragment workoutsParallaxFragment) {
        super(context);
        this.workoutsParallaxFragment = workoutsParallaxFragment;
        // Built from the fragment's activity at construction time, so the fragment's getActivity
        // result at that moment is what the helper receives.
        fullScreenHelper = new YoutubePlayerFullScreenHelper(workoutsParallaxFragment.getActivity());
        initLayout();
    }

    /**
     * Parses "MM/dd/yyyy" and reformats it as "MMMM dd, yyyy". For example, month 03 and day 07
     * become the full month name followed by "07,". Neither formatter is given a Locale, so the
     * month name follows the device's default locale. Input that cannot be parsed throws
     * ParseException.
     */
    public String getDateFormated(String date) throws ParseException {
        SimpleDateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy");

        Date dateObj = curFormater.parse(date);
        SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy");

        return postFormater.format(dateObj);
    }

    public static List<String> extractUrls(String input) {

        // Matches a scheme from the list, a colon, one or more "//" or "\\" separators, then a run
        // of URL characters. The match is case-insensitive.
        Pattern pattern = Pattern.compile("((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)", Pattern.CASE_INSENSITIVE);

        Matcher m = pattern.matcher(input);

        while (m.find()) {
            // Matches are added to the shared list rather than a new one, and the same list object
            // is returned.
            containedUrls.add(input.substring(m.start(0), m.end(0)));
        }

        return containedUrls;
    }

    private SmartTextUrl replaceURLByString(String _description) {

        String description = _description;
        SmartTextUrl smartTextUrl = new SmartTextUrl();
        // This replacement pattern accepts fewer schemes than extractUrls, so a gopher or telnet
        // URL is collected into the list but stays in the text.
        description = description.replaceAll("(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]", "click here");
        smartTextUrl.setText(description);
        smartTextUrl.setUrls(extractUrls(_description));

        return smartTextUrl;

    }

    private SpannableString setAttributtedTextViewAndText(String text) {

        SpannableString spannableString = new SpannableString(text);

        Pattern pattern = Pattern.compile("click here");

        Matcher m = pattern.matcher(text);

        // Spans are numbered from 1 in the order the phrase appears: the first "click here" gets
        // 1, the second 2, and so on. ClickableSpanExtended passes that number straight to
        // containedUrls.get.
        int urlCount = 1;

        while (m.find()) {

            spannableString.setSpan(new ClickableSpanExtended(urlCount),
                    m.start(),
                    m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            urlCount++;

        }

        return spannableString;

    }

    public class ClickableSpanExtended extends ClickableSpan {

        int pos;

        private ClickableSpanExtended(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View widget) {

            String strUrl = containedUrls.get(pos);

            if ((!strUrl.startsWith("http://")) &&
                    (!strUrl.startsWith("https://"))) {
                strUrl = "http://" + strUrl;
            }

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUrl));
            getContext().startActivity(intent);
        }

    }

    public void displayWorkouts(Section section, String displayTime, WorkoutItem workoutItem) {

        // Asks the fragment to refresh its list before this card is filled.
        workoutsParallaxFragment.refreshList();

        mainCardItem.setVisibility(View.VISIBLE);
        tvTitle.setText(section.getTitle());
        String summaryTxt = section.getDescription2();
        descriptionTextView.setText(Html.fromHtml(summaryTxt));
        // The default icon is set first so it shows until Glide finishes. The signature version
        // from preferences is part of Glide's cache key, so changing that value forces the image
        // to load again.
        userImageView.setImageResource(R.drawable.ic_action_user);

        String userImageUrl = UserPreferences.getInstance().getBaseImageUrl() + UserPreferences.getInstance().getUuid() + ".jpg";
        Glide.with(getContext())
                .load(userImageUrl)
                .circleCrop()
                .placeholder(R.drawable.ic_action_user)
                .signature(new ObjectKey(UserPreferences.getInstance().getSignatureVersion()))
                .into(userImageView);

        // The container is cleared first so that displaying the card again does not stack a second
        // copy of the video rows.
        if (videoContainerLayer.getChildCount() > 0) {
            videoContainerLayer.removeAllViews();
        }

        // The second notes field takes priority. The first notes field is only read when the
        // second is empty.
        if (!section.getNotes2().equals("")) {
            List<String> videoLinks = CommonUtils.splitYoutubeUrlsAndString(section.getNotes2());

            if (videoLinks.size() > 0) {
                showYoutubeVideos(videoLinks);
            }

        } else {

            if (!section.getNotes().isEmpty()) {
                List<String> videoLinks = CommonUtils.splitYoutubeUrlsAndString(section.getNotes());
                if (videoLinks.size() > 0) {
                    showYoutubeVideos(videoLinks);
                }
            }

        }

        // Show workout date
        try {
            tvDate.setText(getDateFormated(displayTime));
        } catch (ParseException e) {
            // If the date cannot be parsed, the stack trace is printed and tvDate keeps its
            // previous text.
            e.printStackTrace();
        }

    }

    private void showYoutubeVideos(List<String> videos) {

        videoContainerLayer.setVisibility(VISIBLE);

        for (String videoId : videos) {
            // Blank entries and lone commas from the split are skipped, so no empty player rows
            // are added.
            if (!videoId.trim().isEmpty() && !videoId.equals(",")) {

                YoutubeVideoView youtubeVideoView = new YoutubeVideoView(getContext());
                youtubeVideoView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                videoContainerLayer.addView(youtubeVideoView);
                youtubeVideoView.setVideo(videoId);

                youtubeVideoView.setYoutubeVideoViewListener(new YoutubeVideoView.YoutubeVideoViewListener() {

                    @Override
                    public void onPlayListener(String videoId) {

                        // A Zoom link opens through ACTION_VIEW in whatever app handles it. Any
                        // other id is passed to VideoPlayerActivity under the extra key "VideoId".
                        // A null id does nothing.
                        if (videoId != null) {

                            if(CommonUtils.isZoomUrl(videoId)){

                                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                                i.setData(Uri.parse(videoId));
                                workoutsParallaxFragment.getActivity().startActivity(i);

                            }else {

                                Intent iVideoPlayerActivity = new Intent(workoutsParallaxFragment.getActivity(), VideoPlayerActivity.class);
                                iVideoPlayerActivity.putExtra("VideoId", videoId);
                                workoutsParallaxFragment.getActivity().startActivity(iVideoPlayerActivity);

                            }
                        }
                    }

                });

            }

        }
    }

    /**
     * Creates and shows a new dialog on every call, bound to the fragment, the section and the
     * workout item.
     */
    public void openRegisterScoreDialog(Section section, WorkoutItem workoutItem) {
        RegisterScoreDialog registerScoreDialog = new RegisterScoreDialog(getContext(), workoutsParallaxFragment, section, workoutItem);
        registerScoreDialog.show();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.list_item_workout_intro, this);

        userImageView = findViewById(R.id.ivUser);
        tvTitle = findViewById(R.id.tvTitle);
        descriptionTextView = findViewById(R.id.descriptionTextView);
        tvDate = findViewById(R.id.tvDate);
        videoContainerLayer = findViewById(R.id.videoContainerLayer);
        mainCardItem = findViewById(R.id.mainCardItem);

    }


}
