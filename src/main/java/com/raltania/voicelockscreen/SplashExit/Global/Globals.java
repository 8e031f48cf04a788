/*
 * Holds static state shared by the splash, exit and web screens: the account and privacy links and
 * the app lists the JSON parser fills, plus the background resources the adapter cycles through.
 * Static helpers check connectivity, load the bold serif asset font, and read or write strings in
 * the default shared preferences, where the parser keeps the last splash JSON.
 */
package com.raltania.voicelockscreen.SplashExit.Global;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.raltania.voicelockscreen.SplashExit.modal.AppList;

import java.util.ArrayList;

public class Globals {

    public static String accountLink;
    public static String privacyPolicy;
    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    public static ArrayList<Integer> secondsplashbglist = new ArrayList<>();
    public static int secondSplashIndex = 0;

    private static Globals instance;

    /**
     * Creates the single instance on first use; synchronized so two threads cannot each build one.
     */
    public static synchronized Globals getInstance(Context context) {
        if (instance == null) {
            instance = new Globals();
        }
        return instance;
    }

    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False both when there is no active network at all and when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    public static Typeface setFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSerif-Bold.ttf");
    }

    public static String getPrefString(Context context, String key) {
        // Returns an empty string, never null, for a key that was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
