/*
 * Settings screen that shows account details from preferences written at login, along with the app
 * version name. The auto-run checkbox mirrors the "autorun" preference and writes it on each
 * click. Back simply finishes the screen, and logout clears the preference store before finishing.
 */
package brideRex.iptv.channel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import brideRex.iptv.channel.storage.PrefStore;
import brideRex.iptv.channel.task.AsyncTaskRunner;

public class SettingActivity extends Activity {

    TextView usernameView;
    TextView passwordView;
    TextView versionView;
    TextView statusView;
    TextView createdView;
    TextView expireView;
    CheckBox autoRunCheckBox;
    Button backButton;
    Button logoutButton;

    private AsyncTaskRunner task;

    public SettingActivity() {
        this.task = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        usernameView = findViewById(R.id.txt_username);
        passwordView = findViewById(R.id.txt_password);
        versionView = findViewById(R.id.txt_version);
        statusView = findViewById(R.id.txt_status);
        createdView = findViewById(R.id.txt_created);
        expireView = findViewById(R.id.txt_expire);

        autoRunCheckBox = findViewById(R.id.chkAutoRun);
        backButton = findViewById(R.id.btn_back);
        logoutButton = findViewById(R.id.btn_logOut);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.finish();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.logout(view);
            }
        });

        // Fields are filled once, on creation, from whatever the preferences hold at that moment.
        refreshInfo();

        //-------------Auto Run --------------------
        if (new PrefStore(this).getBoolean("autorun")) {
            autoRunCheckBox.setChecked(true);
        } else {
            autoRunCheckBox.setChecked(false);
        }

        autoRunCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving on click stores only changes the user makes. The setChecked call above
                // does not trigger this listener.
                new PrefStore(SettingActivity.this).saveBoolean("autorun", autoRunCheckBox.isChecked());
            }
        });
    }

    void refreshInfo() {
        // status, created_at and exp_date come from the account lookup in UserInfoCallback.
        // Username and password are written by ChannelLoadCallback after a successful playlist
        // load.
        String mUserName = new PrefStore(this).getString("username");
        String mPassword = new PrefStore(this).getString("password");
        String mStatus = new PrefStore(this).getString("status");
        String mCreated = new PrefStore(this).getString("created_at");

        String mExpireDate = new PrefStore(this).getString("exp_date");
        String mVersion = getVersionName();

        usernameView.setText(mUserName);
        passwordView.setText(mPassword);
        versionView.setText(mVersion);
        statusView.setText(mStatus);
        expireView.setText(mExpireDate);
        createdView.setText(mCreated);
    }

    public String getVersionName() {
        // Stays null if the package manager cannot find this app's own package, and the version
        // field then gets null text.
        String versionName = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void logout(View view) {
        // Once the stored "login" flag no longer reads true, SplashActivity shows the login
        // fragment on its next run instead of the cached lists.
        new PrefStore(this).clear();
        finish();
    }
}
