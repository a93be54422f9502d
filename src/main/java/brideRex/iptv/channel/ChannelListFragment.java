/*
 * Drives the login form. The button asks for storage access through FragmentPermissions,
 * onStoragePermissionGranted hides the form and starts the account check in UserInfoCallback, and
 * continueLogin loads the live and VOD playlists as two background tasks built from the typed
 * credentials. The package-visible fields are shared with those callbacks. The tests poll
 * channelsLoaded and vodLoaded to learn when each load has finished.
 */
package brideRex.iptv.channel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import brideRex.iptv.channel.task.AsyncTaskRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The login screen: checks the account, then loads the live and VOD playlists (see UserInfoCallback).
 */
public class ChannelListFragment extends Fragment {
    TextView messageView;
    EditText usernameInput;
    EditText passwordInput;
    Button loginButton;
    View progressView;
    /**
     * Completion flags for the two playlist loads; continueLogin resets vodLoaded before its task
     * starts.
     */
    boolean channelsLoaded;
    boolean vodLoaded;
    JSONObject userInfo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_list, container, false);
        messageView = view.findViewById(R.id.txt_message);
        usernameInput = view.findViewById(R.id.edit_username);
        passwordInput = view.findViewById(R.id.edit_password);
        loginButton = view.findViewById(R.id.btn_login);
        progressView = view.findViewById(R.id.progress);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentPermissions.requestStoragePermissions(ChannelListFragment.this);
            }
        });
        return view;
    }

    void onStoragePermissionGranted() {
        usernameInput.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // AsyncTask.execute runs tasks one at a time on a shared serial executor by default, so
        // this check finishes before any task queued after it starts.
        new AsyncTaskRunner(new UserInfoCallback(this)).execute();
    }

    void continueLogin() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        progressView.setVisibility(View.VISIBLE);
        vodLoaded = false;
        // Both URLs come from string resources with the username and password as format arguments;
        // because tasks are queued serially, the VOD load starts only after the live load's
        // background work returns.
        new AsyncTaskRunner(new ChannelLoadCallback(this, getString(R.string.live_url, username, password))).execute();
        new AsyncTaskRunner(new VodLoadCallback(this, getString(R.string.vod_url, username, password))).execute();
    }

    static String formatDate(long millis, String pattern) {
        // Locale.US keeps digits and separators ASCII whatever the device locale; the tests build
        // "yyyy-MM-dd" dates with it to compare against stored values.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the request code and results to FragmentPermissions together with this fragment.
        FragmentPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
