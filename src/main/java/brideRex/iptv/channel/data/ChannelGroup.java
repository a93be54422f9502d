package brideRex.iptv.channel.data;

import brideRex.iptv.channel.playlist.Channel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A serializable named list of channels; toString returns the name, which is what ArrayAdapter
 * shows for each row.
 */
public class ChannelGroup implements Serializable {
    public String name;
    public final ArrayList<Channel> channels = new ArrayList<>();

    @Override
    public String toString() {
        return name;
    }
}
