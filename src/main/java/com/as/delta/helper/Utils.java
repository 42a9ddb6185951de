package com.as.delta.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.as.delta.R;
import com.as.delta.models.FormListBean;
import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: the app's preference file, connectivity, alerts, storage paths and the date
 * conversions of the screens. Server timestamps look like "yyyy-MM-dd'T'HH:mm:ss[.fraction]".
 */
public class Utils {

    public static final String PREFERENCE = "DeltaPreference";

    private static final String SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String INNER_FORM_DATE = "MM/dd/yyyy hh:mm:ss a";

    /**
     * The literal "null" is not blank; callers test it separately.
     */
    public static boolean isStringNullOrBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * A missing key reads as "", so callers can call equals on the result.
     */
    public static String getSharedPreferences(Context ctx, String key) {
        return ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSharedPreference(Context ctx, String key, String value) {
        ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Stores the bean as JSON text under the key.
     */
    public static void setSharedPreferencehhh(Context ctx, String key, FormListBean value) {
        setSharedPreference(ctx, key, new Gson().toJson(value));
    }

    public static void setIntegerSharedPreference(Context ctx, String key, int value) {
        ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getIngerSharedPreferences(Context ctx, String key) {
        return ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Wipes every key of the app's preference file.
     */
    public static void ClearSharedPreferences(Context ctx) {
        ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static boolean isConnectingToInternet(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void alertBoxShowWithHeder(String title, Context ctx, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.alertDialogcustom);
        builder.setTitle(title).setMessage(message)
                .setPositiveButton(ctx.getString(R.string.ok), (dialog, which) -> dialog.cancel());
        builder.setCancelable(false);
        builder.show();
    }

    public static void alertBoxShow(Context ctx, String message) {
        alertBoxShowWithHeder(ctx.getString(R.string.alert), ctx, message);
    }

    public static void showToast(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A form's WebView keeps only the app's own asset pages; any other link opens in another app,
     * so that no outside page reaches the form's JavaScript bridge. Returns true, as the link is
     * handled here.
     */
    public static boolean openLinkOutsideForm(WebView view, String url) {
        if (url != null && url.startsWith("file:///android_asset/")) {
            view.loadUrl(url);
        } else {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Log.e("Utils", "No application can open " + url);
            }
        }
        return true;
    }

    /**
     * Returns the external storage path followed by relative, unchanged, so a trailing slash is
     * kept and a file name may be appended. Nothing is created here.
     */
    public static String createDirectory(Context ctx, String relative) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + relative;
    }

    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /** Closes a download's stream, if it was opened, after success or failure alike. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales so that the larger side is maxSize, keeping the aspect ratio.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        float ratio = (float) image.getWidth() / (float) image.getHeight();
        int width = maxSize;
        int height = maxSize;
        if (ratio > 1) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    private static Date parse(String value, String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        sdf.setLenient(false);
        return sdf.parse(value.split("\\.")[0]);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Server date-time to the localised "day month year" of DateByLanguage; text that does not
     * parse is returned as it is.
     */
    public static String DateConvertHome(String date, Context ctx) {
        try {
            return DateByLanguage.convertDate(format(parse(date, SERVER_DATE), "dd-MM-yyyy"), ctx);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * A date without time, "yyyy-MM-dd".
     */
    public static String DateConvertNotification(String date, Context ctx) {
        try {
            return DateByLanguage.convertDate(format(parse(date, "yyyy-MM-dd"), "dd-MM-yyyy"), ctx);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Server date-time to the localised date followed by the time.
     */
    public static String DateConvertChatHome(String date, Context ctx) {
        try {
            Date d = parse(date, SERVER_DATE);
            return DateByLanguage.convertDate(format(d, "dd-MM-yyyy"), ctx) + " " + DateByLanguage.convertTime(format(d, "h:mm a"), ctx);
        } catch (Exception e) {
            return date;
        }
    }

    public static String DateConvertForAshaList(String date, Context ctx) {
        return DateConvertHome(date, ctx);
    }

    /**
     * Server date-time or "dd-MM-yyyy" in, "dd-MM-yyyy" out, so its own output can be fed to it
     * again. Returns null when the date does not parse.
     */
    public static String DateConvertForEngagementDetail(String date, Context ctx) {
        try {
            return format(parse(date, date.contains("T") ? SERVER_DATE : "dd-MM-yyyy"), "dd-MM-yyyy");
        } catch (Exception e) {
            Log.e("Utils", "Date parsing issue: " + date);
            return null;
        }
    }

    public static String DateConvertForEngagementDetailNew(String date, Context ctx) {
        return DateConvertHome(date, ctx);
    }

    /**
     * "month-year" with a 1-based month to "MM-yyyy". The month is read leniently, so "0-2021"
     * is December 2020.
     */
    public static String DateConvertForAshaEarning(String monthYear, Context ctx) throws ParseException {
        return format(new SimpleDateFormat("M-yyyy", Locale.ENGLISH).parse(monthYear), "MM-yyyy");
    }

    public static String convertAfterFillDate(String date, Context ctx) {
        try {
            return format(parse(date, INNER_FORM_DATE), "dd-MM-yyyy hh:mm a");
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * True when now is not before next; both are "MM/dd/yyyy hh:mm:ss a".
     */
    public static boolean isDateAfterForInnerFormFilled(String next, String now) {
        try {
            return !parse(now, INNER_FORM_DATE).before(parse(next, INNER_FORM_DATE));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True when the incoming server date is after the stored one.
     */
    public static boolean isDateAfter(String stored, String incoming) {
        try {
            return parse(incoming, SERVER_DATE).after(parse(stored, SERVER_DATE));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "dd-MMM-yyyy h:mm a" to epoch milliseconds, 0 when it does not parse.
     */
    public static long convertSchedulerDate(String dateTime) {
        try {
            return parse(dateTime, "dd-MMM-yyyy h:mm a").getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Now, in the unit of convertSchedulerDate.
     */
    public static long getCurrentDate() {
        return System.currentTimeMillis();
    }

    /**
     * A server date-time to epoch milliseconds; a date that does not parse throws.
     */
    public static long ConvertDateToMilliseconds(String date) throws ParseException {
        return parse(date, SERVER_DATE).getTime();
    }
}
