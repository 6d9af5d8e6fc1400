/*
 * Drives the plug-in end to end the way a Unity game's scripts would. It starts the Unity proxy
 * activity under Robolectric and points the SDK at a local AdServer through the andc.adserver
 * system property. It then walks through a banner, an interstitial dialog, the AMoAdPlayer popup
 * and a deep-link launch of IntentReceiveActivity, printing what each one produced. Ad answers
 * arrive asynchronously, so each step waits on the view or idles the main looper before reading
 * it. The server is started first and stopped last, and the property is set before any Init call
 * builds an ad URL.
 */
import static org.robolectric.Shadows.shadowOf;
import static testing.Hosts.html;
import static testing.Hosts.waitFor;

import adserver.AdServer;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerProxyActivity;

import java.time.Duration;

import jp.co.bridano.overlay.AdWebView;
import jp.co.renmelix.ad.amoad.AMoAdPlayer;
import jp.co.renmelix.ad.andc.AndCPlayer;
import jp.co.renmelix.astroapi.scheme.IntentReceiveActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import testing.Hosts;

/**
 * Plays the Unity engine's part, under Robolectric: it starts the engine's activity and calls the
 * plug-in as a game's scripts do, against the stand-in ad server. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Prefixes every printed line with [host] so these lines stand apart from the SDK's own log
     * output.
     */
    private static void say(String line) {
        System.out.println("[host] " + line);
    }

    @Test
    public void playTheGame() throws Exception {
        AdServer server = new AdServer(60000);
        // Ad URLs are built from this property, so it has to be set before the first Init or Show;
        // later requests would otherwise go to the built-in host.
        System.setProperty("andc.adserver", server.baseUrl());
        say("ad server stand-in at " + server.baseUrl());
        // setup() runs create, start and resume, so the window and its decor view exist before
        // Show attaches views to them.
        Activity activity = Robolectric.buildActivity(UnityPlayerProxyActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        AndCPlayer.Init("game");
        AndCPlayer.Show("game", 0, 0, 640, 100, 0);
        // Show appends the banner to the decor view, so the newest child is the banner just added.
        AdWebView banner = (AdWebView) decor.getChildAt(decor.getChildCount() - 1);
        // The request completes off the calling thread; waitFor polls until the served HTML names
        // this location.
        waitFor(() -> html(banner).contains("Ad for game"));
        say("banner " + banner.getClass().getSimpleName() + " shows: " + html(banner));

        // The last two arguments name the game object and method that receive the end message when
        // the interstitial is over.
        AndCPlayer.ShowInst("game", "GameObject", "OnAdEnd");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = (WebView) Hosts.adViewOf(dialog).getChildAt(0);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Ad for game"));
        say("interstitial dialog shown: " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Sends the calls the ad page itself would make: show makes the ad visible, and close
        // dismisses the dialog and sends the end message that the Unity log tag records.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "notify://show/");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "notify://close/");
        say("close tapped; dialog showing: " + dialog.isShowing());
        ShadowLog.getLogsForTag("Unity").forEach(log -> say("game object got " + log.msg));
        AndCPlayer.Hide("game");
        // Hide sets the banner GONE instead of removing it, so a later Show can make the same view
        // visible again.
        say("after Hide, banner visibility " + banner.getVisibility() + " (8 is GONE)");

        AMoAdPlayer.Init();
        // The third argument comes back as the popup's y offset and the fourth as its x offset.
        AMoAdPlayer.Show("sid-1", "tag-1", 30, 40);
        // Runs the work that Show posted to the main looper, so the popup exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The template view's id is resolved by name through getIdentifier.
        TextView template = popup.getContentView().findViewById(
                activity.getResources().getIdentifier("templateView", "id", activity.getPackageName()));
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        say("AMoAd popup shows \"" + template.getText() + "\", " + at.x + " px from the right, " + at.y + " px from the top");
        ShadowLog.getLogsForTag("AmoAdLogger").forEach(log -> say("AMoAd log: " + log.msg));
        AMoAdPlayer.Hide();
        say("after Hide, popup showing: " + popup.isShowing());

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("astroapi://open"));
        Activity receiver = Robolectric.buildActivity(IntentReceiveActivity.class, open).create().get();
        // Advances the main looper by 10 ms so that work the receiver posted runs before its
        // effects are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Context app = RuntimeEnvironment.getApplication();
        // Reports the app's package-named shared preferences, the activity the receiver started,
        // and whether the receiver finished itself.
        say("opened by astroapi://open: preferences " + app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getAll()
                + ", started " + shadowOf(receiver).getNextStartedActivity().getComponent().getShortClassName()
                + ", finishing " + receiver.isFinishing());
        server.stop();
    }
}
