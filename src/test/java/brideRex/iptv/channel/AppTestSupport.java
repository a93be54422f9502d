/*
 * Drives SplashActivity through its storage permission request and lets the paused Robolectric
 * main looper and real background threads make progress, so tests can inspect screens and started
 * intents.
 */
package brideRex.iptv.channel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does and waits for its background work. */
public final class AppTestSupport {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Opens SplashActivity and answers its storage permission request; granted, the welcome animation runs out. */
    public static SplashActivity startSplash(boolean grant) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Draining this intent means later nextStartedActivity calls return only activities the
        // app starts afterwards, such as TVPlayerActivity.
        nextStartedActivity(); // the system's permission dialog, answered below
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            // The shadow grant makes later permission checks pass, matching the answer passed
            // below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // One answer is given per entry in STORAGE, and both are the same.
        splash.onRequestPermissionsResult(1, STORAGE, new int[]{answer, answer});
        // Advances the main looper's clock by three seconds so delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the main looper and the clock run until the condition holds, for up to ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give the ten-second limit; idling runs results posted to the main
        // thread, such as onPostExecute, and the sleep gives background threads real time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Fails the test when time runs out with the condition still false.
        assertTrue(condition.getAsBoolean());
    }
}
