/*
 * Makes the channel list fragment wait for external storage read and write permissions. If they
 * are already held it calls onStoragePermissionGranted directly; otherwise it asks through the
 * fragment, and the fragment's result callback passes the outcome back here. Request code 0 links
 * the request to its result. If the permissions are refused, nothing further is called and the
 * flow stays stopped.
 */
package brideRex.iptv.channel;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class FragmentPermissions {

    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    static void requestStoragePermissions(ChannelListFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), storagePermissions)) {
            // The Permissions to access READ and WRITE STORAGE were previously granted,
            // so the action performed can continue
            fragment.onStoragePermissionGranted();
        } else {
            // READ and WRITE STORAGE permission has not been granted, request it.
            fragment.requestPermissions(storagePermissions, 0);
        }
    }

    /**
     * Called from the fragment's permission result callback; continues when the storage permissions were granted.
     *
     * @param fragment Calling fragment.
     */
    static void onRequestPermissionsResult(ChannelListFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // The flow continues only when the results report the permissions as granted; a
                // refusal gets no retry or message.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onStoragePermissionGranted();
                }
                break;
            default:
                break;
        }
    }
}
