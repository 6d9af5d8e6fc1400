/*
 * Tests AndCPlayer's static calls as a Unity game makes them, against the local ad server. Init
 * and Show put a banner type chosen by ly on the decor view, and Hide and Show toggle it. ShowInst
 * opens an interstitial dialog that idles the banners until it closes, then sends the end message
 * that the Unity log tag records. Each test builds a new proxy activity, and ShadowLog and
 * ShadowDialog are cleared or reset between rounds so earlier output is not counted.
 */
package jp.co.renmelix.ad.andc;

import static jp.co.bridano.overlay.Polling.isPolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Hosts.html;
import static testing.Hosts.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayerProxyActivity;

import java.util.List;
import java.util.stream.Collectors;

import jp.co.bridano.overlay.AdWebView;
import jp.co.prilezo.andc.AdBanner;
import jp.co.prilezo.andc.AdBigBanner;
import jp.co.prilezo.andc.AdController;
import jp.co.prilezo.andc.AdRectangleBanner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import testing.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AndCPlayerTest {
    private Activity activity;
    private ViewGroup decor;

    @Before
    public void startGame() throws Exception {
        // Points andc.adserver at the local server before any Init.
        Hosts.useAdServer();
        activity = Robolectric.buildActivity(UnityPlayerProxyActivity.class).setup().get();
        decor = (ViewGroup) activity.getWindow().getDecorView();
    }

    private AdWebView showBanner(String code, int ly) {
        AndCPlayer.Init(code);
        // ly picks AdBanner, AdBigBanner or AdRectangleBanner, and the height is twice that type's
        // base, at width 640. For ly = 1 that is 640x200, twice 320x100, which gives the zoom of
        // 2.0 checked below.
        AndCPlayer.Show(code, 10, 20, 640, 2 * new int[] {50, 100, 250}[ly], ly);
        return (AdWebView) decor.getChildAt(decor.getChildCount() - 1);
    }

    @Test
    public void showPutsEachBannerTypeAtXyShowingTheServedAdScaled() {
        Class<?>[] types = {AdBanner.class, AdBigBanner.class, AdRectangleBanner.class};
        for (int ly = 0; ly < 3; ly++) {
            String code = "banner" + ly;
            AdWebView banner = showBanner(code, ly);
            assertSame(types[ly], banner.getClass());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
            // At the default density, x = 10 and y = 20 come back unchanged as pixel margins.
            assertEquals(10, params.leftMargin);
            assertEquals(20, params.topMargin);
            waitFor(() -> html(banner).contains("Ad for " + code));
            assertTrue(html(banner), html(banner).contains("zoom:2.0;"));
            // The request carried the user agent, and the page echoes it back.
            assertTrue(html(banner).contains("agent " + AdController.userAgent));
        }
    }

    @Test
    public void hideThenShowRevealsTheSameBanner() {
        AdWebView banner = showBanner("hide", 0);
        int children = decor.getChildCount();
        AndCPlayer.Hide("hide");
        assertEquals(View.GONE, banner.getVisibility());
        AndCPlayer.Show("hide", 0, 0, 640, 100, 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // An unchanged child count shows that Show on a hidden code reused the banner instead of
        // adding a new one.
        assertEquals(children, decor.getChildCount());
    }

    private List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static WebView webViewOf(Dialog dialog) {
        return (WebView) Hosts.adViewOf(dialog).getChildAt(0);
    }

    @Test
    public void showInstPausesBannersUntilTheClosedDialogSendsEnd() {
        // Three ways a dialog can end: closed, failed and clicked-and-closed; each must send the
        // end message exactly once.
        for (String close : new String[] {"notify://close/", "notify://aderror/", "notify://adclickclose/"}) {
            // The URL lengths 15, 17 and 22 give each round a distinct location code.
            String code = "inst" + close.length();
            AdWebView banner = showBanner(code, 0);
            waitFor(() -> html(banner).contains("Ad for " + code));
            // Clears the log so that only this round's end message is compared.
            ShadowLog.clear();
            AndCPlayer.ShowInst(code, "GameObject", "OnAdEnd");
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            WebView web = webViewOf(dialog);
            // Waits for the loaded page, which echoes _direction=0 on the portrait screen.
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("_direction=0"));
            // The banner stops polling while the dialog is up.
            assertFalse(isPolling(banner));
            assertEquals(View.INVISIBLE, ((View) web.getParent()).getVisibility());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "notify://show/");
            assertEquals(View.VISIBLE, ((View) web.getParent()).getVisibility());

            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, close);
            assertFalse(dialog.isShowing());
            assertTrue(isPolling(banner));
            // The message names the object and method given to ShowInst, with "end" as the
            // argument.
            assertEquals(List.of("GameObject.OnAdEnd(\"end\")"), unityMessages());
            // Resets the dialog shadow so the next round's getLatestDialog cannot return this
            // dialog.
            ShadowDialog.reset();
        }
    }

    @Test
    public void showInstOfflineSendsEndAtOnceWithoutADialog() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        AdWebView banner = showBanner("offline", 0);
        waitFor(() -> html(banner).contains("Ad for offline"));
        // With no active network, ShowInst sends the end message at once and never opens a dialog
        // or idles the banners.
        shadowOf(cm).setActiveNetworkInfo(null);
        AndCPlayer.ShowInst("offline", "GameObject", "OnAdEnd");
        assertEquals(List.of("GameObject.OnAdEnd(\"end\")"), unityMessages());
        assertTrue("no dialog took the banners' turn", isPolling(banner));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedOrShortAnswerDismissesTheDialog() throws Exception {
        // Two failing answers: the local server's answer for an empty _loc, and a server whose
        // answer has an empty ad array.
        String[] bases = {System.getProperty("andc.adserver"), Hosts.answering("{\"interval\":60000,\"ad\":[]}")};
        for (String base : bases) {
            System.setProperty("andc.adserver", base);
            AndCPlayer.Init("");   // the stand-in answers an empty _loc with 404
            AndCPlayer.ShowInst("", "GameObject", "OnAdEnd");
            // A dialog appears first and is dismissed only after the failed answer arrives, hence
            // the two waits.
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.reset();
        }
    }
}
