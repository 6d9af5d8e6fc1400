/*
 * Tests AMoAdPlayer's static popup over the Unity activity: Show builds or reshows a PopupWindow
 * whose template text names the sid and tag, Hide dismisses it, and a timer task refreshes it. The
 * popupWin and task fields are static and outlive a single test in the same JVM, so setup resets
 * both through reflection before Init.
 */
package jp.co.renmelix.ad.amoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Hosts.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerProxyActivity;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AMoAdPlayerTest {
    private Activity activity;

    /** Each test starts as a new game process would: no popup and no refresh timer yet. */
    @Before
    public void startGame() throws Exception {
        // The fields are private static, so they are reached through reflection.
        Field popup = AMoAdPlayer.class.getDeclaredField("popupWin");
        Field task = AMoAdPlayer.class.getDeclaredField("task");
        popup.setAccessible(true);
        task.setAccessible(true);
        // Cancels a timer left from an earlier test so that it cannot refresh that test's popup
        // during this one.
        if (task.get(null) != null) {
            ((TimerTask) task.get(null)).cancel();
        }
        popup.set(null, null);
        task.set(null, null);
        activity = Robolectric.buildActivity(UnityPlayerProxyActivity.class).setup().get();
        AMoAdPlayer.Init();
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private TextView template(PopupWindow popup) {
        return popup.getContentView().findViewById(
                activity.getResources().getIdentifier("templateView", "id", activity.getPackageName()));
    }

    @Test
    public void showFillsThePopupAtItsMarginsAndHideDismissesIt() {
        // The third argument becomes the popup's y (30) and the fourth its x (40).
        AMoAdPlayer.Show("sid-a", "tag-a", 30, 40);
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(40, at.x);
        assertEquals(30, at.y);
        assertEquals("AMoAd ad sid=sid-a tag=tag-a", template(popup).getText().toString());
        assertTrue(ShadowLog.getLogsForTag("AmoAdLogger").stream().anyMatch(l -> l.msg.contains("ad loaded sid=sid-a")));

        AMoAdPlayer.Hide();
        assertFalse(popup.isShowing());
    }

    @Test
    public void showReshowsAHiddenPopupAsItIsAndRebuildsAShowingOne() {
        AMoAdPlayer.Show("sid-b", "tag-b", 0, 0);
        PopupWindow first = popup();
        AMoAdPlayer.Hide();
        // Clears the text so that a refill by the next Show would be visible.
        template(first).setText("");
        // The same sid and tag on a hidden popup reshow that same instance without refilling it,
        // so the text stays empty.
        AMoAdPlayer.Show("sid-b", "tag-b", 0, 0);
        assertSame(first, popup());
        assertTrue(first.isShowing());
        assertEquals("", template(first).getText().toString());

        // A Show while a popup is up dismisses it and builds a new popup with the new sid and tag.
        AMoAdPlayer.Show("sid-c", "tag-c", 0, 0);
        assertFalse(first.isShowing());
        assertNotSame(first, popup());
        assertEquals("AMoAd ad sid=sid-c tag=tag-c", template(popup()).getText().toString());
    }

    @Test
    public void theAdIsRefreshedEveryTenSeconds() throws Exception {
        AMoAdPlayer.Show("sid-d", "tag-d", 0, 0);
        // The sleep lets the timer thread post its first update, and idle then runs it on the main
        // looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();   // the timer's first, immediate update
        TextView template = template(popup());
        template.setText("");
        long start = System.currentTimeMillis();
        waitFor(() -> template.getText().length() > 0);
        long waited = System.currentTimeMillis() - start;
        // Accepts 9 to 11 seconds to allow for timer and polling jitter around the ten-second
        // period.
        assertTrue("refreshed after " + waited + " ms", waited > 9000 && waited < 11000);
    }

    @Test
    public void aFailureReachesTheFailureListener() {
        // The failure path logs its message under the AMoAdActivity tag, and the first entry is
        // checked.
        AMoAdPlayer.Show("", "tag-e", 0, 0);   // an empty sid is never prepared
        assertEquals("[AMoAd] 広告取得　失敗", ShadowLog.getLogsForTag("AMoAdActivity").get(0).msg);
    }
}
