/*
 * Static helpers that share no state except one private preference file, which every preference
 * getter and setter here opens by the same name, so a value written by one screen is read by any
 * other. Each method works on the caller's Context; the dialog helpers need a context that can
 * show windows, such as an Activity. Preference writes use apply, so they return before the data
 * reaches disk but are visible to later reads at once. The image options pair a shared loading
 * stub with a per-kind fallback image for empty or failed loads, and cache in memory and on disk.
 */
package com.miderex.healthcheck.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.invision.links.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;

/**
 * Helpers shared by the screens: connectivity, dialogs, toasts, logging, the app's one preference
 * store, the keyboard, location and photo orientation.
 */
public class CommonMethod {
    /**
     * The name of the preference file. Changing it makes every previously stored value read as
     * unset.
     */
    private static final String PREFS = "vetspet_prefs";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; in that case, as with no active network, the result is
        // false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Only delegates to isOnline, so both names always give the same answer.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public static void showDialog(Context context, String message) {
        showDialog(context, context.getString(R.string.app_name), message);
    }

    public static void showDialog(Context context, String title, String message) {
        showDialog(context, title, message, null);
    }

    /**
     * A null ok listener still lets the button dismiss the dialog; it then does nothing else.
     */
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, ok).show();
    }

    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Both buttons dismiss the dialog; a null listener for either makes dismissal its only
        // effect.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, positive)
                .setNegativeButton(android.R.string.cancel, negative).show();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLog(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null on to
        // Log.d.
        Log.d(tag, String.valueOf(message));
    }

    /** Shakes a field whose input was refused; the caller sets its error. */
    public static void showError(Context context, EditText editText) {
        editText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
        // Focus moves to the shaken field so the user sees the error there and can retype at once.
        editText.requestFocus();
    }

    public static void hideKeyBoard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service lookup can return null; flags 0 hides the keyboard with no extra conditions.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when the key was never set. */
    public static String getPrefernces(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setPrefernces(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getPreferncesString(Context context, String key) {
        return getPrefernces(context, key);
    }

    public static void setPreferncesString(Context context, String key, String value) {
        setPrefernces(context, key, value);
    }

    public static boolean getPreferncesBoolean(Context context, String key) {
        // The false default means an unset flag reads the same as one explicitly set to false.
        return prefs(context).getBoolean(key, false);
    }

    public static void setPreferncesBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The newest last known location of any provider, or null when none is known. */
    public static Location getLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // Keeps the fix with the greatest timestamp. For example, a network fix at time
                // 1000 and a gps fix at time 900 yield the network fix.
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            showLog("CommonMethod", "no location permission");
        }
        return best;
    }

    public static boolean checkPlayServices(Activity activity) {
        // Only SUCCESS counts; any other status returns false, and no resolution dialog is shown
        // here.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /** The rotation in degrees that the photo's EXIF data asks for. */
    public static int getImageOrientation(String path) {
        try {
            // When the photo has no orientation tag, the default ORIENTATION_NORMAL applies and
            // leads to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                // Mirrored and transposed orientations also land here, so they are treated as
                // upright.
                default: return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as upright, so a caller passing the result to
            // adjustPhotoImage keeps the bitmap as it is.
            return 0;
        }
    }

    public static Bitmap adjustPhotoImage(Bitmap bitmap, int orientation, int width, int height) {
        // For 0 the input bitmap itself is returned, not a copy, so recycling the result also
        // recycles the input.
        if (orientation == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // width and height cut a region starting at the top-left corner and must fit inside the
        // bitmap, or createBitmap throws. A 90 or 270 turn swaps them, so a 400x300 region becomes
        // 300x400, and filter true smooths the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static DisplayImageOptions imageOptions(int stub, int empty) {
        // The stub shows while loading, and the same fallback covers both an empty address and a
        // failed load.
        return new DisplayImageOptions.Builder().showImageOnLoading(stub).showImageForEmptyUri(empty)
                .showImageOnFail(empty).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * User avatars fall back to the user drawable and Opt2 to the empty drawable; pet avatars and
     * pet history rows each fall back to their own pet picture.
     */
    public static DisplayImageOptions getUserAvaterImageOpt() {
        return imageOptions(R.drawable.ic_stub, R.drawable.user);
    }

    public static DisplayImageOptions getUserAvaterImageOpt2() {
        return imageOptions(R.drawable.ic_stub, R.drawable.ic_empty);
    }

    public static DisplayImageOptions getPetAvaterImageOpt() {
        return imageOptions(R.drawable.ic_stub, R.drawable.pet1);
    }

    public static DisplayImageOptions getPetHistoryListImageOpt() {
        return imageOptions(R.drawable.ic_stub, R.drawable.pet2);
    }
}
