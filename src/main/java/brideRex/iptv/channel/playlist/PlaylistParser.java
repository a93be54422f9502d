/*
 * Turns a downloaded M3U playlist into Channel objects, pairing each #EXTINF line with the next
 * stream line.
 */
package brideRex.iptv.channel.playlist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaylistParser {

    /**
     * Captures the quoted value, which may be empty; an empty title later falls under "Unknown" in
     * the refresh grouping.
     */
    private static final Pattern GROUP_TITLE = Pattern.compile("group-title=\"([^\"]*)\"");

    /**
     * Downloads an M3U playlist: each #EXTINF line (attributes, then the name after the last comma)
     * is followed by the channel's stream URL.
     */
    public static ChannelPlaylist parse(String url) throws IOException {
        ChannelPlaylist playlist = new ChannelPlaylist();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            String info = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF")) {
                    // A second #EXTINF before any URL replaces the first, and URL lines with no
                    // pending #EXTINF are dropped.
                    info = line;
                } else if (info != null && !line.isEmpty() && !line.startsWith("#")) {
                    Matcher group = GROUP_TITLE.matcher(info);
                    // For example, #EXTINF:-1 group-title="News",News One gives the name "News
                    // One"; with no comma lastIndexOf is -1, so the whole #EXTINF line becomes the
                    // name.
                    String name = info.substring(info.lastIndexOf(',') + 1).trim();
                    playlist.getChannels().add(new Channel(name, group.find() ? group.group(1) : null, line));
                    // Clearing info makes the next URL need its own #EXTINF.
                    info = null;
                }
            }
        }
        return playlist;
    }
}
