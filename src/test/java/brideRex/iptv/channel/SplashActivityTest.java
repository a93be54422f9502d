/*
 * Robolectric tests for the routing SplashActivity does on start, driven by two inputs that each
 * test sets before calling AppTestSupport.startSplash: the "login" flag in PrefStore and the cache
 * files "allGroups" and "allGroupsVod" in the app's files directory. Without the flag, the
 * ChannelListFragment is shown in R.id.container and no activity starts. With the flag and both
 * files present, the files are loaded into ChannelCache and TVPlayerActivity is started. With only
 * one file, the cached files are deleted and the fragment is shown instead. The remaining tests
 * cover startSplash(false) and the two provider buttons.
 */
package brideRex.iptv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brideRex.iptv.channel.data.ChannelCache;
import brideRex.iptv.channel.data.ChannelGroup;
import brideRex.iptv.channel.player.TVPlayerActivity;
import brideRex.iptv.channel.storage.PrefStore;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * This is the directory the splash reads its caches from, so cache files must be written here
     * before startSplash for the splash to see them.
     */
    private final File files = RuntimeEnvironment.getApplication().getFilesDir();

    /**
     * Writes a one-group list with only the name set. That is enough for the splash to treat the
     * cache as present, and for the test to check that the name reached ChannelCache at index 0.
     */
    private static void cacheGroup(File file, String name) throws Exception {
        ChannelGroup group = new ChannelGroup();
        group.name = name;
        ChannelCache.writeGroups(file, Collections.singletonList(group));
    }

    @Test
    public void notLoggedInShowsTheLoginScreen() {
        SplashActivity splash = AppTestSupport.startSplash(true);
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChannelListFragment);
        // A null here means no activity was started, so the splash stayed on the fragment instead
        // of opening the player.
        assertNull(AppTestSupport.nextStartedActivity());
    }

    @Test
    public void loggedInWithBothCachesOpensThePlayer() throws Exception {
        // The flag is saved before startSplash because the splash decides its route during start
        // and never looks at it again in this test.
        new PrefStore(RuntimeEnvironment.getApplication()).saveBoolean("login", true);
        cacheGroup(new File(files, "allGroups"), "Live");
        cacheGroup(new File(files, "allGroupsVod"), "Films");

        AppTestSupport.startSplash(true);
        assertEquals(TVPlayerActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        // These checks show the splash copied both files into the static ChannelCache lists before
        // starting the player, so the player can read them from memory.
        assertEquals("Live", ChannelCache.groups.get(0).name);
        assertEquals("Films", ChannelCache.vodGroups.get(0).name);
    }

    @Test
    public void loggedInWithACacheMissingWipesFilesAndShowsTheLoginScreen() throws Exception {
        new PrefStore(RuntimeEnvironment.getApplication()).saveBoolean("login", true);
        // Only the live cache exists and "allGroupsVod" is missing, which is the partial state
        // this test covers.
        cacheGroup(new File(files, "allGroups"), "Live");

        SplashActivity splash = AppTestSupport.startSplash(true);
        // The file that did exist is gone afterwards, so one missing cache causes all cached files
        // to be deleted, not just skipped.
        assertFalse(new File(files, "allGroups").exists());
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChannelListFragment);
        assertNull(AppTestSupport.nextStartedActivity());
    }

    @Test
    public void refusedPermissionPlaysNoAnimation() {
        // With false passed to startSplash (the test name ties it to a refused permission),
        // logoImage gets no animation and no fragment is added, so the splash goes no further.
        SplashActivity splash = AppTestSupport.startSplash(false);
        assertNull(splash.logoImage.getAnimation());
        assertNull(splash.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void providerButtonsOpenTheProviderPages() {
        SplashActivity splash = AppTestSupport.startSplash(true);
        splash.findViewById(R.id.btn_contact).performClick();
        // Each intent is read right after its click, so each intent is paired with the button that
        // started it.
        Intent contact = AppTestSupport.nextStartedActivity();
        splash.findViewById(R.id.btn_iptv).performClick();
        Intent iptv = AppTestSupport.nextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals(Uri.parse("http://www.streamco.example/p/contact.html"), contact.getData());
        assertEquals(Intent.ACTION_VIEW, iptv.getAction());
        assertEquals(Uri.parse("http://www.streamco.example/p/streamco-iptv.html"), iptv.getData());
    }
}
