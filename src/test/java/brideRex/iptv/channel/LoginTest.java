/*
 * Sets up a provider for user alice with password secret, whose live and VOD playlist rows are
 * given as {group title, name}. The tests type credentials into ChannelListFragment and wait on
 * its load flags or messages. They then check the grouped ChannelCache lists, their cache files,
 * PrefStore and the next started activity.
 */
package brideRex.iptv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brideRex.iptv.channel.data.ChannelCache;
import brideRex.iptv.channel.data.ChannelGroup;
import brideRex.iptv.channel.player.TVPlayerActivity;
import brideRex.iptv.channel.storage.PrefStore;
import provider.ProviderStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final ProviderStandIn provider = new ProviderStandIn("alice", "secret");
    private ChannelListFragment login;

    @Before
    public void setUp() throws Exception {
        // ChannelCache's lists are static, so they are emptied before each test.
        ChannelCache.groups.clear();
        ChannelCache.vodGroups.clear();
        provider.live.add(new String[]{"News", "News One"});
        // "UK" has only two characters, so it lands in Unknown; the null row lands in No Group
        // Title.
        provider.live.add(new String[]{"UK", "Local"});
        provider.live.add(new String[]{null, "Plain"});
        provider.live.add(new String[]{"News", "News Two"});
        provider.vod.add(new String[]{"Movies", "Film"});
        provider.vod.add(new String[]{null, "Short"});
        provider.start();
        // The cast relies on the container holding ChannelListFragment once the splash has run.
        login = (ChannelListFragment) AppTestSupport.startSplash(true).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void tearDown() {
        provider.stop();
    }

    private void logIn(String password) {
        login.usernameInput.setText("alice");
        login.passwordInput.setText(password);
        // The click starts the whole chain: the permission step, the account check, then the
        // playlist loads.
        login.loginButton.performClick();
    }

    private static List<String> names(List<ChannelGroup> groups) {
        List<String> names = new ArrayList<>();
        for (ChannelGroup group : groups) {
            // Each group becomes "name:count", for example "News:2".
            names.add(group.name + ":" + group.channels.size());
        }
        return names;
    }

    @Test
    public void activeAccountLoadsGroupedPlaylistsAndOpensThePlayer() throws Exception {
        provider.setActive(true);
        logIn("secret");
        // Waits for both loads to report done before checking anything.
        AppTestSupport.waitUntil(() -> login.channelsLoaded && login.vodLoaded);

        assertEquals(TVPlayerActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        // Live rows News, UK, null, News give News:2, Unknown:1 and No Group Title:1, with All
        // Category holding all 4 in front.
        assertEquals(Arrays.asList("All Category:4", "News:2", "Unknown:1", "No Group Title:1"), names(ChannelCache.groups));
        assertEquals(Arrays.asList("All Category:2", "Movies:1", "No Group Title:1"), names(ChannelCache.vodGroups));
        // groups.get(1) is News and its second channel is News Two, the fourth live row, so its
        // URL is the one for live index 3.
        assertEquals(ProviderStandIn.streamUrl("live", 3), ChannelCache.groups.get(1).channels.get(1).getUrl());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Reading the files back checks that what was written matches the in-memory lists by name
        // and size.
        assertEquals(names(ChannelCache.groups), names(ChannelCache.readGroups(new File(files, "allGroups"))));
        assertEquals(names(ChannelCache.vodGroups), names(ChannelCache.readGroups(new File(files, "allGroupsVod"))));

        PrefStore prefs = new PrefStore(RuntimeEnvironment.getApplication());
        assertEquals("alice", prefs.getString("username"));
        assertEquals("secret", prefs.getString("password"));
        assertEquals(true, prefs.getBoolean("login"));
        assertEquals("Active", prefs.getString("status"));
        // 86400000 ms is one day; the long literals keep 100 days (8.64e9 ms) and 30 days (2.592e9
        // ms) from overflowing int.
        assertEquals(ChannelListFragment.formatDate(System.currentTimeMillis() - 100L * 86400000, "yyyy-MM-dd"), prefs.getString("created_at"));
        assertEquals(ChannelListFragment.formatDate(System.currentTimeMillis() + 30L * 86400000, "yyyy-MM-dd"), prefs.getString("exp_date"));
    }

    @Test
    public void expiredAccountIsTurnedAway() throws Exception {
        // Without setActive(true) the provider reports an account whose status is stored as
        // "Expired".
        logIn("secret");
        String expired = login.getString(R.string.activate_expired);
        AppTestSupport.waitUntil(() -> expired.equals(login.messageView.getText().toString()));
        assertEquals("Expired", new PrefStore(RuntimeEnvironment.getApplication()).getString("status"));
        // Login must not have opened any activity after the splash.
        assertNull(AppTestSupport.nextStartedActivity());
    }

    @Test
    public void wrongPasswordLoadsNoGroupsAndShowsTheFormAgain() throws Exception {
        provider.setActive(true);
        logIn("wrong");
        // Waits until the form is back after the VOD load.
        AppTestSupport.waitUntil(() -> login.vodLoaded && login.loginButton.getVisibility() == View.VISIBLE);
        assertEquals("The channel list could not be loaded", login.messageView.getText().toString());
        assertEquals(View.GONE, login.progressView.getVisibility());
        // A failed live load leaves ChannelCache.groups empty.
        assertEquals(0, ChannelCache.groups.size());
        assertNull(AppTestSupport.nextStartedActivity());
    }

    @Test
    public void unreachableCheckerIsReported() throws Exception {
        // Stopping the provider first makes the account check fail to connect.
        provider.stop();
        logIn("secret");
        // This toast text is what the login reports when the account check fails.
        AppTestSupport.waitUntil(() -> "There is no setting information".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppTestSupport.nextStartedActivity());
    }
}
