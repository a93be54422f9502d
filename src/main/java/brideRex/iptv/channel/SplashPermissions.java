/*
 * Makes the splash screen wait for external storage read and write permissions. If they are
 * already held it starts the welcome animation at once; otherwise it asks through ActivityCompat,
 * and SplashActivity's result callback forwards the outcome here. Request code 0x01 pairs the
 * request with its result. If the user refuses, the animation never plays and the splash screen
 * stays as it is.
 */
package brideRex.iptv.channel;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashPermissions {

    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    static void requestStoragePermissions(SplashActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            // The Permissions to access READ and WRITE STORAGE were previously granted,
            // so the action performed can continue
            activity.playWelcomeAnimation();
        } else {
            // READ and WRITE STORAGE permission has not been granted, request it.
            ActivityCompat.requestPermissions(activity, storagePermissions, 0x01);
        }
    }

    /**
     * Called from the SplashActivity permission result callback; continues when the storage permissions were granted.
     *
     * @param activity Calling activity.
     */
    static void onRequestPermissionsResult(SplashActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0x01:
                // A refusal stops the flow here with no retry or message.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.playWelcomeAnimation();
                }
                break;
            default:
                break;
        }
    }
}
