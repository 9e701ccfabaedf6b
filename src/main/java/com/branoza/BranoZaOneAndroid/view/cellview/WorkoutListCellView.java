/*
 * Binds one workout section into an inflated card that shows its title, description, optional
 * intro videos, coach notes, personal notes, date and a score area, and opens score dialogs when
 * the score area is tapped. The constructor calls initLayout to look up the child views, and the
 * owner then calls displayWorkouts once per section, so every branch resets visibility or clears
 * the views it appends to. Notes with links go through replaceURLByString and then
 * setAttributtedTextViewAndText, which share the static containedUrls list, so the two must run in
 * that order for the same text. Video and PDF entries become child views whose taps start
 * activities through the fragment's activity. After a MultipleScoreDialog finishes, onScoreFinish
 * asks the fragment to fetch the workouts again.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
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

import androidx.cardview.widget.CardView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Series.PDFViewActivity;
import com.branoza.BranoZaOneAndroid.activity.Series.VideoPlayerActivity;
import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Workouts.WorkoutsParallaxFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Score;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.SmartTextUrl;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.WorkoutItem;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.utils.YoutubePlayerFullScreenHelper;
import com.branoza.BranoZaOneAndroid.view.dialog.workout.MultipleScoreDialog;
import com.branoza.BranoZaOneAndroid.view.dialog.workout.RegisterScoreDialog;
import com.branoza.BranoZaOneAndroid.view.ui.PDFView;
import com.branoza.BranoZaOneAndroid.view.ui.WorkoutScoreView;
import com.branoza.BranoZaOneAndroid.view.ui.YoutubeVideoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* Class for viewing workout and scores */
public class WorkoutListCellView extends LinearLayout implements MultipleScoreDialog.Listener {
    private ImageView userImageView;
    private TextView tvTitle, tvTitleDescription, descriptionTextView, coachesNotesTextView, personalNotesTextView, tvDate, plusLabelTextView, introDescTextView;
    private LinearLayout scoreValuesLayer, scoreButtonLayer, videoContainerLayer, introVideoContainer, coachesNotesLinearLayout, personalNotesLinearLayout;
    private RelativeLayout scoreLinearLayout;
    private ImageView plusIconImageView;
    private YouTubePlayer mYouTubePlayer;
    private CardView mainCardItem;
    /**
     * The URLs of the text last passed to extractUrls; each span keeps the list of its own text.
     */
    public static List<String> containedUrls = new ArrayList<>();
    /**
     * Supplies the activity for launching PDF, video and browser screens, is refreshed at the
     * start of each bind, and is passed to RegisterScoreDialog.
     */
    private WorkoutsParallaxFragment workoutsParallaxFragment;
    private YoutubePlayerFullScreenHelper fullScreenHelper;

    // Constructor
    public WorkoutListCellView(Context context, WorkoutsParallaxFragment workoutsParallaxFragment) {
        super(context);
        this.workoutsParallaxFragment = workoutsParallaxFragment;
        // Built from the fragment's current activity, so the cell should be created while the
        // fragment is attached.
        fullScreenHelper = new YoutubePlayerFullScreenHelper(workoutsParallaxFragment.getActivity());

        // Must run before displayWorkouts, since every view field is assigned there.
        initLayout();
    }

    /* Get Date Format */
    public String getDateFormated(String date) throws ParseException {
        // A string that does not fit the month/day/year pattern makes parse throw ParseException,
        // which displayWorkouts catches; the month name in the output comes from the default
        // locale.
        Date dateObject = new SimpleDateFormat("MM/dd/yyyy").parse(date);  // format 01/01/2019
        return new SimpleDateFormat("MMMM dd, yyyy").format(dateObject);   // format January 01, 2019
    }


    // The links that replaceURLByString turns into "click here", so the n-th span opens the
    // n-th URL.
    private static final String REGEX = "(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

    /**
     * Collects each regex match in order of appearance; input with no links gives an empty list.
     */
    public static List<String> extractUrls(String input) {
        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(input);
        // A new list is assigned rather than the old one cleared, so spans built from an earlier
        // text still hold the list of their own text.
        containedUrls = new ArrayList<>();
        while (m.find()) {
            containedUrls.add(input.substring(m.start(0), m.end(0)));
        }

        return containedUrls;

    }

