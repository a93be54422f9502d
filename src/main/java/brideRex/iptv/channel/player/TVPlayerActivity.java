/*
 * Plays channels from ChannelCache with ExoPlayer: one list shows groups, a second shows the
 * tapped group's channels, and tapping a channel plays its URL. A toggle switches the group list
 * between live and VOD groups, and a dialog lists every track of the current media so one can be
 * forced. The refresh button reloads both playlists through ChannelRefreshCallback and
 * VodRefreshCallback, and VodRefreshCallback restarts the app at SplashActivity. On creation the
 * account is rechecked in the background. While the activity is started, a MediaRouter callback
 * opens CastController when a non-default route is chosen.
 */
package brideRex.iptv.channel.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRouter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;

import org.json.JSONObject;

import brideRex.iptv.channel.CastController;
import brideRex.iptv.channel.R;
import brideRex.iptv.channel.SettingActivity;
import brideRex.iptv.channel.data.ChannelCache;
import brideRex.iptv.channel.data.ChannelGroup;
import brideRex.iptv.channel.playlist.Channel;
import brideRex.iptv.channel.storage.PrefStore;
import brideRex.iptv.channel.task.AsyncTaskRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the live and VOD channels of ChannelCache, grouped as the login loaded them.
 */
public class TVPlayerActivity extends Activity {
    /**
     * Written on the background thread by AccountRecheckCallback and read by it again in its
     * onPostExecute.
     */
    JSONObject userInfoJson;
    /**
     * Set only by refresh; VodRefreshCallback restarts the app only when it is true.
     */
    boolean restartOnVodLoaded;
    /**
     * Shown while the player buffers and while a refresh runs.
     */
    View loadingView;

    ExoPlayer player;
    ListView groupList;
    ListView channelList;
    MediaRouter mediaRouter;

    private final MediaRouter.SimpleCallback routeCallback = new MediaRouter.SimpleCallback() {
        @Override
        public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo route) {
            // Returning to the default route opens nothing; any other live-video route opens
            // CastController.
            if (route != router.getDefaultRoute()) {
                startActivity(new Intent(TVPlayerActivity.this, CastController.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_player);
        loadingView = findViewById(R.id.loading);
        groupList = findViewById(R.id.list_groups);
        channelList = findViewById(R.id.list_channels);
        mediaRouter = (MediaRouter) getSystemService(MEDIA_ROUTER_SERVICE);

        player = new ExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(findViewById(R.id.surface));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Every other state, including ready, idle and ended, hides it.
                loadingView.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }
        });

        ((ToggleButton) findViewById(R.id.btn_vod)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean vod) {
                // ArrayAdapter keeps the list it is given, so the group list shows ChannelCache's
                // static list itself.
                showGroups(vod ? ChannelCache.vodGroups : ChannelCache.groups);
            }
        });
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows show each channel's name through Channel.toString.
                channelList.setAdapter(new ArrayAdapter<>(TVPlayerActivity.this,
                        android.R.layout.simple_list_item_1, ((ChannelGroup) parent.getItemAtPosition(position)).channels));
            }
        });
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play((Channel) parent.getItemAtPosition(position));
            }
        });
        findViewById(R.id.btn_tracks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTracks();
            }
        });
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TVPlayerActivity.this, SettingActivity.class));
            }
        });

        // Starts on the live groups.
        showGroups(ChannelCache.groups);
        // Runs on every creation, so each new instance of this screen rechecks the account.
        new AsyncTaskRunner(new AccountRecheckCallback(this)).execute();
    }

    void showGroups(List<ChannelGroup> groups) {
        groupList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groups));
        // Clearing the channel list stops it showing channels of a group that is no longer listed.
        channelList.setAdapter(null);
    }

    void play(Channel channel) {
        // setMediaItem replaces whatever was playing; prepare must come before playback can start.
        player.setMediaItem(MediaItem.fromUri(channel.getUrl()));
        player.prepare();
        player.play();
    }

    void showTracks() {
        final ArrayList<TrackSelectionOverride> overrides = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            // Tracks of every type are flattened into one list, so the index the dialog reports
            // maps to the same index in overrides and labels; for example, two video tracks and
            // one audio track give three rows.
            for (int i = 0; i < group.length; i++) {
                overrides.add(new TrackSelectionOverride(group.getMediaTrackGroup(), i));
                labels.add(FormatLabels.describe(group.getTrackFormat(i)));
            }
        }
        // With no current tracks the dialog opens with no rows.
        new AlertDialog.Builder(this)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setOverrideForType replaces any override already set for the chosen
                        // track's type, so picking an audio track leaves a video override in
                        // place.
                        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                                .setOverrideForType(overrides.get(which)).build());
                    }
                })
                .show();
    }

    void refresh() {
        // Set first so VodRefreshCallback sees it when its result arrives.
        restartOnVodLoaded = true;
        loadingView.setVisibility(View.VISIBLE);
        PrefStore store = new PrefStore(this);
        String username = store.getString("username");
        // The credentials come from PrefStore, where the login saved them under "username" and
        // "password".
        String password = store.getString("password");
        new AsyncTaskRunner(new ChannelRefreshCallback(this, getString(R.string.live_url, username, password))).execute();
        // With AsyncTask's default serial executor the VOD refresh runs after the live refresh, so
        // its restart comes after both lists are rebuilt.
        new AsyncTaskRunner(new VodRefreshCallback(this, getString(R.string.vod_url, username, password))).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while the activity is started and removed in onStop, so route changes
        // are handled only then.
        mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, routeCallback);
    }

    @Override
    protected void onStop() {
        mediaRouter.removeCallback(routeCallback);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // After release the player can't be used again.
        player.release();
        super.onDestroy();
    }
}
