/*
 * Launches SplashActivity in a new task whenever a broadcast arrives and PrefStore's "autorun"
 * boolean is true; the intent's action is not checked.
 */
package brideRex.iptv.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brideRex.iptv.channel.storage.PrefStore;

/**
 * Starts the app after the device boots when the "autorun" setting (SettingActivity's Auto Run box) is set.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (new PrefStore(context).getBoolean("autorun")) {
            // The new-task flag is required because a receiver's Context is not an activity.
            context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
