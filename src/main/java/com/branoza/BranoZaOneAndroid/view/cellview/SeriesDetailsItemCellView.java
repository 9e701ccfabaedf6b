/*
 * Binds one workout section into a list cell: its title, HTML description, cover image, coach
 * notes, personal notes and a score summary. displaySeriesDetailsItem runs on every bind of a
 * reused cell, so it empties the video container and score views before refilling them; any
 * exception is printed and leaves the remaining parts unbound. Notes containing links go through
 * replaceURLByString and then setAttributtedTextViewAndText: the first records the URLs in the
 * shared static list, and the second turns each "click here" into a span that holds that list, so
 * the two must run in that order for each text. Tapping the score area opens a single- or
 * multiple-score dialog, and when either finishes the owning fragment reloads its items. Taps on
 * videos, PDFs, links and the movement button start activities through the fragment's activity.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Movement.MovementActivity;
import com.branoza.BranoZaOneAndroid.activity.Series.PDFViewActivity;
import com.branoza.BranoZaOneAndroid.activity.Series.VideoPlayerActivity;
import com.branoza.BranoZaOneAndroid.fragment.Series.SeriesDetailsFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Score;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.SmartTextUrl;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.WorkoutItem;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.branoza.BranoZaOneAndroid.view.dialog.workout.MultipleScoreDialog;
import com.branoza.BranoZaOneAndroid.view.dialog.workout.RegisterScoreDialog;
import com.branoza.BranoZaOneAndroid.view.ui.PDFView;
import com.branoza.BranoZaOneAndroid.view.ui.WorkoutScoreView;
import com.branoza.BranoZaOneAndroid.view.ui.YoutubeVideoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both dialog listeners so that whichever score dialog openRegisterScoreDialog opens
 * can report back to this cell.
 */
public class SeriesDetailsItemCellView extends LinearLayout implements RegisterScoreDialog.Listener, MultipleScoreDialog.Listener {

    private TextView tvTitle;
    private ImageView coverImageView;
    private TextView tvTitleDescription;
    private TextView descriptionTextView;
    private TextView coachesNotesTextView;
    private TextView personalNotesTextView;
    private LinearLayout scoreValuesLayer;
    private LinearLayout scoreButtonLayer;
    private LinearLayout videoContainerLayer;
    private ImageView plusIconImageView;
    private RelativeLayout scoreLinearLayout;

    private LinearLayout coachesNotesLinearLayout;
    private LinearLayout personalNotesLinearLayout;

    /**
     * Supplies the activity used to start every screen, the context for the loading spinner, and
     * the reload after a score dialog finishes.
     */
    private SeriesDetailsFragment seriesFragment;

    private TextView btnMovement;

    // The cover load of the section this cell shows, cleared when the cell is bound again.
    private SimpleTarget<Bitmap> coverTarget;

    /**
     * The layout is inflated here, so every view field is set before displaySeriesDetailsItem is
     * first called.
     */
    public SeriesDetailsItemCellView(Context context, SeriesDetailsFragment seriesFragment) {
        super(context);

        this.seriesFragment = seriesFragment;
        initLayout();
    }