    /**
     * Both the replacement and the extraction use the same REGEX, so the n-th "click here" in the
     * returned text lines up with the n-th entry of the URL list; only the text is used by
     * displayWorkouts, while the list reaches the spans through containedUrls.
     */
    private SmartTextUrl replaceURLByString(String feedString) {
        String replaceString = "click here";
        SmartTextUrl smartTextUrl = new SmartTextUrl();
        smartTextUrl.setText(feedString.replaceAll(REGEX, replaceString));
        smartTextUrl.setUrls(extractUrls(feedString));
        return smartTextUrl;

    }

    /**
     * SpannableString:  here i set new style TextView and Text
     * Each "click here" gets a ClickableSpanExtended that opens its link
     */
    private SpannableString setAttributtedTextViewAndText(String contentFeed) {

        // Expects text already passed through replaceURLByString, because each span indexes into
        // containedUrls as that call left it.
        final SpannableString spannableString = new SpannableString(contentFeed);
        String patternString = "click here";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(contentFeed);
        // Counting starts at 1 because onClick subtracts one to index the URL list.
        int count = 1;
        while (matcher.find()) {
            final ClickableSpanExtended clickableSpan = new ClickableSpanExtended(count);
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of "click here" is not
            // covered by the span.
            spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
        }
        return spannableString;
    }

    /**
     * Each instance remembers its 1-based position among the "click here" matches and opens the
     * URL at that position when tapped.
     */
    public class ClickableSpanExtended extends ClickableSpan {

        int pos;
        /**
         * The field initializer runs when the span is created, so it takes the list from the most
         * recent extractUrls call, which is the URL list of the text being styled.
         */
        private final List<String> urls = containedUrls;


        private ClickableSpanExtended(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            // pos is the 1-based order of the span within its text.
            String url = urls.get(pos - 1);
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(openLinkIntent);
        }
    }

    /**
     * Rebinds every part of the card from section, so a reused cell must not keep views, texts or
     * visibility from its last section; the score area and coach notes branch on which fields are
     * filled, and both tap targets reopen the dialog for this section and workout.
     */
    public void displayWorkouts(Section section, String date, WorkoutItem workout) {

        workoutsParallaxFragment.refreshList();
        mainCardItem.setVisibility(VISIBLE);
        tvTitle.setText(section.getTitle());
        descriptionTextView.setText(Html.fromHtml(section.getDescription2()));

        if (section.getTopVideoDesc() != null && !section.getTopVideoDesc().isEmpty()) {
            introDescTextView.setVisibility(VISIBLE);
            introDescTextView.setText(section.getTopVideoDesc());
        } else introDescTextView.setVisibility(GONE);

        // Hidden first so that a section without a top video, or whose URL splits into nothing,
        // shows no intro videos; showIntroVideos makes it visible again.
        introVideoContainer.setVisibility(GONE);
        if (section.getTopVideoUrl() != null && !section.getTopVideoUrl().isEmpty()) {
            List<String> introVideoUrl = CommonUtils.splitYoutubeUrlsAndString(section.getTopVideoUrl());

            if (introVideoUrl.size() > 0) {
                showIntroVideos(introVideoUrl);
            }

        }

        // Reset to the default icon so a reused cell does not show the old image while Glide
        // loads.
        userImageView.setImageResource(R.drawable.ic_action_user);

        // The avatar URL is base image URL + uuid + ".jpg"; the signature version forms part of
        // Glide's cache key, so a new version forces the image to be fetched again.
        Glide.with(getContext())
                .load(UserPreferences.getInstance().getBaseImageUrl() + UserPreferences.getInstance().getUuid() + ".jpg")
                .circleCrop()
                .placeholder(R.drawable.ic_action_user)
                .signature(new ObjectKey(UserPreferences.getInstance().getSignatureVersion()))
                .into(userImageView);

        // Cleared here because showYoutubeVideos only appends views.
        if (videoContainerLayer.getChildCount() > 0)
            videoContainerLayer.removeAllViews();

        // Notes2 takes precedence; Notes is only read when Notes2 is empty.
        if (!section.getNotes2().equals("")) {

            coachesNotesLinearLayout.setVisibility(VISIBLE);

            List<String> videoUrl = CommonUtils.splitYoutubeUrlsAndString(section.getNotes2());

            // If the notes split into any entries they are shown as video or PDF views and the
            // text view is hidden; otherwise the notes are shown as text with tappable links.
            if (videoUrl.size() > 0) {
                showYoutubeVideos(videoUrl);
            } else {
                videoContainerLayer.setVisibility(GONE);
                coachesNotesTextView.setVisibility(VISIBLE);
                String stringwithLink = replaceURLByString(section.getNotes2()).getText();
                coachesNotesTextView.setText(setAttributtedTextViewAndText(stringwithLink));
                // LinkMovementMethod is what lets the ClickableSpans in the text receive taps.
                coachesNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }

        } else {

            if (!section.getNotes().isEmpty()) {

                coachesNotesLinearLayout.setVisibility(VISIBLE);

                List<String> videoUrl = CommonUtils.splitYoutubeUrlsAndString(section.getNotes());

                if (videoUrl.size() > 0) {
                    showYoutubeVideos(videoUrl);
                } else {
                    videoContainerLayer.setVisibility(GONE);
                    coachesNotesTextView.setVisibility(VISIBLE);
                    String stringwithLink = replaceURLByString(section.getNotes()).getText();
                    coachesNotesTextView.setText(setAttributtedTextViewAndText(stringwithLink));
                    coachesNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }

            } else {
                coachesNotesLinearLayout.setVisibility(GONE);
            }

        }


        // The single score's notes are preferred; the first entry of the scores list is the
        // fallback, and with neither the personal notes section is hidden.
        if (section.getScore() != null && !TextUtils.isEmpty(section.getScore().getSCORE_NOTES())) {
            personalNotesLinearLayout.setVisibility(VISIBLE);
            String stringwithLink = replaceURLByString(section.getScore().getSCORE_NOTES()).getText();
            personalNotesTextView.setText(setAttributtedTextViewAndText(stringwithLink));
            personalNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());

        } else if (section.getScores() != null && section.getScores().size() > 0 && !TextUtils.isEmpty(section.getScores().get(0).getSCORE_NOTES())) {
            personalNotesLinearLayout.setVisibility(VISIBLE);
            String stringwithLink = replaceURLByString(section.getScores().get(0).getSCORE_NOTES()).getText();
            personalNotesTextView.setText(setAttributtedTextViewAndText(stringwithLink));

            personalNotesTextView.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            personalNotesLinearLayout.setVisibility(GONE);
        }


