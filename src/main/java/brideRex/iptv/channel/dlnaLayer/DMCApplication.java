/*
 * Publishes the single Application object through a static getter and keeps a plain list of
 * activities that are added and removed one at a time.
 */
package brideRex.iptv.channel.dlnaLayer;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the activities that are alive (see BaseActivity).
 */
public class DMCApplication extends Application {
    private static DMCApplication instance;
    final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static DMCApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check; removeActivity drops only the first match.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
