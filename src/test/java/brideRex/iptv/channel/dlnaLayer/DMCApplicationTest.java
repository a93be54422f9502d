/*
 * Checks that a BaseActivity is added to DMCApplication's activities list when it is created and
 * is removed again when it is destroyed.
 */
package brideRex.iptv.channel.dlnaLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import brideRex.iptv.channel.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class DMCApplicationTest {

    @Test
    public void baseActivityIsListedWhileItLives() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).create();
        // A size of exactly 1 shows that creation adds the activity once and that nothing else is
        // listed at this point.
        assertEquals(1, DMCApplication.getInstance().activities.size());
        assertTrue(DMCApplication.getInstance().activities.contains(controller.get()));
        // Destroying through the controller runs the activity's teardown, which must take it back
        // out of the list.
        controller.destroy();
        assertTrue(DMCApplication.getInstance().activities.isEmpty());
    }
}