        // On a parse failure the stack trace is printed and tvDate keeps whatever text it had.
        try {
            tvDate.setText(getDateFormated(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Cleared so the previous section's score text does not remain when no branch below sets a
        // title.
        String title = "";
        tvTitleDescription.setText(title);

        if (scoreValuesLayer.getChildCount() > 0)
            scoreValuesLayer.removeAllViews();

        if (section.getScores() != null && section.getScores().size() > 0) {

            // Only the first score decides between the empty prompt and the list of score views.
            Score score = section.getScores().get(0);

            // All three fields empty means nothing is recorded yet, so the button with the 16sp
            // "Track Performance" prompt is shown instead of score rows.
            if (
                    TextUtils.isEmpty(score.getSCORE_REPS_WEIGHT_SETS()) && TextUtils.isEmpty(score.getSCORE_TIME())
                            && TextUtils.isEmpty(score.getSCORE_BONUS_REPS())
            ) {
                title = "Track Performance";
                tvTitleDescription.setText(title);
                tvTitleDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                scoreLinearLayout.setVisibility(VISIBLE);
                scoreValuesLayer.setVisibility(GONE);
            } else {
                scoreLinearLayout.setVisibility(GONE);
                scoreValuesLayer.setVisibility(VISIBLE);
                // One WorkoutScoreView per score, added before setScore is called on it.
                for (Score scoreObj : section.getScores()) {
                    WorkoutScoreView workoutScoreView = new WorkoutScoreView(getContext());
                    workoutScoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    scoreValuesLayer.addView(workoutScoreView);
                    workoutScoreView.setScore(scoreObj);
                }
            }
        } else {
            scoreValuesLayer.setVisibility(GONE);

            // With no scores list, the section's score type picks which field of getScore()
            // becomes the title.
            if (section.getSCORE_ON_DESCRIPTION() == null) {

                scoreLinearLayout.setVisibility(GONE);

            } else {


                // A value matching no case leaves scoreLinearLayout with its visibility from
                // before, and the title stays empty.
                switch (section.getSCORE_ON_DESCRIPTION()) {
                    case "REPS":
                    case "METERS":
                    case "FEET":
                    case "MILES":
                        scoreLinearLayout.setVisibility(VISIBLE);
                        // For example REPS with SCORE_REPS_WEIGHT_SETS "25" gives the title "25",
                        // which is later drawn at 24sp.
                        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0)
                            title = section.getScore().getSCORE_REPS_WEIGHT_SETS();

                        break;

                    case "TIME":
                        scoreLinearLayout.setVisibility(VISIBLE);
                        if (section.getScore().getSCORE_TIME().length() > 0)
                            title = section.getScore().getSCORE_TIME();

                        break;

                    case "CALORIES":
                        scoreLinearLayout.setVisibility(VISIBLE);

                        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0)
                            title = section.getScore().getSCORE_REPS_WEIGHT_SETS();

                        break;

                    case "WEIGHT":
                        scoreLinearLayout.setVisibility(VISIBLE);

                        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0)
                            title = section.getScore().getSCORE_REPS_WEIGHT_SETS();

                        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0)
                            title = section.getScore().getSCORE_REPS_WEIGHT_SETS();
                        break;

                // The reps field holds the result: "1" shows "Pass", "0" shows "Fail", and any
                // other value leaves the title empty, so the prompt is shown.
                case "PASS OR FAIL":
                        scoreLinearLayout.setVisibility(VISIBLE);

                    if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0) {
                        if(section.getScore().getSCORE_REPS_WEIGHT_SETS().equals("1")) {
                            title = "Pass";
                        }else if(section.getScore().getSCORE_REPS_WEIGHT_SETS().equals("0")){
                            title = "Fail";
                        }


                    }
                        break;


                    // Both parts must be non-empty; for example "5" and "3" give "5 x 3".
                    case "SETS + REPS":
                        scoreLinearLayout.setVisibility(VISIBLE);

                        if (section.getScore().getSCORE_REPS_WEIGHT_SETS().length() > 0 && section.getScore().getSCORE_BONUS_REPS().length() > 0)
                            title = section.getScore().getSCORE_REPS_WEIGHT_SETS() + " x " + section.getScore().getSCORE_BONUS_REPS();

                        break;

                    // Both spellings hide the score area.
                    case "NOT SCORED":
                    case "NOTSCORED":
                        scoreLinearLayout.setVisibility(GONE);

                        break;

                    // A zero or empty score type also hides the score area.
                    case "0":
                    case "":
                        scoreLinearLayout.setVisibility(GONE);

                        break;

                }


