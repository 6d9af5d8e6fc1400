/*
 * Drives AdController, AdLocation, AdDialog and AdView on Robolectric's UI thread against a local
 * server that answers every request with fixed JSON, or with 500 when that JSON is null. Each
 * location records every delay it schedules into delays, so the tests can read how an answer or a
 * stop or start sets the next request. answered() registers a banner and waits for two delays, the
 * first request's and the one taken from the answer's interval, before any stopping or pausing.
 */
package jp.co.syriza.admage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Hosts.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testing.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AdmageRulesTest {
    private static final String AD = "{\"interval\":60000,\"ad\":[{\"data\":\"<p>ad</p>\"}]}";
    private Activity activity;
    private final List<Long> delays = new ArrayList<>();
    private final AdController controller = new AdController();

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A caller's own location on a server that answers json, noting each delay it schedules. */
    private AdLocation location(String json) throws Exception {
        String url = Hosts.answering(json) + "loc?_loc=loc";
        return new AdLocation("loc", "_loc=loc") {
            @Override
            protected String getUrl() {
                return url;
            }

            @Override
            protected String getUserAgent() {
                return "app";
            }

            // The delay is recorded before super runs, so real scheduling still happens while the
            // tests read each delay in order.
            @Override
            protected void addSchedule(long delay) {
                delays.add(delay);
                super.addSchedule(delay);
            }
        };
    }

    private AdLocation answered(String json) throws Exception {
        AdLocation location = location(json);
        location.add(new AdView(activity, 320, 50));
        controller.add(location);
        controller.start();
        waitFor(() -> delays.size() == 2);
        return location;
    }

    /**
     * A resume that kept the remaining time would schedule about 60000 - 300 = 59700 ms, which is
     * below the 59850 bound the callers check. A delay above that bound shows the wait is counted
     * anew from the resume.
     */
    private long delayAfter300ms(Runnable resume) throws InterruptedException {
        Thread.sleep(300);
        resume.run();
        return delays.get(delays.size() - 1);
    }

    @Test
    public void aControllerPollsWhileRunningAndItsStopMovesTheNextRequest() throws Exception {
        AdLocation location = answered(AD);
        assertEquals(60000L, (long) delays.get(1));
        controller.stop();
        assertTrue(location.stopFlg);
        assertTrue(delayAfter300ms(controller::start) > 59850);
        assertFalse(location.stopFlg);
    }

    @Test
    public void anOptionStoppedLocationSitsOutItsControllersRestartAndItsPauseMovesTheNextRequest() throws Exception {
        AdLocation location = answered(AD);
        // optionStop marks the location so that the controller's own restart leaves it stopped;
        // only optionStart resumes it.
        location.optionStop();
        controller.stop();
        controller.start();
        assertTrue(location.stopFlg);
        assertTrue(delayAfter300ms(location::optionStart) > 59850);
        assertFalse(location.stopFlg);
    }

    @Test
    public void aDialogsControllerPausesItsParentUntilDismissedKeepsItsStatusAndStaysDismissed() throws Exception {
        AdLocation banner = answered(AD);
        AdDialog dialog = new AdDialog(activity, location(AD), 300, 250);
        controller.show(dialog);
        assertTrue(banner.stopFlg);
        waitFor(dialog::isShowing);
        // While the dialog shows, its controller ignores setStatus(false), and after dismissal
        // setStatus(true) does not bring the dialog back.
        dialog.adController.setStatus(false);
        assertTrue(dialog.adController.getStatus());
        dialog.dismiss();
        assertFalse(banner.stopFlg);
        dialog.adController.setStatus(true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theAnswerSetsTheNextRequestOrStopsAndAFailedOneDismissesTheDialog() throws Exception {
        // The answers, in order, are interval 0 with an ad, a negative interval with no ad, a 500
        // with an empty body, and a body that is not JSON.
        for (String answer : new String[] {"{\"interval\":0,\"ad\":[{\"data\":\"x\"}]}", "{\"interval\":-5}", null, "not json"}) {
            delays.clear();
            // Clearing the recorded dialogs lets getLatestDialog point only at this round's
            // dialog.
            ShadowDialog.reset();
            AdController parent = new AdController();
            AdLocation location = location(answer);
            AdDialog dialog = new AdDialog(activity, location, 300, 250);
            parent.show(dialog);
            // Intervals 0 and -5 both leave nextTime negative, so only one delay is scheduled; a
            // failed request retries after 60000 ms.
            waitFor(() -> location.adRequest == null && (delays.size() == 2 || location.nextTime < 0));
            if (answer == null || answer.startsWith("not")) {
                assertEquals(60000L, (long) delays.get(1));
                assertSame(dialog, ShadowDialog.getLatestDialog());
                assertFalse(dialog.isShowing());
            } else {
                assertEquals(1, delays.size());
                // The negative interval hides the dialog and sets the parent's status to false,
                // while interval 0 leaves both as they were.
                assertEquals(answer.contains("-"), !dialog.isShowing());
                assertEquals(answer.contains("-"), !parent.getStatus());
            }
        }
    }

    @Test
    public void aViewOfAnotherShapeFitsItsPageToTheAdsRatio() {
        AdView view = new AdView(activity, 100, 50);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // The 100x50 view asks for a 2:1 page, so in a 300x100 frame the height of 100 sets the
        // width to 200.
        assertEquals("200x100", view.webView.getMeasuredWidth() + "x" + view.webView.getMeasuredHeight());
    }
}
