/*
 * Reads and writes four string settings in the app's private "TexMark" shared preferences file,
 * each through its own getter and setter pair.
 */
package mx.talroro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import mx.talroro.MyApplication;

public class AdSettings{


    public static String getCountRateDialog() {
        return getPrefs().getString("countRateDialog", "");
    }

    public static void setCountRateDialog(String countRateDialog) {
        // commit writes to disk synchronously before returning, so these setters block the calling
        // thread.
        getPrefs().edit().putString("countRateDialog", countRateDialog).commit();
    }

    public static String getRateOrNot() {
        // Defaults to "else" when unset, whereas the other getters default to an empty string.
        return getPrefs().getString("rateOrNot", "else");
    }

    public static void setRateOrNot(String rateOrNot) {
        getPrefs().edit().putString("rateOrNot", rateOrNot).commit();
    }

    public static String getFirstBack() {
        return getPrefs().getString("firstback", "");
    }

    public static void setFirstBack(String firstBack) {
        getPrefs().edit().putString("firstback", firstBack).commit();
    }

    public static String getAdsType() {
        return getPrefs().getString("adstype", "");
    }

    public static void setAdsType(String adsType) {
        getPrefs().edit().putString("adstype", adsType).commit();
    }

    private static SharedPreferences getPrefs()
    {
        // Looked up again on every call through the application context; Android caches
        // SharedPreferences per file name, so repeated calls share one object.
        return MyApplication.getAppContext().getSharedPreferences("TexMark",Context.MODE_PRIVATE);
    }
}
