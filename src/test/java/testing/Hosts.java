package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import jp.co.bridano.overlay.AdWebView;

/** The ad servers that tests ask, and waiting on the UI thread for what they answer. */
public final class Hosts {
    /**
     * One ad server is shared by every test in the JVM, and its 60000 ms interval is fixed by
     * whichever test starts it first.
     */
    private static AdServer adServer;
    private static HttpServer answers;
    /**
     * The server's handler thread reads this field while tests write it. Each call to answering
     * changes the answer at every URL it has returned.
     */
    private static volatile String body;

    /** Starts the stand-in ad server once and points createUri at it. */
    public static void useAdServer() throws IOException {
        if (adServer == null) {
            adServer = new AdServer(60000);
        }
        System.setProperty("andc.adserver", adServer.baseUrl());
    }

    /** A base URL whose every request is answered with json, or with 500 when it is null. */
    public static String answering(String json) throws IOException {
        body = json;
        if (answers == null) {
            answers = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            answers.createContext("/", exchange -> {
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                // A length of -1 tells HttpServer that no body follows, which is why an empty body
                // is never sent with length 0.
                exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            answers.start();
        }
        // The context is "/", so any path under this base URL gets the same answer.
        return "http://127.0.0.1:" + answers.getAddress().getPort() + "/ad/";
    }

    /** Runs the UI thread until condition holds, for at most 12 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 12000;
        while (true) {
            // The main looper runs posted work only when idled. Work posted back from server
            // threads runs here and nowhere else.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once 12 s have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives the server and network threads time to progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The ad view that a dialog shows. */
    public static AdWebView adViewOf(Dialog dialog) {
        // Assumes the ad view is the first child of the dialog's content view.
        return (AdWebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The HTML that an ad view's web view was last given. */
    public static String html(View adView) {
        WebView webView = (WebView) ((ViewGroup) adView).getChildAt(0);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
