/*
 * Static helpers shared by the screens: email validation with Android's EMAIL_ADDRESS pattern,
 * view intents that prefer an installed social app, day-relative time labels, hiding the soft
 * keyboard, and a connectivity check. None of them keeps state between calls.
 */
package com.bradetec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

public class Util {

    public static boolean isValidEmail(CharSequence target) {
        // Null gives false without touching the pattern; an empty string does not match and also
        // gives false.
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static Intent getOpenTwitterIntent(PackageManager packageManager, String url) {
        return viewIntent(packageManager, url, "com.twitter.android");
    }

    public static Intent newInstagramProfileIntent(PackageManager packageManager, String url) {
        return viewIntent(packageManager, url, "com.instagram.android");
    }

    public static Intent getOpenFacebookIntent(PackageManager packageManager, String url) {
        return viewIntent(packageManager, url, "com.facebook.katana");
    }

    /**
     * Views the url in the given app when it is installed, else in whatever handles the link.
     */
    private static Intent viewIntent(PackageManager packageManager, String url, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // Used only as an installation check: getPackageInfo throws NameNotFoundException when
            // the package is absent.
            packageManager.getPackageInfo(appPackage, 0);
            // Restricts the intent to that app; if the app cannot handle the URL, starting the
            // intent fails instead of falling back to a browser.
            intent.setPackage(appPackage);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: the plain link
        }
        return intent;
    }

    /**
     * Today's times show as the time of day, yesterday's as "Yesterday", older ones as the date
     * part of raw ("yyyy-MM-dd HH:mm:ss").
     */
    public static String getFormattedDate(Context context, long millis, String raw) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar day = Calendar.getInstance();
        // Both calendars use the default time zone, so "today" means the device's local day.
        if (sameDay(then, day)) {
            return DateFormat.getTimeFormat(context).format(then.getTime());
        }
        // Subtracting from the day of the year rolls over the year, so on the first day of a year
        // "yesterday" is the last day of the previous one, and sameDay still matches.
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, day)) {
            return "Yesterday";
        }
        // Times in the future beyond today also land here. The result is whatever comes before the
        // first space in raw; raw with no space comes back whole. millis and raw are never checked
        // against each other.
        return raw.split(" ")[0];
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static void closeKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected; an active network that is
        // still connecting also gives false.
        return info != null && info.isConnected();
    }
}
