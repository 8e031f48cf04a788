/*
 * Robolectric tests that drive the launcher splash activity from end to end. Each test launches it
 * through the package's launch intent and feeds it app lists, either from a local HTTP server that
 * serves files from a temporary folder or from saved preferences. The tests switch connectivity by
 * broadcast and check the grid, store, share, rate, privacy and exit flows through the intents the
 * activity starts. The Globals statics are reset before each test and drained after it, because
 * they and the parser's background threads outlive a single activity.
 */
package com.raltania.voicelockscreen.SplashExit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltania.voicelockscreen.HomeVoiceLockScreen;
import com.raltania.voicelockscreen.R;
import com.raltania.voicelockscreen.SplashExit.Global.Globals;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class SecondSplashActivityTest {

    /**
     * Two splash apps plus both links; the online test compares the saved preference with this
     * exact string, so it must match what the server sends byte for byte.
     */
    private static final String SPLASH_JSON = "{\"ac_link\":\"market://search?q=pub:Test\",\"privacy_link\":\"https://example.com/privacy\",\"data\":["
            + "{\"app_name\":\"A\",\"package_name\":\"test.a\"},{\"app_name\":\"B\",\"package_name\":\"test.b\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private SecondSplashActivity activity;
    private HttpServer server;

    /**
     * Globals fields are static and persist between tests in one JVM, so each test starts from
     * null links and empty lists.
     */
    @Before
    public void setUp() {
        Globals.accountLink = null;
        Globals.privacyPolicy = null;
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
    }

    @After
    public void tearDown() throws Exception {
        // Gives fetch threads still running from this test time to post their results, then runs
        // those posts so they cannot land in the next test; the server stops only after that.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) {
            server.stop(0);
        }
    }

    private SecondSplashActivity launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher is not the splash activity, before setup runs the
        // whole lifecycle.
        assertEquals(SecondSplashActivity.class.getName(), intent.getComponent().getClassName());
        return activity = Robolectric.buildActivity(SecondSplashActivity.class, intent).setup().get();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms intervals, about five seconds in all, and runs
        // main-looper tasks between checks; on timeout it returns without error and leaves the
        // assertions that follow to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void setOnline(boolean online) {
        // Going offline clears the active network; going online only sends the broadcast again and
        // relies on the connected network Robolectric reports by default.
        if (!online) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started no activity, which the offline and not-yet-loaded
        // cases assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherStartsSplashAndAdHidesOverlay() {
        // An activity that is created and destroyed before its ad answers must keep its progress
        // overlay visible, so a load result that arrives after destroy changes nothing.
        View released = Robolectric.buildActivity(SecondSplashActivity.class).create().destroy().get().findViewById(R.id.ll_Ad_Progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, released.getVisibility());
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Voice Lock Screen", ((TextView) activity.findViewById(R.id.txt_app_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_Ad_Progress).getVisibility());
    }

    @Test
    public void onlineFillsGridFromServerAndTapOpensStore() throws Exception {
        File lists = folder.newFolder("app_link");
        // The server maps each request path to a .json file under the temporary root, so these two
        // files answer the splash list request and the exit list request.
        Files.write(new File(lists, "skylight_apps_splash.json").toPath(), SPLASH_JSON.getBytes());
        Files.write(new File(lists, "skylight_apps_exit.json").toPath(), "{\"data\":[{\"app_name\":\"D\",\"package_name\":\"test.d\"}]}".getBytes());
        server = AppListServer.start(8080, folder.getRoot());
        launch();
        setOnline(true);
        // Waits until the splash list holds two items and the exit list one, both set through the
        // main looper.
        await(() -> Globals.splashAppList.size() == 2 && Globals.exitAppList.size() == 1);

        RecyclerView rv = activity.findViewById(R.id.rv_splash_apps);
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(2, grid.getSpanCount());
        assertEquals(GridLayoutManager.HORIZONTAL, grid.getOrientation());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(1, Globals.exitAppList.size());
        assertEquals("market://search?q=pub:Test", Globals.accountLink);
        assertEquals("https://example.com/privacy", Globals.privacyPolicy);
        assertEquals(SPLASH_JSON, Globals.getPrefString(context, "splash_json"));

        // Gives the RecyclerView a size so it creates child views before the first one is clicked.
        rv.layout(0, 0, 1000, 1000);
        rv.getChildAt(0).performClick();
        assertEquals("market://details?id=" + Globals.splashAppList.get(0).package_name,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineRebuildsGridFromSavedJson() {
        Globals.setPrefString(context, "splash_json", SPLASH_JSON);
        launch();
        // With no network, the saved splash JSON alone must rebuild the grid and restore the
        // account link.
        setOnline(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_splash_apps)).getAdapter().getItemCount());
        assertEquals("market://search?q=pub:Test", Globals.accountLink);
    }

    @Test
    public void unreachableServerLeavesListsEmpty() throws Exception {
        // No server is started here, so the fetch fails, and the grid must still get an adapter,
        // with zero items.
        launch();
        setOnline(true);
        RecyclerView rv = activity.findViewById(R.id.rv_splash_apps);
        await(() -> rv.getAdapter() != null);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(Globals.exitAppList.isEmpty());
    }

    @Test
    public void startOpensHome() {
        launch();
        assertEquals(HomeVoiceLockScreen.class.getName(), click(R.id.iv_start).getComponent().getClassName());
    }

    @Test
    public void shareSendsBannerThroughProvider() {
        launch();
        // The started intent is a chooser; the send intent itself is carried in its EXTRA_INTENT.
        Intent send = click(R.id.iv_share).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.raltania.voicelockscreen.provider/cache/image.png", stream.toString());
        assertTrue(new File(activity.getExternalCacheDir(), "image.png").length() > 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.raltania.voicelockscreen", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensStorePage() {
        launch();
        assertEquals("market://details?id=com.raltania.voicelockscreen", click(R.id.iv_rate).getDataString());
    }

    @Test
    public void moreOpensAccountLinkOnceLoaded() {
        launch();
        // With no account link loaded yet, the click starts nothing and shows a toast.
        assertNull(click(R.id.iv_more));
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
        Globals.accountLink = "market://search?q=pub:Test";
        assertEquals(Globals.accountLink, click(R.id.iv_more).getDataString());
    }

    @Test
    public void privacyOpensWebActivityWhenOnline() {
        Globals.privacyPolicy = "https://example.com/privacy";
        launch();
        Intent intent = click(R.id.iv_privacy);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Globals.privacyPolicy, shadowOf(webView).getLastLoadedUrl());
        // Once offline, the same click must start nothing and show a toast, even though the link
        // is set.
        setOnline(false);
        assertNull(click(R.id.iv_privacy));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backYesFinishesSplashAndNoKeepsIt() {
        launch();
        // No comes first so the splash is still running for the Yes round; the reverse order would
        // leave it already finishing before the second back press.
        for (int button : new int[] {R.id.btn_no, R.id.btn_yes}) {
            activity.onBackPressed();
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, request).setup().get();
            exit.findViewById(button).performClick();
            assertTrue(exit.isFinishing());
            // Hands the exit screen's result code back to the splash as if it came from
            // startActivityForResult.
            shadowOf(activity).receiveResult(request, shadowOf(exit).getResultCode(), null);
            assertEquals(button == R.id.btn_yes, activity.isFinishing());
        }
        // After Yes, the splash itself must also finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
