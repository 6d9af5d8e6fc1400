/*
 * Exercises AdController's dialog entry points (interstitial, interstitial wall, wall, and wall by
 * raw query) and its static helpers against the local ad server. The tests check each ad's size,
 * zoom, visibility and the query it sends. Setup selects the server, builds the activity and calls
 * setAdInfo, so the user agent exists before any request. shownAd waits first for a showing
 * dialog, then for the expected text in its HTML.
 */
package jp.co.prilezo.andc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Hosts.adViewOf;
import static testing.Hosts.html;
import static testing.Hosts.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import jp.co.bridano.overlay.AdWebView;
import jp.co.prilezo.andc.inter.AsyncInterstitial;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import testing.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private Activity activity;
    private final AdController controller = new AdController();

    @Before
    public void startApp() throws Exception {
        Hosts.useAdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setAdInfo builds the user agent only on its first call, as the last test checks.
        AdController.setAdInfo(activity);
    }

    /** Waits for the dialog to show its ad; returns its ad view. */
    private AdWebView shownAd(String expected) {
        // Two waits are needed: the dialog shows before its ad arrives, so the HTML is only read
        // once a dialog is up.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AdWebView ad = adViewOf(ShadowDialog.getLatestDialog());
        waitFor(() -> html(ad).contains(expected));
        return ad;
    }

    private static void assertSize(int width, int height, View view) {
        // Compares a single "WxH" string so that a failure shows both sides at once.
        assertEquals(width + "x" + height, view.getLayoutParams().width + "x" + view.getLayoutParams().height);
    }

    @Test
    public void portraitInterstitialFillsTheScreenHiddenUntilShowAndTellsItsListenerOnClose() {
        boolean[] closed = {false};
        controller.showInterstitial(activity, "inter", () -> closed[0] = true);
        // The page echoes the query HTML-escaped, hence &amp; between the parameters; a portrait
        // screen sends _direction=0.
        AdWebView ad = shownAd("_loc=inter&amp;_direction=0");
        assertSize(320, 470, ad);
        // The default screen is 320x470, and calcScale(320, 480) gives min(1.0, 470/480 ≈ 0.979) ≈
        // 0.98, which is the zoom the page carries.
        assertTrue(html(ad).contains("zoom:0.98;"));
        assertEquals(View.INVISIBLE, ad.getVisibility());
        WebView web = (WebView) ad.getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "notify://show/");
        assertEquals(View.VISIBLE, ad.getVisibility());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "notify://close/");
        assertTrue(closed[0]);
    }

    @Test
    public void aLinkThatNoAppOpensLeavesTheAppRunningAndAClickClosesTheDialog() {
        controller.showInterstitial(activity, "inter");
        WebView web = (WebView) shownAd("_loc=inter").getChildAt(0);
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // silently succeeding.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Returning true means the WebView does not load the link, and the dialog stays up
        // although no app could open it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nowhere://page"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An ad click closes the dialog even when its link opens nothing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "notify://adclick/?ad_href=nowhere://ad");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeInterstitialAsksForDirectionOne() {
        // Landscape swaps the size to 470x320 and sends _direction=1, with the same 0.98 zoom.
        controller.showInterstitial(activity, "inter");
        AdWebView ad = shownAd("_loc=inter&amp;_direction=1");
        assertSize(470, 320, ad);
        assertTrue(html(ad).contains("zoom:0.98;"));
        assertEquals(View.INVISIBLE, ad.getVisibility());
    }

    @Test
    @Config(qualifiers = "w352dp-h528dp")
    public void portraitInterstitialWallScalesItsContent() {
        // Unlike the interstitial, the wall is VISIBLE at once; this screen size gives 341x495 and
        // zoom 1.1.
        controller.showInterstitialWall(activity, "wall");
        AdWebView ad = shownAd("_loc=wall&amp;_interwall=1");
        assertSize(341, 495, ad);
        assertTrue(html(ad).contains("zoom:1.1;"));
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    @Config(qualifiers = "w528dp-h352dp-land")
    public void landscapeInterstitialWallScalesItsContent() {
        controller.showInterstitialWall(activity, "wall");
        assertSize(495, 341, shownAd("_loc=wall&amp;_interwall=1"));
    }

    @Test
    public void wallFillsTheScreenVisibleAtOnce() {
        controller.showWall(activity, "wall");
        // The wall's query reaches the page as "query _loc=wall," rather than as a _loc URL
        // parameter.
        AdWebView ad = shownAd("query _loc=wall,");
        assertSize(320, 470, ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void wallParamSendsTheQueryAsGivenWithNoLocationId() {
        // The argument is sent as the whole query, so the location is created with an empty id.
        controller.showWallParam(activity, "_loc=given&x=1");
        AdWebView ad = shownAd("query _loc=given&amp;x=1,");
        assertEquals("", ad.getLocation().getLocationId());
    }

    @Test
    public void createInterstitialBindsContextAppIdAndController() {
        AsyncInterstitial interstitial = controller.createInterstitial(activity, "inter");
        assertSame(activity, interstitial.context);
        assertEquals("inter", interstitial.appId);
        assertSame(controller, interstitial.controller);
    }

    @Test
    public void calcScaleTakesTheSmallerRatioAndOneForAMatchingSide() {
        // Takes the smaller of screen/ad per side, rounded to two places. On 320x470, 300x400
        // gives min(1.067, 1.175) → 1.07, 320x480 gives min(1.0, 0.979) → 0.98, and 320x470 gives
        // 1.0.
        assertEquals(1.07, AdController.calcScale(activity, 300, 400), 0);
        assertEquals(0.98, AdController.calcScale(activity, 320, 480), 0);
        assertEquals(1.0, AdController.calcScale(activity, 320, 470), 0);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void convertPixelsToDpTruncates() {
        // At xxhdpi the density is 3, so 302 / 3 = 100.67 truncates to 100.
        assertEquals(100, AdController.convertPixelsToDp(302, activity));
    }

    @Test
    public void createUriAppendsTheIdToTheSetServerOrTheNamedOne() {
        // The base is restored in finally so that later tests still reach the local server.
        String base = System.getProperty("andc.adserver");
        assertEquals(base + "abc", AdController.createUri("abc").toString());
        System.clearProperty("andc.adserver");
        try {
            assertEquals("http://ad.adserver.example/ad/abc", AdController.createUri("abc").toString());
        } finally {
            System.setProperty("andc.adserver", base);
        }
    }

    @Test
    public void setAdInfoBuildsTheAgentOnce() {
        // The expected agent joins the SDK name, Build.FINGERPRINT, the package and the app
        // version.
        String agent = "Admage-Andc-SDK/Android/2.0/" + Build.FINGERPRINT + "/jp.co.renmelix.astroapi:app_ver:1.0";
        String built = AdController.userAgent;
        assertEquals(agent, built);
        AdController.setAdInfo(activity);
        // The same String instance shows that the second call kept the agent instead of rebuilding
        // it.
        assertSame(built, AdController.userAgent);
    }
}
