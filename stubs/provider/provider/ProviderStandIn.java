// Stand-in for the IPTV provider's servers, which can't be had here: one HTTP server on this machine that
// serves the account checker pages, the live and VOD playlists of the account it is given, and the streams
// they list (silent MP3). The app's URLs stay as they are: http.proxyHost/http.proxyPort point their hosts here.
// The account is expired and not Active unless a test calls setActive(true).
package provider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProviderStandIn {
    private static final long DAY = 24 * 60 * 60;

    private final String username;
    private final String password;
    private final long createdAt = System.currentTimeMillis() / 1000 - 100 * DAY;
    private volatile boolean active;
    /** The channels of each playlist: {group-title, or null for none; name}. */
    public final List<String[]> live = new CopyOnWriteArrayList<>();
    public final List<String[]> vod = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public ProviderStandIn(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Stops serving; the proxy setting stays, so the provider is then unreachable. */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (host.startsWith("checker.")) {
            body = userInfoPage().getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".mp3")) {
            body = silentMp3();
        } else if (path.endsWith(".m3u")) {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            if (username.equals(query.get("username")) && password.equals(query.get("password"))) {
                body = playlist(path.contains("vod") ? "vod" : "live").getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(body == null ? 403 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private String userInfoPage() {
        long now = System.currentTimeMillis() / 1000;
        String json = "{\"user_info\": {\"status\": \"" + (active ? "Active" : "Expired") + "\", \"exp_date\": "
                + (active ? now + 30 * DAY : now - DAY) + ", \"created_at\": " + createdAt + "}}";
        return "<html><body><div id=\"userinfo\">" + json + "</div></body></html>";
    }

    private String playlist(String kind) {
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        List<String[]> channels = kind.equals("vod") ? vod : live;
        for (int i = 0; i < channels.size(); i++) {
            String group = channels.get(i)[0];
            m3u.append("#EXTINF:-1").append(group == null ? "" : " group-title=\"" + group + "\"")
                    .append(',').append(channels.get(i)[1]).append('\n')
                    .append(streamUrl(kind, i)).append('\n');
        }
        return m3u.toString();
    }

    public static String streamUrl(String kind, int index) {
        return "http://stream.streamco.example/" + kind + "/" + index + ".mp3";
    }

    /** 300 silent MPEG-1 Layer III frames: 128 kbit/s, 44100 Hz, joint stereo, 417 bytes each. */
    private static byte[] silentMp3() {
        byte[] frames = new byte[300 * 417];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
            frames[i + 3] = 0x64;
        }
        return frames;
    }
}
