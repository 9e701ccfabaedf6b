package com.branoza.BranoZaOneAndroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.branoza.BranoZaOneAndroid.activity.Started.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small static helpers shared by the screens: install flag and device token, sizes, fonts, dates
 * and the media links found in workout notes.
 */
public class CommonUtils {

    // Kept apart from UserPreferences, whose file is cleared on a preferences version change.
    private static final String PREFERENCES_NAME = "CommonUtils.PREFERENCES";
    private static final String KEY_INSTALLED = "INSTALLED";
    private static final String KEY_DEVICE_TOKEN = "DEVICE_TOKEN";

    // A link runs up to white space, a comma or a quote, so "url1, url2" gives two links.
    private static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)[^\\s,<>\"']+", Pattern.CASE_INSENSITIVE);
    private static final Pattern YOUTUBE_PATTERN = Pattern.compile("^(https?://)?([a-z0-9-]+\\.)?(youtube\\.com|youtu\\.be|youtube-nocookie\\.com)/.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern YOUTUBE_ID_PATTERN = Pattern.compile("(?:[?&]v=|/embed/|/shorts/|/live/|/v/|youtu\\.be/)([A-Za-z0-9_-]{11})");
    private static final Pattern ZOOM_PATTERN = Pattern.compile("^(https?://)?([a-z0-9-]+\\.)*zoom\\.us(/.*)?$", Pattern.CASE_INSENSITIVE);

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True once a member has signed in or registered on this install; the splash then opens the
     * sign-in screen instead of the welcome screen.
     */
    public static boolean isInstalled(Context context) {
        return getPreferences(context).getBoolean(KEY_INSTALLED, false);
    }

    public static void installApp(Context context) {
        getPreferences(context).edit().putBoolean(KEY_INSTALLED, true).apply();
    }

    public static String getDeviceToken(Context context) {
        return getPreferences(context).getString(KEY_DEVICE_TOKEN, "");
    }

    public static void setDeviceToken(Context context, String token) {
        getPreferences(context).edit().putString(KEY_DEVICE_TOKEN, token).apply();
    }

    /**
     * Opens the sign-in screen as the only screen of the task and closes the calling one.
     */
    public static void showLoginScreen(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the font from an asset path such as "fonts/Avenir.ttc". Each font is loaded once.
     */
    public static void customTypeface(android.widget.TextView textView, String assetPath) {
        if (textView == null || assetPath == null) return;
        Typeface typeface;
        synchronized (typefaces) {
            typeface = typefaces.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(textView.getContext().getAssets(), assetPath);
                typefaces.put(assetPath, typeface);
            }
        }
        textView.setTypeface(typeface);
    }

    /**
     * A message time as "Just now", "5 min ago", "Today 3:04 PM", "Yesterday 3:04 PM" or
     * "Mar 4, 2024 3:04 PM". Values below 10^11 are taken as seconds, larger ones as milliseconds.
     */
    public static String timestampToSmartString(long timestamp) {
        long millis = timestamp < 100000000000L ? timestamp * 1000L : timestamp;
        long now = System.currentTimeMillis();
        long diff = now - millis;

        if (diff >= 0 && diff < 60 * 1000L) {
            return "Just now";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return (diff / (60 * 1000L)) + " min ago";
        }

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String hour = new SimpleDateFormat("h:mm a").format(time.getTime());
        if (isSameDay(time, today)) {
            return "Today " + hour;
        }
        if (isSameDay(time, yesterday)) {
            return "Yesterday " + hour;
        }
        return new SimpleDateFormat("MMM d, yyyy h:mm a").format(time.getTime());
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Splits notes into their links and the text between them, in order, each trimmed. When none
     * of the links is a YouTube, Zoom or PDF link, the list is empty, so callers show the notes as
     * text. Separators may remain as lone "," entries.
     */
    public static List<String> splitYoutubeUrlsAndString(String text) {
        List<String> parts = new ArrayList<>();
        if (text == null) return parts;

        boolean hasMedia = false;
        int last = 0;
        Matcher matcher = URL_PATTERN.matcher(text);
        while (matcher.find()) {
            addTrimmed(parts, text.substring(last, matcher.start()));
            String url = matcher.group();
            parts.add(url);
            if (isYoutubeUrl(url) || isZoomUrl(url) || isPdf(url)) {
                hasMedia = true;
            }
            last = matcher.end();
        }
        addTrimmed(parts, text.substring(last));

        if (!hasMedia) {
            parts.clear();
        }
        return parts;
    }

    private static void addTrimmed(List<String> parts, String piece) {
        String trimmed = piece.trim();
        if (!trimmed.isEmpty()) {
            parts.add(trimmed);
        }
    }

    /**
     * True when the link's path ends in ".pdf", whatever the case and any query or fragment.
     */
    public static boolean isPdf(String url) {
        if (url == null) return false;
        String path = url.trim().toLowerCase(Locale.US);
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) end = query;
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) end = fragment;
        return path.substring(0, end).endsWith(".pdf");
    }

    public static boolean isZoomUrl(String url) {
        return url != null && ZOOM_PATTERN.matcher(url.trim()).matches();
    }

    public static boolean isYoutubeUrl(String url) {
        return url != null && YOUTUBE_PATTERN.matcher(url.trim()).matches();
    }

    /**
     * The 11-character video id of a watch, youtu.be, embed, shorts or live link; null when there
     * is none.
     */
    public static String extractVideoIdFromUrl(String url) {
        if (url == null) return null;
        Matcher matcher = YOUTUBE_ID_PATTERN.matcher(url.trim());
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    // Day of the month without padding, e.g. "4".
    public static String getDay(Date date) {
        return new SimpleDateFormat("d").format(date);
    }

    // Month number, e.g. "03".
    public static String getMonth(Date date) {
        return new SimpleDateFormat("MM").format(date);
    }

    // Full month name, e.g. "March".
    public static String getMonthName(Date date) {
        return new SimpleDateFormat("MMMM").format(date);
    }

    public static String getYear(Date date) {
        return new SimpleDateFormat("yyyy").format(date);
    }
}
