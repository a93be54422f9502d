/*
 * Base activity that shows the splash layout and registers itself with the DMCApplication instance
 * on creation, then removes itself before the superclass teardown runs on destroy.
 */
package brideRex.iptv.channel;

import android.app.Activity;
import android.os.Bundle;

import brideRex.iptv.channel.dlnaLayer.DMCApplication;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);

        DMCApplication.getInstance().addActivity(this);

    }

    @Override
    protected void onDestroy() {
        DMCApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
