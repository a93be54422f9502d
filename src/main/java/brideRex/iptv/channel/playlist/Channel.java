/*
 * An immutable, serializable channel record of name, group title and stream URL. The group title
 * is null when the playlist entry has no group-title attribute, and toString gives the name for
 * list rows.
 */
package brideRex.iptv.channel.playlist;

import java.io.Serializable;

public class Channel implements Serializable {
    private final String name;
    private final String groupTitle;
    private final String url;

    public Channel(String name, String groupTitle, String url) {
        this.name = name;
        this.groupTitle = groupTitle;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return name;
    }
}
