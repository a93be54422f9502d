/*
 * Background counterpart of ChannelLoadCallback for the VOD playlist, and it saves no credentials.
 * It groups entries by title with the same rules, rebuilds ChannelCache.vodGroups with "All
 * Category" first and writes the list to the "allGroupsVod" file. On completion it sets the
 * fragment's vodLoaded flag, and the player opens only once channelsLoaded is also true.
 */
package brideRex.iptv.channel;

import android.content.Intent;

import brideRex.iptv.channel.playlist.Channel;
import brideRex.iptv.channel.playlist.ChannelPlaylist;
import brideRex.iptv.channel.playlist.PlaylistParser;
import brideRex.iptv.channel.data.ChannelCache;
import brideRex.iptv.channel.data.ChannelGroup;
import brideRex.iptv.channel.player.TVPlayerActivity;
import brideRex.iptv.channel.task.AsyncTaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

class VodLoadCallback implements AsyncTaskRunner.TaskCallback {
    final ChannelListFragment fragment;
    final String playlistUrl;
    final LinkedHashMap<String, ArrayList<Channel>> groupedVod;

    VodLoadCallback(ChannelListFragment fragment, String playlistUrl) {
        this.fragment = fragment;
        this.playlistUrl = playlistUrl;
        this.groupedVod = new LinkedHashMap<>();
    }

    @Override
    public Boolean doInBackground() {
        try {
            ChannelPlaylist cp = PlaylistParser.parse(playlistUrl);
            // An empty playlist returns false before the cached VOD list or its file is touched,
            // so any previous vodGroups stay in place.
            if (cp.getChannels().isEmpty()) {
                fragment.messageView.setText("There is no Vod");
                return false;
            }

            ChannelGroup main_group = new ChannelGroup();
            main_group.name = "All Category";

            ArrayList<Channel> list;
            for (Channel ch : cp.getChannels()) {
                if (ch.getGroupTitle() != null) {
                    String group = ch.getGroupTitle();
                    // Titles of at most two characters join "Unknown", null titles join "No Group
                    // Title", and groups keep first-seen order.
                    if (group.length() <= 2) {
                        group = "Unknown";
                    }
                    if (groupedVod.containsKey(group)) {
                        list = groupedVod.get(group);
                    } else {
                        list = new ArrayList<>();
                        groupedVod.put(group, list);
                    }
                    list.add(ch);
                } else {
                    if (groupedVod.containsKey("No Group Title")) {
                        list = groupedVod.get("No Group Title");
                    } else {
                        list = new ArrayList<>();
                        groupedVod.put("No Group Title", list);
                    }
                    list.add(ch);
                }
            }

            ChannelCache.vodGroups.clear();
            for (String title : groupedVod.keySet()) {
                ChannelGroup group = new ChannelGroup();
                group.name = title;
                Collections.addAll(group.channels, groupedVod.get(title).toArray(new Channel[0]));
                main_group.channels.addAll(group.channels);
                ChannelCache.vodGroups.add(group);
            }

            // "All Category" holds every entry in group order and sits at index 0, ahead of the
            // per-title groups.
            ChannelCache.vodGroups.add(0, main_group);
            File m3u_file = new File(fragment.getContext().getFilesDir(), "allGroupsVod");
            ChannelCache.clearFile(m3u_file);
            ChannelCache.writeGroups(m3u_file, ChannelCache.vodGroups);

            return true;
        } catch (Exception e) {
            // Failures here return false without setting any message.
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        // vodLoaded is set whether or not the load succeeded, and the result value is not read. A
        // failed VOD load therefore still lets the player open once the channel list is ready.
        fragment.vodLoaded = true;

        if (fragment.vodLoaded && fragment.channelsLoaded) {
            Intent i = new Intent(fragment.getActivity(), TVPlayerActivity.class);
            fragment.startActivity(i);
            fragment.getActivity().finish();
        }
    }
}
