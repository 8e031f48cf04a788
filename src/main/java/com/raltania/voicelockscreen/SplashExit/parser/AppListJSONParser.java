/*
 * Fetches an app list as JSON from the server URL resource plus a path on a new thread, then
 * parses it on the main thread and passes it to the calling context as its listener. Parsing also
 * copies the account and privacy links into Globals and, for splash lists only, saves the raw JSON
 * for offline use. Any fetch or parse failure reaches the listener as a null list.
 */
package com.raltania.voicelockscreen.SplashExit.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.raltania.voicelockscreen.R;
import com.raltania.voicelockscreen.SplashExit.Global.Globals;
import com.raltania.voicelockscreen.SplashExit.modal.AppList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> result, boolean isExit);
    }

    /**
     * The context is cast to AppListListener when the result arrives, so a context that does not
     * implement it throws ClassCastException on the main thread.
     */
    public void SelectAllApps(final Context context, String path, final boolean isExit) {
        final String url = context.getString(R.string.server_url) + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String json = fetch(url);
                // Posting to the main looper means that parsing, the Globals writes and the
                // callback all run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((AppListListener) context).OnAppListReceived(parse(context, json, isExit), isExit);
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url) {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body throws, and like any I/O error it yields null.
            return scanner.useDelimiter("\\A").next();
        } catch (Exception e) {
            return null;
        }
    }

    private ArrayList<AppList> parse(Context context, String json, boolean isExit) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            ArrayList<AppList> appLists = SetAppListPropertiesFromJSONArray(jsonObject.getJSONArray("data"));
            // optString gives an empty string for a missing key, so a link absent from the
            // response keeps its earlier value instead of being cleared.
            if (!TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                Globals.accountLink = jsonObject.optString("ac_link");
            }
            if (!TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                Globals.privacyPolicy = jsonObject.optString("privacy_link");
            }
            // Only a splash response that parsed fully is saved; exit lists and failed parses
            // leave the cached JSON unchanged.
            if (!isExit) {
                Globals.setPrefString(context, "splash_json", json);
            }
            return appLists;
        } catch (JSONException e) {
            return null;
        }
    }

    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<AppList> appLists = new ArrayList<>();
        // Each item needs both keys; if either is missing, getString throws, and parse then drops
        // the whole list and returns null.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            AppList appList = new AppList();
            appList.app_name = item.getString("app_name");
            appList.package_name = item.getString("package_name");
            appLists.add(appList);
        }
        return appLists;
    }
}
