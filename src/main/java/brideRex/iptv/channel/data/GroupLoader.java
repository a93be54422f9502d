/*
 * Keeps no state and does nothing with the Context it is given.
 */
package brideRex.iptv.channel.data;

import android.content.Context;

/**
 * Kept in {@link ChannelCache#loader} by the splash screen; the app calls nothing else of it.
 */
public class GroupLoader {

    public GroupLoader(Context context) {
    }
}
