/*
 * Shows a splash screen with a two-row, horizontally scrolling grid of promoted apps, plus buttons
 * to start the app, share, rate, see more apps or open the privacy page. On create it shows a
 * progress overlay and loads a Facebook interstitial that is shown as soon as it loads, and it
 * prepares an AdMob interstitial that is shown when the start button is tapped. setNetworkdetail
 * fills the grid: when online it asks AppListJSONParser for the splash and exit lists, and the
 * results come back through OnAppListReceived; when offline it parses JSON cached in preferences.
 * The lists, the grid backgrounds and the account and privacy links live in static Globals fields,
 * so their contents outlive this activity. Back opens ExitActivity, and this screen finishes only
 * when that activity returns RESULT_OK.
 */
package com.raltania.voicelockscreen.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.raltania.voicelockscreen.HomeVoiceLockScreen;
import com.raltania.voicelockscreen.R;
import com.raltania.voicelockscreen.SplashExit.Global.Globals;
import com.raltania.voicelockscreen.SplashExit.Receiver.NetworkChangeReceiver;
import com.raltania.voicelockscreen.SplashExit.adapter.SecondApplistAdapter;
import com.raltania.voicelockscreen.SplashExit.modal.AppList;
import com.raltania.voicelockscreen.SplashExit.parser.AppListJSONParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondSplashActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {

    private static final int RE_GALLERY = 1;
    RecyclerView rvSplashApps;
    RecyclerView.LayoutManager layoutManager;
    private SecondApplistAdapter objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    /**
     * Request code for ExitActivity; onActivityResult acts only on this code.
     */
    private static final int REQ_LAST = 3;


    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private Globals pref;
    private TextView txt_app_name;
    private RelativeLayout ll_Ad_Progress;
    private Uri urishare;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Must run before loadAdmobInterstitial, which does nothing while mInterstitialAd is null.
     * Closing the ad reloads it so the next start tap can show a fresh one. A load failure is only
     * logged, so the next show attempt simply finds nothing loaded.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("dsityadmobintr", "onAdFailedToLoad: "+i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void loadAdmobInterstitial() {
        if (mInterstitialAd!=null){
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * super is not called, so back never closes this screen directly; ExitActivity decides through
     * its result.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, ExitActivity.class);
        startActivityForResult(intent, REQ_LAST);

    }

    /**
     * accountLink is filled by showMoreApps from cached JSON, and possibly elsewhere. A null or
     * empty link gives the same toast as a failed launch, such as when no app can handle the URI.
     */
    private void moreapp() {

        try {

            if (Globals.accountLink != null && !Globals.accountLink.equals("")) {

                Uri uri = Uri.parse(Globals.accountLink);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);

            } else {
                Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Any other result code, or RESULT_OK for another request, leaves this screen open. This
     * activity then reports RESULT_OK to its own caller before finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQ_LAST:
                    setResult(RESULT_OK);
                    finish();
                    break;

            }
        }
    }

    /**
     * The false flag is passed back as isExit, so OnAppListReceived treats this reply as the
     * splash list.
     */
    private void requestAppList() {
        String path = "/app_link/skylight_apps_splash/";
        objAppListJSONParser.SelectAllApps(SecondSplashActivity.this, path, false);
    }

    /**
     * The true flag makes the reply be stored as the exit list without touching the grid.
     */
    private void requestAppListExit() {
        String path = "/app_link/skylight_apps_exit/";
        objAppListJSONParser.SelectAllApps(SecondSplashActivity.this, path, true);
    }

    /**
     * A null result becomes an empty list, so the Globals list set here is never null. Only the
     * splash list redraws the grid; an empty one draws an empty grid.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> result, boolean isExit) {

        if (isExit) {
            if (result == null) {
                result = new ArrayList<>();
            }
            Globals.exitAppList = result;

        } else {
            if (result == null) {
                result = new ArrayList<>();
            }

            Globals.splashAppList = result;
            setRecyclerView(Globals.splashAppList);

        }
    }


    /**
     * A span count of 2 with HORIZONTAL orientation gives two rows that scroll sideways. This must
     * run before setRecyclerView, which uses rvSplashApps.
     */
    private void setRecyclerViewLayout() {
        rvSplashApps = findViewById(R.id.rv_splash_apps);
        rvSplashApps.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(SecondSplashActivity.this, 2, GridLayoutManager.HORIZONTAL, false);
        rvSplashApps.setLayoutManager(layoutManager);
    }

    /**
     * The shuffle is in place, so passing Globals.splashAppList reorders the shared list itself.
     */
    private void setRecyclerView(ArrayList<AppList> appLists) {
        Collections.shuffle(appLists);


        rvSplashApps.setVisibility(View.VISIBLE);

        // The backgrounds list is rebuilt with one entry per app, in the shuffled order.
        // secondSplashIndex is static and is not reset, so each call continues the cycle where the
        // last one stopped. For example, starting at 2 with three apps adds bg_3, bg_4 and bg_1,
        // and leaves the index at 1.
        Globals.secondsplashbglist.clear();

        // Cycle through the four background images, one per app entry
        for (int i = 0; i < appLists.size(); i++) {

            if (Globals.secondSplashIndex == 0) {
                Globals.secondsplashbglist.add(R.mipmap.applist_bg_1);
                Globals.secondSplashIndex++;

            } else if (Globals.secondSplashIndex == 1) {
                Globals.secondsplashbglist.add(R.mipmap.applist_bg_2);
                Globals.secondSplashIndex++;

            } else if (Globals.secondSplashIndex == 2) {
                Globals.secondsplashbglist.add(R.mipmap.applist_bg_3);
                Globals.secondSplashIndex++;

            } else if (Globals.secondSplashIndex == 3) {
                Globals.secondsplashbglist.add(R.mipmap.applist_bg_4);
                Globals.secondSplashIndex = 0;

            }

        }

        objAppListAdapter = new SecondApplistAdapter(SecondSplashActivity.this, appLists);
        rvSplashApps.setAdapter(objAppListAdapter);
    }

    /**
     * Builds a market: URI for this package. If no installed app handles that scheme,
     * ActivityNotFoundException is caught and a toast is shown.
     */
    public void gotoStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {

            startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Start opens HomeVoiceLockScreen and then shows the AdMob interstitial, but only if it has
     * finished loading. More needs a connection. Privacy needs both a connection and a non-null
     * privacyPolicy before WebActivity opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_start:

                startActivity(new Intent(SecondSplashActivity.this, HomeVoiceLockScreen.class));
                showAdmobInterstitial();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_rate:
                gotoStore();
                break;
            case R.id.iv_more:
                if (Globals.CheckNet(SecondSplashActivity.this))
                    moreapp();
                else
                    Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();

                break;
            case R.id.iv_privacy:
                if (Globals.CheckNet(SecondSplashActivity.this)) {
                    if (Globals.privacyPolicy != null) {
                        Intent i = new Intent(SecondSplashActivity.this, WebActivity.class);
                        startActivity(i);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check Internet Connection",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The banner is written to the same image.png in the external cache on each share, replacing
     * the previous file. Any write failure is rethrown unchecked, so the chooser is not opened.
     */
    private void share() {

        Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);

        //set intial path for the file
        File mfile = new File(getExternalCacheDir() + "/" + "image" + ".png");

        try {

            FileOutputStream outputStream = new FileOutputStream(mfile);
            mbitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        String shareBodyText = "https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, shareBodyText);

        // From API 23 on, a content URI comes from FileProvider under the authority package name
        // plus ".provider", which must match a provider declared for the app. Older versions share
        // a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            urishare = FileProvider.getUriForFile(this, getPackageName() + ".provider", mfile);

        } else {
            urishare = Uri.fromFile(mfile);
        }

        share.putExtra(Intent.EXTRA_STREAM, urishare);
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * The progress overlay stays up for at most 5 seconds. It is hidden earlier if the Facebook ad
     * loads, or 2 seconds after that ad fails. setRecyclerViewLayout runs here so the grid exists
     * before any list is drawn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second_splash_without_creation);

        ll_Ad_Progress = findViewById(R.id.ll_Ad_Progress);
        ll_Ad_Progress.setVisibility(View.VISIBLE);

        // Hides the overlay after 5000 ms whatever the state of the ad, so the overlay cannot stay
        // up indefinitely.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_Ad_Progress.setVisibility(View.GONE);
            }
        }, 5000);
        showFbFullAd();

        objAppListJSONParser = new AppListJSONParser();

        pref = Globals.getInstance(SecondSplashActivity.this);

        txt_app_name = findViewById(R.id.txt_app_name);
        txt_app_name.setTypeface(Globals.setFont(this));
        setRecyclerViewLayout();

        initAdmobInterstitial(this);
        loadAdmobInterstitial();
    }

    private void showAdmobInterstitial() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Creates and loads the Facebook interstitial. The listener shows it as soon as it loads, so
     * it appears during the splash without any user action. The instance is kept in a field so
     * onDestroy can release it.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(SecondSplashActivity.this, getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_Ad_Progress.setVisibility(View.GONE);
                    }
                }, 2000);


            }

            @Override
            public void onAdLoaded(Ad ad) {
                // isAdLoaded is checked again before show, and the overlay is hidden first so it
                // does not remain after the ad.
                if (interstitialAd != null) {
                    if (!interstitialAd.isAdLoaded()) {
                        return;
                    } else {
                        ll_Ad_Progress.setVisibility(View.GONE);
                        interstitialAd.show();
                    }

                    // Ad is loaded and ready to be displayed
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


        };
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();
    }

    /**
     * Offline path that reads the JSON stored under "splash_json". ac_link and privacy_link
     * replace the Globals values only when they are non-empty; otherwise the earlier values are
     * kept. A missing "data" array throws a JSONException, which is caught and printed, and leaves
     * the grid as it was. Any links already read in that call stay set. An empty array also leaves
     * the grid unchanged.
     */
    private void showMoreApps() {
        String json = Globals.getPrefString(SecondSplashActivity.this, "splash_json");

        if (!TextUtils.isEmpty(json)) {
            try {

                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Globals.accountLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Globals.privacyPolicy = jsonObject.optString("privacy_link");
                }

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppList> appLists = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);

                    setRecyclerView(appLists);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs with onResume, which registers a new receiver each time, so every registration is
     * undone while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * interstitialAd is always assigned in onCreate by showFbFullAd, so it is not null here.
     */
    @Override
    protected void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * The receiver gets this activity and listens for connectivity changes only while the screen
     * is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(SecondSplashActivity.this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Globals.exitAppList and Globals.splashAppList must be non-null here, because size() is
     * called on them. When online, the exit list is requested only if none is cached yet. A cached
     * splash list is drawn at once while the fresh request is pending, and the reply then redraws
     * the grid through OnAppListReceived. When the cached splash list is empty, requestAppList is
     * called a second time. When offline, the grid falls back to the cached JSON.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(SecondSplashActivity.this)) {
            requestAppList();

            if (Globals.exitAppList.size() <= 0) {
                requestAppListExit();
            }
            if (Globals.splashAppList.size() > 0) {

                setRecyclerView(Globals.splashAppList);


            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }

    }


}
