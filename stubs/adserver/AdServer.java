package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad server that jp.co.prilezo.andc.AdController.createUri names, on a free
 * loopback port. GET /ad/&lt;id&gt;?&lt;query&gt; answers with the JSON that ResponseTask reads: the
 * interval, the domain and one ad, an HTML page carrying zoom:1.0; that names the location, the
 * query and the user agent it was asked with, and links to notify://show/, notify://close/ and
 * notify://adclickclose/. A request whose _loc is missing or empty gets 404.
 */
public class AdServer {
    private final HttpServer server;
    private final long interval;
    private final String origin;

    public AdServer(long interval) throws IOException {
        this.interval = interval;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad/", this::answer);
        server.start();
        origin = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The base URL for the andc.adserver setting. */
    public String baseUrl() {
        return origin + "ad/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String location = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("_loc=")) {
                location = pair.substring(5);
            }
        }
        byte[] body = new byte[0];
        int status = 404;
        if (location != null && !location.isEmpty()) {
            String page = "<html><body style=\"margin:0;zoom:1.0;\">"
                    + "<div style=\"font-size:9px;color:#FFFFFF;\">Ad for " + escape(location) + "</div>"
                    + "<p>query " + escape(query) + ", agent "
                    + escape(exchange.getRequestHeaders().getFirst("User-Agent")) + "</p>"
                    + "<a href=\"notify://show/\">show</a> <a href=\"notify://close/\">close</a> "
                    + "<a href=\"notify://adclickclose/\">visit</a></body></html>";
            try {
                body = new JSONObject().put("interval", interval)
                        .put("domain", origin)
                        .put("ad", new JSONArray().put(new JSONObject().put("data", page)))
                        .toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            } catch (JSONException e) {
                status = 500;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
