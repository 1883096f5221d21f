package mx.talroro.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import adnetwork.InterstitialAd;
import adnetwork.InterstitialAdListener;

import mx.talroro.AppLinks;

/**
 * Ad ids live in the private "AdPrefs" preference file, apart from the "TexMark" file that
 * AdSettings uses.
 */
public class AdHelper {

    /**
     * The player's state, saved by PlayerActivity in onPause and restored in onResume.
     */
    public static Bundle playerState;

    /**
     * commit writes at once and blocks the calling thread until the file is saved.
     */
    public static void savePref(String key, String value, Context context) {
        context.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static String getPref(String key, Context context) {
        // A key never saved reads as empty, and preloadAd then requests nothing.
        return context.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Offers to rate the app when AppLinks.showRate allows it. Taking the offer opens the market
     * page and records the app as rated.
     */
    public static void showRateDialog(final Activity activity) {
        if (!AppLinks.showRate) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recorded before the store opens, so the offer stops even if no store app
                        // starts.
                        AdSettings.setRateOrNot("true");
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" +
                                    activity.getPackageName())));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    public static void preloadAd(Context context) {
        String adsType = AdSettings.getAdsType();
        // Any ads type other than "fb" is itself the key its id was stored under: "ad1" is
        // AdKeys.ad1Key and "ad2" is AdKeys.ad2Key.
        final String placementId = getPref(adsType.equals("fb") ? AdKeys.fbFullAdsIdKey : adsType, context);
        // No stored id means no ad is requested.
        if (placementId.isEmpty()) {
            return;
        }
        InterstitialAd interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdFailed(String error) {
                // Failures are only logged; nothing retries.
                Log.d("AdHelper", "interstitial " + placementId + " not loaded: " + error);
            }
        });
        interstitialAd.loadAd();
    }
}
