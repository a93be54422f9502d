/*
 * Rebuilds the VOD channel groups for the player's refresh the same way the live groups are built.
 * The playlist is parsed in the background and channels are bucketed by group title in first-seen
 * order. ChannelCache.vodGroups is then replaced by those groups, behind an "All Category" group,
 * and the list is written to the "allGroupsVod" file. Back on the main thread it finishes the
 * player and returns to SplashActivity, but only for a refresh the activity started.
 */
package brideRex.iptv.channel.player;

import android.content.Intent;
import android.view.View;

import brideRex.iptv.channel.SplashActivity;
import brideRex.iptv.channel.data.ChannelCache;
import brideRex.iptv.channel.data.ChannelGroup;
import brideRex.iptv.channel.playlist.Channel;
import brideRex.iptv.channel.playlist.ChannelPlaylist;
import brideRex.iptv.channel.playlist.PlaylistParser;
import brideRex.iptv.channel.task.AsyncTaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

class VodRefreshCallback
        implements AsyncTaskRunner.TaskCallback {
    final TVPlayerActivity activity;
    final String url;
    /**
     * Titles keep first-seen order; the map belongs to this instance, so a second run would add to
     * the first run's buckets.
     */
    final LinkedHashMap<String, ArrayList<Channel>> groups;

    VodRefreshCallback(TVPlayerActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        this.groups = new LinkedHashMap<>();
    }

    @Override
    public Boolean doInBackground() {
        try {
            ChannelPlaylist channelPlaylist = PlaylistParser.parse(this.url);
            if (channelPlaylist.getChannels().isEmpty()) {
                // An empty playlist keeps the current VOD groups and is reported as false.
                return false;
            }
            ChannelGroup channelGroup = new ChannelGroup();
            channelGroup.name = "All Category";
            for (Channel channel : channelPlaylist.getChannels()) {
                if (channel.getGroupTitle() != null) {
                    String groupTitle = channel.getGroupTitle();
                    // Titles of two characters or less are grouped as "Unknown"
                    if (groupTitle.length() <= 2) {
                        groupTitle = "Unknown";
                    }
                    ArrayList<Channel> list;
                    if (this.groups.containsKey(groupTitle)) {
                        list = this.groups.get(groupTitle);
                    } else {
                        list = new ArrayList<>();
                        this.groups.put(groupTitle, list);
                    }
                    list.add(channel);
                    continue;
                }
                // Channels with no group-title attribute all share "No Group Title".
                ArrayList<Channel> list;
                if (this.groups.containsKey("No Group Title")) {
                    list = this.groups.get("No Group Title");
                } else {
                    list = new ArrayList<>();
                    this.groups.put("No Group Title", list);
                }
                list.add(channel);
            }
            ChannelCache.vodGroups.clear();
            for (String groupTitle : this.groups.keySet()) {
                ChannelGroup group = new ChannelGroup();
                group.name = groupTitle;
                Collections.addAll(group.channels, this.groups.get(groupTitle).toArray(new Channel[0]));
                // All Category collects channels group by group, so rows Movies/Film then
                // none/Short give Film, Short here.
                channelGroup.channels.addAll(group.channels);
                ChannelCache.vodGroups.add(group);
            }
            // Index 0 puts it first: All Category:2, Movies:1, No Group Title:1.
            ChannelCache.vodGroups.add(0, channelGroup);
            File file = new File(this.activity.getApplicationContext().getFilesDir(), "allGroupsVod");
            ChannelCache.clearFile(file);
            ChannelCache.writeGroups(file, ChannelCache.vodGroups);
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean success) {
        // The restart does not depend on success, so a failed VOD load still restarts the app.
        if (!this.activity.restartOnVodLoaded) return;
        this.activity.loadingView.setVisibility(View.GONE);
        // CLEAR_TOP finishes any activities above an existing SplashActivity in this task.
        Intent intent = new Intent(this.activity, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
