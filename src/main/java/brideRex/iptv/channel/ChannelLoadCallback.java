/*
 * Downloads and parses a channel playlist on a background thread, buckets the channels by group
 * title and rebuilds the shared ChannelCache.groups list with an "All Category" group first. It
 * then writes that list to the "allGroups" file in app storage. Its result sets the fragment's
 * channelsLoaded flag, and the fragment's vodLoaded flag is set by the VOD callback; whichever
 * callback finishes second opens the player. A failure shows the stored error and brings the login
 * controls back.
 */
package brideRex.iptv.channel;

import android.content.Intent;
import android.view.View;

import brideRex.iptv.channel.playlist.Channel;
import brideRex.iptv.channel.playlist.ChannelPlaylist;
import brideRex.iptv.channel.playlist.PlaylistParser;
import brideRex.iptv.channel.data.ChannelCache;
import brideRex.iptv.channel.data.ChannelGroup;
import brideRex.iptv.channel.player.TVPlayerActivity;
import brideRex.iptv.channel.storage.PrefStore;
import brideRex.iptv.channel.task.AsyncTaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

class ChannelLoadCallback implements AsyncTaskRunner.TaskCallback {
    final ChannelListFragment fragment;
    final String playlistUrl;
    final LinkedHashMap<String, ArrayList<Channel>> groupedChannels;
    /**
     * Message chosen in doInBackground and shown by onPostExecute when the load fails.
     */
    String error;

    ChannelLoadCallback(ChannelListFragment fragment, String playlistUrl) {
        this.fragment = fragment;
        this.playlistUrl = playlistUrl;
        groupedChannels = new LinkedHashMap<>();
    }

    @Override
    public Boolean doInBackground() {
        try {
            ChannelPlaylist cp = PlaylistParser.parse(playlistUrl);
            if (cp.getChannels().isEmpty()) {
                error = "There is no channel";
                return false;
            }

            // Credentials and the login flag are saved only after a non-empty playlist was parsed.
            // SplashActivity reads this flag to choose between the cached lists and the login
            // screen.
            new PrefStore(fragment.getActivity()).saveString("username", fragment.usernameInput.getText().toString());
            new PrefStore(fragment.getActivity()).saveString("password", fragment.passwordInput.getText().toString());
            new PrefStore(fragment.getActivity()).saveBoolean("login", true);

            ChannelGroup main_group = new ChannelGroup();
            main_group.name = "All Category";

            ArrayList<Channel> list;
            for (Channel ch : cp.getChannels()) {
                if (ch.getGroupTitle() != null) {
                    String group = ch.getGroupTitle();
                    // Titles of two characters or fewer, such as "" or "TV", are merged into
                    // "Unknown". Null titles go to "No Group Title" instead.
                    if (group.length() <= 2) {
                        group = "Unknown";
                    }
                    if (groupedChannels.containsKey(group)) {
                        list = groupedChannels.get(group);
                    } else {
                        list = new ArrayList<>();
                        groupedChannels.put(group, list);
                    }
                    list.add(ch);
                } else {
                    if (groupedChannels.containsKey("No Group Title")) {
                        list = groupedChannels.get("No Group Title");
                    } else {
                        list = new ArrayList<>();
                        groupedChannels.put("No Group Title", list);
                    }
                    list.add(ch);
                }
            }

            // The LinkedHashMap keeps groups in first-seen order. For example, channels A(news),
            // B(no title) and C(news) give news [A, C], then No Group Title [B], and the main
            // group [A, C, B].
            ChannelCache.groups.clear();
            for (String title : groupedChannels.keySet()) {
                ChannelGroup group = new ChannelGroup();
                group.name = title;
                Collections.addAll(group.channels, groupedChannels.get(title).toArray(new Channel[0]));
                main_group.channels.addAll(group.channels);
                ChannelCache.groups.add(group);
            }

            // Inserting at index 0 puts "All Category" before the per-title groups, both in memory
            // and in the written file.
            ChannelCache.groups.add(0, main_group);
            File m3u_file = new File(fragment.getContext().getFilesDir(), "allGroups");
            ChannelCache.clearFile(m3u_file);
            ChannelCache.writeGroups(m3u_file, ChannelCache.groups);

            return true;
        } catch (Exception e) {
            error = "The channel list could not be loaded";
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        fragment.channelsLoaded = result;

        if (!result) {
            //-------- when the playlist could not be loaded, or is empty as the user belongs to expired user group ---------
            fragment.messageView.setText(error);
            fragment.usernameInput.setVisibility(View.VISIBLE);
            fragment.passwordInput.setVisibility(View.VISIBLE);
            fragment.loginButton.setVisibility(View.VISIBLE);
            fragment.progressView.setVisibility(View.GONE);
        }else{
            // channelsLoaded was just set to true, so only the VOD flag decides whether this
            // callback is the one that opens the player.
            if (fragment.vodLoaded && fragment.channelsLoaded) {
                Intent i = new Intent(fragment.getActivity(), TVPlayerActivity.class);
                fragment.startActivity(i);
                fragment.getActivity().finish();
            }
        }
    }
}
