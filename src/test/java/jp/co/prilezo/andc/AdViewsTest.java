/*
 * Checks the ad views that AdController serves: icon, icon title, lead and the three banner sizes.
 * place gives each view its own AdLocation, so starting or stopping one id affects that view
 * alone. getParam converts dp to pixels and scales each view against its own base size.
 * AdIconTitle rewrites the font style in the page through processData.
 */
package jp.co.prilezo.andc;

import static jp.co.bridano.overlay.Polling.isPolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Hosts.html;
import static testing.Hosts.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.co.bridano.overlay.AdWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testing.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private Activity activity;
    private final AdController controller = new AdController();

    @Before
    public void startApp() throws Exception {
        Hosts.useAdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController.setAdInfo(activity);
    }

    /**
     * One location per view, so controller.stop(id) and start(id) reach only that view.
     */
    private void place(String locationId, AdWebView view) {
        AdLocation location = new AdLocation(locationId);
        location.add(view);
        controller.add(location);
    }

    @Test
    public void iconsAndLeadShowTheirAdsTheTitleInItsFont() {
        AdIcon icon = new AdIcon(activity);
        // Sets the icon's size before placement, so its page carries the 2.0 zoom checked below.
        icon.getParam(activity, 114, 114, Gravity.TOP, 0, 0, 0, 0);
        AdIconTitle title = new AdIconTitle(activity);
        title.setFontSize(26);
        // A colour without '#' gains one ("FF0000" becomes #FF0000), while "#00ff00" below is kept
        // as given.
        title.setFontColoer("FF0000");
        // A lead built at 300x250 keeps a zoom of 1.0.
        AdLead lead = new AdLead(activity, 300, 250);
        place("icon", icon);
        place("title", title);
        place("lead", lead);
        controller.start();
        waitFor(() -> html(icon).contains("Ad for icon") && html(title).contains("Ad for title")
                && html(lead).contains("Ad for lead"));
        assertTrue(html(icon).contains("zoom:2.0;"));
        assertTrue(html(title).contains("font-size:26px;color:#FF0000;"));
        assertTrue(html(lead).contains("zoom:1.0;"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void getParamLaysOutInPixelsAndScalesAgainstEachViewsOwnBase() {
        // At hdpi the density is 1.5: 57 dp becomes 85 px (85.5 truncated), and margins of 10, 20,
        // 30 and 40 become 15, 30, 45 and 60.
        FrameLayout.LayoutParams params = new AdIcon(activity).getParam(activity, 57, 57, Gravity.TOP, 10, 20, 30, 40);
        assertEquals(85, params.width);
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals("15 30 45 60", params.leftMargin + " " + params.topMargin + " " + params.rightMargin + " " + params.bottomMargin);

        AdBanner banner = new AdBanner(activity);
        // getParam takes height before width; each view here is asked for its own base size
        // (banner 320x50, big 320x100, rectangle 300x250, title 57x75), so each scale stays 1.0.
        banner.getParam(activity, 50, 320, 0, 0, 0, 0, 0);
        AdBigBanner big = new AdBigBanner(activity);
        big.getParam(activity, 100, 320, 0, 0, 0, 0, 0);
        AdRectangleBanner rectangle = new AdRectangleBanner(activity);
        rectangle.getParam(activity, 250, 300, 0, 0, 0, 0, 0);
        AdIconTitle title = new AdIconTitle(activity);
        title.getParam(activity, 75, 57, 0, 0, 0, 0, 0);
        AdLead lead = new AdLead(activity, 10, 10);
        // Height 100 dp at density 1.5 gives 150 px.
        assertEquals(150, lead.getParam(activity, 100, 50, 0, 0, 0, 0, 0).height);
        for (AdWebView view : new AdWebView[] {banner, big, rectangle, title, lead}) {
            assertEquals(view.getClass().getSimpleName(), "1.0", view.getScale());
        }
    }

    @Test
    public void titleFontRulesOfProcessData() {
        AdIconTitle title = new AdIconTitle(activity);
        // Until a size or colour is set, processData returns the page unchanged, and null passes
        // through as null.
        String page = "<p style=\"font-size:9px;color:#FFFFFF;\">";
        assertEquals(page, title.processData(page));
        assertNull(title.processData(null));
        title.setFontSize(12);
        assertEquals("<p style=\"font-size:12px;color:#FFFFFF;\">", title.processData(page));
        title.setFontColoer("#00ff00");
        assertEquals("<p style=\"font-size:12px;color:#00ff00;\">", title.processData(page));
    }

    @Test
    public void stopAndStartOfAnIdPauseAndResumeThatLocationAlone() {
        AdBanner one = new AdBanner(activity);
        AdBanner two = new AdBanner(activity);
        place("one", one);
        place("two", two);
        controller.start();
        waitFor(() -> html(one).contains("Ad for one") && html(two).contains("Ad for two"));
        // Only location "one" stops polling; "two" is untouched because it has its own location.
        controller.stop("one");
        assertFalse(isPolling(one));
        assertTrue(isPolling(two));
        controller.start("one");
        assertTrue(isPolling(one));
    }

    @Test
    public void aViewOfAnotherShapeFitsItsPageToTheAdsRatio() {
        // A 100x50 lead has a 2:1 ratio; in a 300x100 frame its WebView measures 200x100, keeping
        // that ratio at the full height.
        AdLead lead = new AdLead(activity, 100, 50);
        activity.setContentView(lead, new ViewGroup.LayoutParams(300, 100));
        // Runs the layout pass so the child has measured sizes.
        shadowOf(Looper.getMainLooper()).idle();
        View web = lead.getChildAt(0);
        assertEquals("200x100", web.getMeasuredWidth() + "x" + web.getMeasuredHeight());
    }
}
