/*
 * A holder whose channel list is returned live, so PlaylistParser fills it through getChannels.
 */
package brideRex.iptv.channel.playlist;

import java.util.ArrayList;
import java.util.List;

public class ChannelPlaylist {
    private final List<Channel> channels = new ArrayList<>();

    public List<Channel> getChannels() {
        return channels;
    }
}