    public void displaySeriesDetailsItem(Section section) {
        try
        {
            // The cover load starts first; downloadImageAWS also cancels the load left over from
            // the previous section bound to this cell.
            downloadImageAWS(section.getImageCover());
            // Cells are reused, so without emptying the container the previous section's video and
            // PDF previews would stay above the new ones.
            if(videoContainerLayer.getChildCount() > 0){
                videoContainerLayer.removeAllViews();
            }
            tvTitle.setText(section.getTitle());
            // The description is HTML and is rendered with Html.fromHtml; a null description
            // throws and ends the bind in the catch below.
            descriptionTextView.setText(Html.fromHtml(section.getDescription2()));

            // Notes2 takes priority over Notes, and Notes is used only when Notes2 is empty.
            // Calling equals on a null Notes2 throws, which lands in the catch and skips
            // everything after it.
            if(!section.getNotes2().equals("")){
                coachesNotesLinearLayout.setVisibility(VISIBLE);
                // When splitting the notes yields any entries, they are shown as previews and the
                // text view is hidden; otherwise the notes are shown as text with tappable links.
                List<String> result = CommonUtils.splitYoutubeUrlsAndString(section.getNotes2());
                if (result.size() > 0 ){
                    showYoutubeVideos(result);
                } else{
                    videoContainerLayer.setVisibility(GONE);
                    coachesNotesTextView.setVisibility(VISIBLE);
                    SmartTextUrl smartTextUrl = replaceURLByString(section.getNotes2());
                    coachesNotesTextView.setText(setAttributtedTextViewAndText(smartTextUrl.getText()));
                    // Without LinkMovementMethod, taps on the text would never reach the
                    // ClickableSpans.
                    coachesNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }else if(!section.getNotes().isEmpty()){
                coachesNotesLinearLayout.setVisibility(VISIBLE);
                List<String>resultUrls = CommonUtils.splitYoutubeUrlsAndString(section.getNotes());
                if (resultUrls.size() > 0){
                    showYoutubeVideos(resultUrls);
                }else {
                    videoContainerLayer.setVisibility(GONE);
                    coachesNotesTextView.setVisibility(VISIBLE);
                    SmartTextUrl smartTextUrl = replaceURLByString(section.getNotes());
                    coachesNotesTextView.setText(setAttributtedTextViewAndText(smartTextUrl.getText()));
                    coachesNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }else {
                coachesNotesLinearLayout.setVisibility(GONE);
            }

            // The single score's notes take priority; otherwise only the first entry of the
            // multiple-score list supplies personal notes.
            if (section.getScore() != null && !TextUtils.isEmpty(section.getScore().getSCORE_NOTES())) {
                personalNotesLinearLayout.setVisibility(VISIBLE);
                SmartTextUrl smartTextUrl = replaceURLByString(section.getScore().getSCORE_NOTES());
                personalNotesTextView.setText(setAttributtedTextViewAndText(smartTextUrl.getText()));
                personalNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (section.getScores() != null && section.getScores().size() > 0 && !TextUtils.isEmpty(section.getScores().get(0).getSCORE_NOTES())) {
                personalNotesLinearLayout.setVisibility(VISIBLE);
                SmartTextUrl smartTextUrl = replaceURLByString(section.getScores().get(0).getSCORE_NOTES());
                personalNotesTextView.setText(setAttributtedTextViewAndText(smartTextUrl.getText()));
                personalNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                personalNotesLinearLayout.setVisibility(GONE);
            }

            // The listener is set again on every bind; it starts MovementActivity with no extras.
            btnMovement.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(seriesFragment.getActivity(), MovementActivity.class);
                     seriesFragment.startActivity(intent);
                }
            });

            // Resets the summary text and removes earlier score views so that a reused cell keeps
            // nothing from its last section.
            tvTitleDescription.setText("");
            if(scoreValuesLayer.getChildCount() > 0){
                scoreValuesLayer.removeAllViews();
            }

            // Section multiple score case
            if (section.getScores() != null && section.getScores().size() > 0) {
                // Only the first score decides the layout. If its reps/weight/sets, time and bonus
                // reps are all empty, the "Track Performance" prompt is shown; otherwise each
                // score gets its own WorkoutScoreView.
                Score score = section.getScores().get(0);
                if (TextUtils.isEmpty(score.getSCORE_REPS_WEIGHT_SETS()) && TextUtils.isEmpty(score.getSCORE_TIME()) && TextUtils.isEmpty(score.getSCORE_BONUS_REPS()))
                {
                    tvTitleDescription.setText("Track Performance");
                    tvTitleDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    scoreLinearLayout.setVisibility(VISIBLE);
                    scoreValuesLayer.setVisibility(GONE);
                }else {
                    scoreLinearLayout.setVisibility(GONE);
                    scoreValuesLayer.setVisibility(VISIBLE);
                    // Every score, the first included, gets a full-width view, which is added to
                    // the layer before setScore fills it.
                    for (Score s : section.getScores()) {
                        WorkoutScoreView workoutScoreView = new WorkoutScoreView(getContext());
                        workoutScoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        scoreValuesLayer.addView(workoutScoreView);
                        workoutScoreView.setScore(s);
                    }
                }
            }
            else {
                // Single-score path. Without a score the prompt area is hidden; with one, its
                // description picks how the value is shown.
                scoreValuesLayer.setVisibility(GONE);
                if (section.getScore() == null) {
                    scoreLinearLayout.setVisibility(GONE);
                } else {

                    // -1 leaves the score layout as it is for unknown descriptions
                    int scoreType = -1;
                    // Maps the description text to a code used by the next switch. A null
                    // description throws here, since switching on a null String raises
                    // NullPointerException, and the bind ends in the catch.
                    switch (section.getScore().getSCORE_ON_DESCRIPTION()) {
                        case "":
                            scoreType = 0;
                            break;
                        case "0":
                            scoreType = 1;
                            break;
                        case "NOT SCORED":
                            scoreType = 11;
                            break;
                        case "TIME":
                            scoreType = 2;
                            break;
                        case "MILES":
                            scoreType = 3;
                            break;
                        case "FEET":
                            scoreType = 4;
                            break;
                        case "METERS":
                            scoreType = 5;
                            break;
                        case "REPS":
                            scoreType = 6;
                            break;
                        case "WEIGHT":
                            scoreType = 7;
                            break;
                        case "PASS OR FAIL":
                            scoreType = 8;
                            break;
                        case "SETS + REPS":
                            scoreType = 9;
                            break;
                        case "CALORIES":
                            scoreType = 10;
                            break;
                        case "NOTSCORED":
                            scoreType = 12;
                            break;
                    }

                    // workout_data stays empty unless the matched case finds a value. An empty
                    // value shows "Track Performance" at 16sp, and any other value is shown itself
                    // at 24sp.
                    String workout_data = "";
                    switch (scoreType) {
                        case 0: // empty
                            scoreLinearLayout.setVisibility(GONE);
                            break;
                        case 1:
                            scoreLinearLayout.setVisibility(GONE);
                            break;
                        // Time scores read SCORE_TIME, where the other scored types read
                        // SCORE_REPS_WEIGHT_SETS.
                        case 2: // time
                            scoreLinearLayout.setVisibility(VISIBLE);
                            if (section.getScore().getSCORE_TIME().length() > 0)
                                workout_data = section.getScore().getSCORE_TIME();
                            break;
                        // Distances and reps show the raw stored value, with no unit added.
                        case 3: // miles
                        case 4: // feet
                        case 5: // meters
                        case 6: // reps
                            scoreLinearLayout.setVisibility(VISIBLE);
                            if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0)
                                workout_data = section.getScore().getSCORE_REPS_WEIGHT_SETS();
                            break;
                        case 7: // weight
                            scoreLinearLayout.setVisibility(VISIBLE);
                            if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0)
                                workout_data = section.getScore().getSCORE_REPS_WEIGHT_SETS();
                            if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0)
                                workout_data = section.getScore().getSCORE_REPS_WEIGHT_SETS();
                            break;
                        // "1" shows "Pass" and "0" shows "Fail"; any other stored value leaves
                        // workout_data empty, so the prompt is shown.
                        case 8: // pass or fail
                            scoreLinearLayout.setVisibility(VISIBLE);
                            if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0) {
                                if (section.getScore().getSCORE_REPS_WEIGHT_SETS().equals("1"))
                                    workout_data = "Pass";
                                else if (section.getScore().getSCORE_REPS_WEIGHT_SETS().equals("0")) {
                                    workout_data = "Fail";
                                }
                            }
                            break;
                        // Both parts must be present. For example, "5" and "10" give "5 x 10"; if
                        // either is empty, the break leaves the prompt.
                        case 9: // sets + reps
                            scoreLinearLayout.setVisibility(VISIBLE);
                            if (!(section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0 && section.getScore().getSCORE_BONUS_REPS().length() > 0))
                                break;
                            workout_data = section.getScore().getSCORE_REPS_WEIGHT_SETS() + " x " + section.getScore().getSCORE_BONUS_REPS();
                            break;
                        case 10: // calories
                            scoreLinearLayout.setVisibility(VISIBLE);
                            if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0)
                                workout_data = section.getScore().getSCORE_REPS_WEIGHT_SETS();
                            break;
                        // Both spellings of "not scored" hide the score layout the same way.
                        case 11: // not scored
                            scoreLinearLayout.setVisibility(GONE);
                            break;
                        case 12: // not scored
                            scoreLinearLayout.setVisibility(GONE);
                            break;
                    }
                    // Example: a TIME score holding "12:30" shows "12:30" at 24sp, while one
                    // holding "" shows "Track Performance" at 16sp.
                    if(workout_data.isEmpty()){
                        tvTitleDescription.setText("Track Performance");
                        tvTitleDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }
                    else{
                        tvTitleDescription.setText(workout_data);
                        tvTitleDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    }
                }
            }

            // Both score areas open the same dialog. The listeners are replaced on each bind, so
            // they always hold the section currently shown.
            scoreButtonLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRegisterScoreDialog(section, null);
                }
            });
            scoreValuesLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRegisterScoreDialog(section, null);
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one preview for each entry that is neither blank nor a lone comma. A PDF entry gets a
     * PDFView that opens PDFViewActivity with the URL under "URL_BUNDLE"; any other entry gets a
     * YoutubeVideoView.
     */
    private void showYoutubeVideos(List<String> urls){
        videoContainerLayer.setVisibility(VISIBLE);
        coachesNotesTextView.setVisibility(GONE);
        for(String url: urls){
            if(!url.trim().isEmpty() && !url.equals(",")){
                if (CommonUtils.isPdf(url)){
                    PDFView pdfView = new PDFView(getContext());
                    pdfView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    videoContainerLayer.addView(pdfView);
                    pdfView.loadUrl(url);
                    pdfView.setListener(new PDFView.PDFViewListener() {
                        @Override
                        public void onItemClicked(String url) {
                            Intent intent = new Intent(seriesFragment.getActivity(), PDFViewActivity.class);
                            intent.putExtra("URL_BUNDLE", url);
                            seriesFragment.getActivity().startActivity(intent);
                        }
                    });
                    // Returning here ends the loop, so entries after the first PDF get no view.
                    return;
                }else {
                    // The view is added to the container before setVideo is given the entry.
                    YoutubeVideoView view = new YoutubeVideoView(getContext());
                    view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    videoContainerLayer.addView(view);
                    view.setVideo(url);
                    view.setYoutubeVideoViewListener(new YoutubeVideoView.YoutubeVideoViewListener() {
                            @Override
                            public void onPlayListener(String url) {
                                // Null URLs are ignored. Zoom links open in an external viewer
                                // through ACTION_VIEW, and all other links open
                                // VideoPlayerActivity with the URL under "VideoId".
                                if(url != null) {
                                    if (CommonUtils.isZoomUrl(url)) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        seriesFragment.getActivity().startActivity(browserIntent);
                                    } else {
                                        Intent intent = new Intent(seriesFragment.getActivity(), VideoPlayerActivity.class);
                                        intent.putExtra("VideoId", url);
                                        seriesFragment.getActivity().startActivity(intent);
                                    }
                                }
                            }
                    });
                }
            }
        }
    }

    /**
     * The choice depends only on whether the section has a non-empty scores list. This cell is
     * passed as the listener, so the finish callbacks land in onFinish or onScoreFinish.
     */
    public void openRegisterScoreDialog(final Section section, WorkoutItem item) {
        if (section.getScores() != null && section.getScores().size() > 0) {
            new MultipleScoreDialog(getContext(), section, this).show();
        } else {
            new RegisterScoreDialog(getContext(), section, this).show();
        }
    }

    @Override
    public void onFinish() {
        seriesFragment.loadItems();
    }

    @Override
    public void onScoreFinish() {
        seriesFragment.loadItems();
    }

    /**
     * The URLs of the text last passed to extractUrls; each span keeps the list of its own text
     * and reads it by position.
     */
    public static List<String> containedUrls = new ArrayList<String>();
    // The links that replaceURLByString turns into "click here", so the n-th span opens the
    // n-th URL.
    static final String pattern_youtube = "(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";


    /**
     * Starts a new shared list holding every match of this input, in order of appearance, and
     * returns it.
     */
    public static List<String> extractUrls(String input){
        // The pattern is compiled on every call.
        Matcher m = Pattern.compile(pattern_youtube)
                .matcher(input);
        // A new list is assigned rather than the old one cleared; clearing would change the URLs
        // opened by spans already set on earlier text.
        containedUrls = new ArrayList<String>();
        while(m.find()) {
            containedUrls.add(input.substring(m.start(0), m.end(0)));
        }
        return containedUrls;
    }

    private SmartTextUrl replaceURLByString(String plainText){
        SmartTextUrl smartTextUrl = new SmartTextUrl();
        // The replacement and the extraction use the same pattern on the same input, so the text
        // gets one "click here" for each URL in the list, in the same order.
        smartTextUrl.setText(plainText.replaceAll(pattern_youtube, "click here"));
        smartTextUrl.setUrls(extractUrls(plainText));
        return smartTextUrl;
    }

    private SpannableString setAttributtedTextViewAndText(String text){
        SpannableString attributedString = new SpannableString(text);
        // Spans are numbered 0, 1, 2… in order of appearance, and each number indexes the URL
        // list.
        Pattern p = Pattern.compile("click here");
        Matcher m = p.matcher(text);
        int i = 0;
        while (m.find()) {
            // Each span reads containedUrls when it is constructed, so replaceURLByString for this
            // exact text must have run just before.
            attributedString.setSpan(new SeriesDetailsItemCellView.ClickableSpanExtended(i), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            i++;
        }
        return attributedString;
    }

    /**
     * An inner, non-static class, so onClick can start the activity with the cell's own context.
     */
    public class ClickableSpanExtended extends ClickableSpan{
        int pos;
        /**
         * Assigned once at construction, so later calls to extractUrls do not affect this span.
         */
        private final List<String> urls = containedUrls;
        private ClickableSpanExtended (int pos) { super(); this.pos = pos; }
        @Override
        public void onClick(View textView) {
            String urlString = urls.get(pos);
            if (!urlString.startsWith("http://") && !urlString.startsWith("https://")){
                urlString = "http://" + urlString;
            }
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            getContext().startActivity(i);
        }
    }

    // Loads the cover image in the background
    public void downloadImageAWS(String strUrl) {
        // The clear runs before the URL check, so even an empty URL cancels a still-pending load
        // from the previous bind.
        Glide.with(this).clear(coverTarget);
        if (strUrl == null || strUrl.isEmpty()) {
            coverImageView.setVisibility(GONE);
            return;
        }

        // A spinner is shown in the image view until the bitmap arrives; it uses the fragment's
        // activity as its context.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(seriesFragment.getActivity());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        coverImageView.setImageDrawable(circularProgressDrawable);

        // The target is stored so the next bind can clear it. A non-null bitmap shows the view,
        // and a null one hides it.
        Glide.with(this).asBitmap().load(Uri.parse(strUrl)).into(coverTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (bitmap != null) {
                    coverImageView.setVisibility(VISIBLE);
                    coverImageView.setImageBitmap(bitmap);
                } else {
                    coverImageView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * The layout is inflated into this cell as its children, which is what lets findViewById below
     * find them.
     */
    private void initLayout() {
        setOrientation(VERTICAL);

        inflate(getContext(), R.layout.list_item_series_details, this);

        tvTitle = findViewById(R.id.titleTextView);
        coverImageView = findViewById(R.id.series_details_iv_cover_image);
        videoContainerLayer = findViewById(R.id.videoContainerLayer);
        tvTitleDescription = findViewById(R.id.tvTitleDescription);
        descriptionTextView = findViewById(R.id.descriptionTextView);
        coachesNotesTextView = findViewById(R.id.coachesNotesTextView);
        personalNotesTextView = findViewById(R.id.personalNotesTextView);
        scoreValuesLayer = findViewById(R.id.scoreValuesLayer);
        scoreButtonLayer = findViewById(R.id.scoreButtonLayer);
        plusIconImageView = findViewById(R.id.plusIconImageView);
        scoreLinearLayout = findViewById(R.id.scoreLinearLayout);
        coachesNotesLinearLayout = findViewById(R.id.coachesNotesLinearLayout);
        personalNotesLinearLayout = findViewById(R.id.personalNotesLinearLayout);
        btnMovement = findViewById(R.id.btn_movement);

    }
}