                // An empty title falls back to the 16sp prompt, and a recorded value is shown
                // larger at 24sp; this runs even when the layout was just hidden.
                if (title.isEmpty()) {
                    title = "Track Performance";
                    tvTitleDescription.setText(title);
                    tvTitleDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    tvTitleDescription.setText(title);
                    tvTitleDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                }

            }

        }


        // Listeners are set again on every bind so that taps use this bind's section and workout.
        scoreButtonLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegisterScoreDialog(section, workout);
            }
        });

        scoreValuesLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegisterScoreDialog(section, workout);
            }
        });


    }


    /* This function is to display video */
    private void showYoutubeVideos(List<String> youtubeVideoList) {
        // Shows the container and hides the plain text view, since these notes are rendered as
        // media.
        videoContainerLayer.setVisibility(VISIBLE);
        coachesNotesTextView.setVisibility(GONE);

        for (String url : youtubeVideoList) {
            // Blank entries and a lone comma are skipped and add no view.
            if (!url.trim().isEmpty() && !url.equals(",")) {

                // A PDF entry adds a PDFView whose tap opens PDFViewActivity with the URL under
                // "URL_BUNDLE"; the return ends the loop, so entries after it add nothing while
                // views added before it stay.
                if (CommonUtils.isPdf(url)) {
                    PDFView pdfView = new PDFView(getContext());
                    pdfView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    videoContainerLayer.addView(pdfView);

                    pdfView.loadUrl(url);
                    pdfView.setListener(new PDFView.PDFViewListener() {
                        @Override
                        public void onItemClicked(String url) {
                            Intent intent = new Intent(workoutsParallaxFragment.getActivity(),
                                    PDFViewActivity.class);
                            intent.putExtra("URL_BUNDLE", url);

                            workoutsParallaxFragment.getActivity().startActivity(intent);
                        }
                    });
                    // only the first PDF is shown
                    return;
                } else {
                    YoutubeVideoView youtubeVideoView = new YoutubeVideoView(getContext());
                    youtubeVideoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    videoContainerLayer.addView(youtubeVideoView);

                    youtubeVideoView.setVideo(url);
                    youtubeVideoView.setYoutubeVideoViewListener(new YoutubeVideoView.YoutubeVideoViewListener() {
                        @Override
                        public void onPlayListener(String url) {
                            // A null URL from the view is ignored; a Zoom link goes to an
                            // ACTION_VIEW intent, and anything else is played in
                            // VideoPlayerActivity with the URL under "VideoId".
                            if (url != null) {
                                if (CommonUtils.isZoomUrl(url)) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse(url));
                                    workoutsParallaxFragment.getActivity().startActivity(browserIntent);
                                } else {
                                    Intent intent = new Intent(workoutsParallaxFragment.getActivity(),
                                            VideoPlayerActivity.class);
                                    intent.putExtra("VideoId", url);
                                    workoutsParallaxFragment.getActivity().startActivity(intent);
                                }
                            }
                        }
                    });

                }

            }
        }
    }

    /* This function is to display video */
    private void showIntroVideos(List<String> youtubeVideoList) {

        // Cleared first because the loop below only appends.
        if (introVideoContainer.getChildCount() > 0)
            introVideoContainer.removeAllViews();

        introVideoContainer.setVisibility(VISIBLE);

        for (String url : youtubeVideoList) {
            // Same skipping rule as showYoutubeVideos, but PDFs get no special case here: every
            // entry becomes a video view.
            if (!url.trim().isEmpty() && !url.equals(",")) {


                YoutubeVideoView youtubeVideoView = new YoutubeVideoView(getContext());
                youtubeVideoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                introVideoContainer.addView(youtubeVideoView);

                youtubeVideoView.setVideo(url);
                youtubeVideoView.setYoutubeVideoViewListener(new YoutubeVideoView.YoutubeVideoViewListener() {
                    @Override
                    public void onPlayListener(String url) {
                        // Same routing as in showYoutubeVideos: Zoom links open through
                        // ACTION_VIEW and the rest through VideoPlayerActivity.
                        if (url != null) {
                            if (CommonUtils.isZoomUrl(url)) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(url));
                                workoutsParallaxFragment.getActivity().startActivity(browserIntent);
                            } else {
                                Intent intent = new Intent(workoutsParallaxFragment.getActivity(),
                                        VideoPlayerActivity.class);
                                intent.putExtra("VideoId", url);
                                workoutsParallaxFragment.getActivity().startActivity(intent);
                            }
                        }


                    }
                });

            }
        }
    }

    /* This function is to open score dialog */
    public void openRegisterScoreDialog(Section section, WorkoutItem workout) {
        // With recorded scores the multi-score dialog opens with this view as listener, so
        // onScoreFinish runs after it; otherwise RegisterScoreDialog gets the fragment and workout
        // instead.
        if (section.getScores() != null && section.getScores().size() > 0)
            new MultipleScoreDialog(getContext(), section, this).show();
        else
            new RegisterScoreDialog(getContext(), workoutsParallaxFragment, section, workout).show();
    }

    /* This function is to initialize the layout */
    private void initLayout() {
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's children to this view, so each
        // findViewById below must follow it.
        inflate(getContext(), R.layout.list_item_workout_simple, this);
        userImageView = findViewById(R.id.ivUser);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitleDescription = findViewById(R.id.tvTitleDescription);
        descriptionTextView = findViewById(R.id.descriptionTextView);
        coachesNotesTextView = findViewById(R.id.coachesNotesTextView);
        personalNotesTextView = findViewById(R.id.personalNotesTextView);
        scoreValuesLayer = findViewById(R.id.scoreValuesLayer);
        tvDate = findViewById(R.id.tvDate);
        scoreButtonLayer = findViewById(R.id.scoreButtonLayer);
        plusIconImageView = findViewById(R.id.plusIconImageView);
        videoContainerLayer = findViewById(R.id.videoContainerLayer);

        introDescTextView = findViewById(R.id.introDescTextView);
        // The id spelling must match the layout resource as it stands.
        introVideoContainer = findViewById(R.id.introvVideoContainerLayer);
        mainCardItem = findViewById(R.id.mainCardItem);
        scoreLinearLayout = findViewById(R.id.scoreLinearLayout);
        coachesNotesLinearLayout = findViewById(R.id.coachesNotesLinearLayout);
        personalNotesLinearLayout = findViewById(R.id.personalNotesLinearLayout);

    }

    @Override
    public void onScoreFinish() {
        // Reloads the workouts after the multi-score dialog reports it finished.
        if (workoutsParallaxFragment != null)
            workoutsParallaxFragment.submitRetrieveWorkouts(true);
    }

}
