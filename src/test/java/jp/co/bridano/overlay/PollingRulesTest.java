/*
 * Checks when an AdUnit schedules its next request. An AdLocation subclass records each delay
 * passed to scheduleRequest, and the tests drive AdController2 through start, stop, pause, resume
 * and child dialogs against servers that answer fixed JSON. The first recorded delay belongs to
 * the initial request, and the second is the one set from the server's answer. The delays list and
 * the controller belong to the test instance, so each test starts with them empty.
 */
package jp.co.bridano.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testing.Hosts.waitFor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import jp.co.prilezo.andc.AdLocation;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testing.Hosts;

@RunWith(RobolectricTestRunner.class)
public class PollingRulesTest {
    /**
     * A single ad with an interval of 60000, which becomes the second recorded delay.
     */
    private static final String AD = "{\"interval\":60000,\"ad\":[{\"data\":\"<p>ad</p>\"}]}";
    private Activity activity;
    private final List<Long> delays = new ArrayList<>();
    private final AdController2 controller = new AdController2();

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The SDK's location on a server that answers json, noting each delay it schedules. */
    private AdUnit polled(String json) throws Exception {
        // Hosts.answering serves the given JSON, and the location's requests use that server
        // through the property.
        System.setProperty("andc.adserver", Hosts.answering(json));
        // The override keeps the real scheduling by calling super, and only records the delay on
        // the way.
        AdUnit unit = new AdLocation("loc") {
            @Override
            protected void scheduleRequest(long delay) {
                delays.add(delay);
                super.scheduleRequest(delay);
            }
        };
        return unit;
    }

    private AdUnit answered(String json) throws Exception {
        AdUnit unit = polled(json);
        unit.add(new AdWebView(activity, 320, 50));
        controller.add(unit);
        controller.start();
        // Two delays mean the first request has run and its answer has scheduled the next one.
        waitFor(() -> delays.size() == 2);
        return unit;
    }

    /**
     * Returns the delay that the resume call schedules after 300 ms of idling. A value above 59850
     * shows that the full interval restarts from the resume; counting the 300 ms already spent
     * would give about 59700.
     */
    private long delayAfter300ms(Runnable resume) throws InterruptedException {
        Thread.sleep(300);
        resume.run();
        return delays.get(delays.size() - 1);
    }

    @Test
    public void aControllerPollsWhileRunningAndItsStopMovesTheNextRequest() throws Exception {
        AdUnit unit = answered(AD);
        assertEquals(60000L, (long) delays.get(1));
        controller.stop();
        // Stopping the controller marks its units idle, with no request pending.
        assertTrue(unit.idle);
        assertTrue(delayAfter300ms(controller::start) > 59850);
        assertFalse(unit.idle);
    }

    @Test
    public void aPausedLocationSitsOutItsControllersRestartAndItsPauseMovesTheNextRequest() throws Exception {
        AdUnit unit = answered(AD);
        // The unit is paused before the controller restarts, so it stays idle through start; only
        // its own resume brings it back.
        unit.pause();
        controller.stop();
        controller.start();
        assertTrue(unit.idle);
        assertTrue(delayAfter300ms(unit::resume) > 59850);
        assertFalse(unit.idle);
    }

    @Test
    public void aDialogsControllerPausesItsParentUntilDismissedKeepsItsStatusAndStaysDismissed() throws Exception {
        AdUnit banner = answered(AD);
        AdDialog dialog = new AdDialog(activity, new AdLocation("inter"), 320, 470, 320, 470);
        // While the child dialog shows, runChild idles the parent's banner; dismissing the dialog
        // sets it polling again.
        controller.runChild(dialog);
        assertTrue(banner.idle);
        waitFor(dialog::isShowing);
        // A report of not shown leaves the dialog's controller able to show; after dismiss, a
        // report of shown does not reopen the dialog.
        dialog.adController.handleShown(false);
        assertTrue(dialog.adController.canShow());
        dialog.dismiss();
        assertFalse(banner.idle);
        dialog.adController.handleShown(true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theAnswerSetsTheNextRequestOrStopsAndAFailedOneDismissesTheDialog() throws Exception {
        // The four answers are an interval of 0 with an ad, a negative interval, no answer at all,
        // and text that is not JSON.
        for (String answer : new String[] {"{\"interval\":0,\"ad\":[{\"data\":\"x\"}]}", "{\"interval\":-5}", null, "not json"}) {
            delays.clear();
            ShadowDialog.reset();
            AdController2 parent = new AdController2();
            AdUnit unit = polled(answer);
            AdDialog dialog = new AdDialog(activity, unit, 320, 470, 320, 470);
            parent.runChild(dialog);
            // Waits until no request is pending and either the answer has scheduled a second delay
            // or it has set a negative interval.
            waitFor(() -> unit.requestTask == null && (delays.size() == 2 || unit.interval < 0));
            // Both failing answers fall back to a 60000 delay and dismiss the dialog; the latest
            // dialog is still this one, so no new one was opened.
            if (answer == null || answer.startsWith("not")) {
                assertEquals(60000L, (long) delays.get(1));
                assertSame(dialog, ShadowDialog.getLatestDialog());
                assertFalse(dialog.isShowing());
            } else {
                // Both valid answers schedule nothing after the first request. With -5 the dialog
                // is dismissed and the parent reports that it cannot show; with 0 the dialog stays
                // up and the parent can show.
                assertEquals(1, delays.size());
                assertEquals(answer.contains("-"), !dialog.isShowing());
                assertEquals(answer.contains("-"), !parent.canShow());
            }
        }
    }
}
