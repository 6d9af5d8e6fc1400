/*
 * Checks, under Robolectric, that a browsable view intent for the astroapi scheme resolves to
 * IntentReceiveActivity. Creating that activity stores a count of 1 in the app's private
 * preferences, and about 10 ms later it starts the Unity player activity and finishes itself.
 */
package jp.co.renmelix.astroapi.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayerProxyActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentReceiveActivityTest {

    @Test
    public void aSchemeUrlIsRecordedThenHandsOffToTheEngine() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("astroapi://open?from=mail"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with flags 0 shows that the activity's intent filter matches both the VIEW
        // action and the BROWSABLE category.
        assertEquals(IntentReceiveActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(IntentReceiveActivity.class, intent).create().get();
        assertEquals(1, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("astroapi", 0));
        // Back is pressed before the handoff to show that it neither finishes the activity nor
        // cuts the wait short: 9 ms in, no activity has been started.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // One more millisecond, 10 ms in all, reaches the scheduled handoff.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(UnityPlayerProxyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
