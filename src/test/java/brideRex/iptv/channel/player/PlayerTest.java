/*
 * Robolectric tests that drive TVPlayerActivity against a local HTTP provider, reached through the
 * proxy properties that provider.start sets. setUp stores a logged-in account and writes one
 * cached group per cache file, so SplashActivity opens the player. openPlayer then builds the
 * player from the intent the splash started. The provider reports the account as expired until
 * setActive(true) is called, so every test that needs a working account calls it before opening
 * the player. Loading, playback and account checks finish off the test thread, so tests poll with
 * AppTestSupport.waitUntil rather than asserting at once. Covered here are playback, the track
 * dialog, expiry logout, refresh, casting, settings and boot autorun.
 */
package brideRex.iptv.channel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRouter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import brideRex.iptv.channel.AppTestSupport;
import brideRex.iptv.channel.CastController;
import brideRex.iptv.channel.R;
import brideRex.iptv.channel.SettingActivity;
import brideRex.iptv.channel.SplashActivity;
import brideRex.iptv.channel.data.ChannelCache;
import brideRex.iptv.channel.data.ChannelGroup;
import brideRex.iptv.channel.playlist.Channel;
import brideRex.iptv.channel.storage.PrefStore;
import provider.ProviderStandIn;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These credentials match the ones saved in setUp. The server answers playlist requests with
     * other credentials with 403.
     */
    private final ProviderStandIn provider = new ProviderStandIn("bob", "pass");
    private final PrefStore prefs = new PrefStore(app);

    @Before
    public void setUp() throws Exception {
        // Must run first: it points the HTTP proxy properties at the server's port, so every later
        // request from the app reaches it.
        provider.start();
        prefs.saveBoolean("login", true);
        prefs.saveString("username", "bob");
        prefs.saveString("password", "pass");
        // Each name serves as both the cache file name and its group's name. Its one channel
        // points at streamUrl(name, 0), a path ending in ".mp3", which the server answers with
        // playable audio.
        for (String name : new String[]{"allGroups", "allGroupsVod"}) {
            ChannelGroup group = new ChannelGroup();
            group.name = name;
            group.channels.add(new Channel("Cached", name, ProviderStandIn.streamUrl(name, 0)));
            ChannelCache.writeGroups(new File(app.getFilesDir(), name), Collections.singletonList(group));
        }
    }

    @After
    public void tearDown() {
        provider.stop();
    }

    /** The player as SplashActivity opens it for a logged-in user. */
    private TVPlayerActivity openPlayer() {
        AppTestSupport.startSplash(true);
        // Built from the intent the splash started, so the player gets whatever the splash put in
        // it. setup runs the lifecycle through resume.
        return Robolectric.buildActivity(TVPlayerActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
    }

    private static void click(ListView list, int position) {
        // performItemClick needs a row view, so a fresh one is made from the adapter; the position
        // also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private TVPlayerActivity playFirstChannel(boolean vod) {
        // Set before opening, so the account check reports Active and the player does not log out
        // as it does in inactiveAccountIsWipedAndSentToSplash.
        provider.setActive(true);
        TVPlayerActivity player = openPlayer();
        ((ToggleButton) player.findViewById(R.id.btn_vod)).setChecked(vod);
        click(player.groupList, 0);
        click(player.channelList, 0);
        return player;
    }

    @Test
    public void pickedChannelPlays() throws Exception {
        TVPlayerActivity player = playFirstChannel(true);
        // With vod true, the playing URL must be the one cached under "allGroupsVod", showing that
        // the toggle switched lists.
        assertEquals(ProviderStandIn.streamUrl("allGroupsVod", 0),
                player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The loading view is up right after the click and goes away once playback is prepared.
        // Non-empty tracks then prove the stream was fetched and parsed.
        assertEquals(View.VISIBLE, player.loadingView.getVisibility());
        AppTestSupport.waitUntil(() -> player.loadingView.getVisibility() == View.GONE);
        assertFalse(player.player.getCurrentTracks().isEmpty());
    }

    @Test
    public void tracksAreListedByFormatLabelsAndPickingOneSelectsIt() throws Exception {
        TVPlayerActivity player = playFirstChannel(false);
        AppTestSupport.waitUntil(() -> !player.player.getCurrentTracks().isEmpty());
        player.findViewById(R.id.btn_tracks).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The label combines the channel count, sample rate and MIME type of the audio the server
        // sends.
        assertEquals("2ch, 44100Hz, audio/mpeg", dialog.getListView().getAdapter().getItem(0));

        // Picking the row must add an override keyed by the first track group, the one the row was
        // listed for.
        shadowOf(dialog).clickOnItem(0);
        assertEquals(player.player.getCurrentTracks().getGroups().get(0).getMediaTrackGroup(),
                player.player.getTrackSelectionParameters().overrides.keySet().iterator().next());
    }

    @Test
    public void inactiveAccountIsWipedAndSentToSplash() throws Exception {
        // The provider was never made active, so the account check reports Expired.
        openPlayer();
        // The check runs asynchronously, so the test waits for the toast before asserting the
        // logout.
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.activate_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("login"));
        assertEquals(SplashActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshReloadsBothPlaylistsAndRestarts() throws Exception {
        provider.setActive(true);
        // These are the only entries the server lists. setUp's cached groups are not served, so
        // anything read back after the refresh came from the server.
        provider.live.add(new String[]{"Sport", "Match"});
        provider.vod.add(new String[]{"Drama", "Series"});
        TVPlayerActivity player = openPlayer();
        player.findViewById(R.id.btn_refresh).performClick();
        // The flag is set on click, so the player restarts through SplashActivity only after the
        // VOD playlist has loaded.
        assertTrue(player.restartOnVodLoaded);
        assertEquals(View.VISIBLE, player.loadingView.getVisibility());

        // peek leaves the intent queued, so nextStartedActivity below can still take it.
        AppTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        // The served groups are read at index 1 in both lists.
        assertEquals("Sport", ChannelCache.groups.get(1).name);
        assertEquals("Drama", ChannelCache.vodGroups.get(1).name);
        // Reading the files back proves the refreshed playlists were written to disk, not only
        // kept in memory.
        assertEquals("Match", ChannelCache.readGroups(new File(app.getFilesDir(), "allGroups")).get(1).channels.get(0).getName());
        assertEquals("Series", ChannelCache.readGroups(new File(app.getFilesDir(), "allGroupsVod")).get(1).channels.get(0).getName());
    }

    @Test
    public void selectedLiveVideoRouteOpensCastControllerAndBackRestoresTheDefault() {
        provider.setActive(true);
        openPlayer();
        MediaRouter router = (MediaRouter) app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        MediaRouter.UserRouteInfo route = router.createUserRoute(router.createRouteCategory("TV", false));
        // The route's supported types are set by reflection so that selecting it for
        // ROUTE_TYPE_LIVE_VIDEO matches it, which is what makes the player start CastController.
        ReflectionHelpers.setField(route, "mSupportedTypes", MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
        router.addUserRoute(route);
        router.selectRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, route);

        Intent cast = AppTestSupport.nextStartedActivity();
        assertEquals(CastController.class.getName(), cast.getComponent().getClassName());
        Robolectric.buildActivity(CastController.class, cast).setup().get().onBackPressed();
        // Back in CastController must select the default route again for live video.
        assertEquals(router.getDefaultRoute(), router.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO));
    }

    @Test
    public void settingsShowTheAccountSaveAutoRunAndLogOut() {
        provider.setActive(true);
        // The saved status is what the settings screen shows, not a value fetched from the
        // provider.
        prefs.saveString("status", "Active");
        openPlayer().findViewById(R.id.btn_settings).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        assertEquals("bob", ((TextView) settings.findViewById(R.id.txt_username)).getText().toString());
        assertEquals("pass", ((TextView) settings.findViewById(R.id.txt_password)).getText().toString());
        assertEquals("Active", ((TextView) settings.findViewById(R.id.txt_status)).getText().toString());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.txt_version)).getText().toString());

        // One click both checks the box and saves "autorun" as true.
        settings.findViewById(R.id.chkAutoRun).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.chkAutoRun)).isChecked());
        assertTrue(prefs.getBoolean("autorun"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is only delivered when the main looper runs, so it is idled before reading
        // the started activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());

        // Logging out finishes the screen, clears the login flag and leaves the username as an
        // empty string.
        settings.findViewById(R.id.btn_logOut).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(prefs.getBoolean("login"));
        assertEquals("", prefs.getString("username"));
    }

    @Test
    public void bootWithoutAutoRunStartsNothing() {
        // No "autorun" preference is saved here, so the same broadcast that opened SplashActivity
        // in the settings test starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(AppTestSupport.nextStartedActivity());
    }
}
