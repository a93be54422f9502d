/*
 * Entry screen that first secures storage permissions, then plays a logo animation and routes the
 * user when it ends. A logged-in user gets the channel and VOD groups restored into ChannelCache
 * from the "allGroups" and "allGroupsVod" files and goes straight to the player. If either file
 * cannot be read, the app's files directory is emptied and the login fragment is shown, so both
 * lists are fetched again. Without the login flag, the login fragment is shown directly.
 */
package brideRex.iptv.channel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

import brideRex.iptv.channel.data.ChannelCache;
import brideRex.iptv.channel.data.GroupLoader;
import brideRex.iptv.channel.player.TVPlayerActivity;
import brideRex.iptv.channel.storage.PrefStore;

import java.io.File;

public class SplashActivity extends FragmentActivity {
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_splash);

        this.logoImage = findViewById(R.id.imageView);

        // Nothing else starts here. playWelcomeAnimation runs only after SplashPermissions
        // confirms the storage permissions, either at once or from the permission result.
        SplashPermissions.requestStoragePermissions(this);
    }

    public void playWelcomeAnimation() {
        ChannelCache.loader = new GroupLoader(SplashActivity.this);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_welcome);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (new PrefStore(SplashActivity.this).getBoolean("login")){
                    File m3u_file = new File(getApplicationContext().getFilesDir(), "allGroups");
                    File m3u_file_vod = new File(getApplicationContext().getFilesDir(), "allGroupsVod");
                    // Both in-memory lists are emptied first, so the reads below replace any
                    // groups left from an earlier run in this process instead of adding to them.
                    ChannelCache.groups.clear();
                    ChannelCache.vodGroups.clear();

                    // A null from either read means that list cannot be restored, so the player is
                    // never opened with only one of the two lists.
                    if (ChannelCache.readGroups(m3u_file) == null || ChannelCache.readGroups(m3u_file_vod) == null) {
                        File directory = getApplicationContext().getFilesDir();
                        if (directory.isDirectory())
                        {
                            String[] children = directory.list();
                            for (int i = 0; i < children.length; i++)
                            {
                                // Deleting every file in the files directory removes both cache
                                // files, including whichever one was still readable, before the
                                // login fragment loads them again.
                                new File(directory, children[i]).delete();
                            }

                            ChannelListFragment listFragment = new ChannelListFragment();
                            getSupportFragmentManager().beginTransaction().add(R.id.container, listFragment).commit();
                            // Returning here keeps the activity open to host the fragment, instead
                            // of falling through to start the player.
                            return;
                        }
                    }else {
                        ChannelCache.groups.addAll(ChannelCache.readGroups(m3u_file));
                        ChannelCache.vodGroups.addAll(ChannelCache.readGroups(m3u_file_vod));
                    }
                    Intent i = new Intent(SplashActivity.this, TVPlayerActivity.class);
                    startActivity(i);
                    SplashActivity.this.finish();
                }else{
                    ChannelListFragment listFragment = new ChannelListFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.container, listFragment).commit();
                }
            }
        });

        this.logoImage.startAnimation(anim);
        new Handler().postDelayed(new Runnable() {
            public void run() {

            }
        }, 2000);
    }

    public void goToContact(View v) {
        // The View parameter fits the signature of layout click handlers. Both handlers open a
        // fixed page in an external viewer through ACTION_VIEW.
        openUrl("http://www.streamco.example/p/contact.html");
    }

    public void goToIPTV(View v) {
        openUrl("http://www.streamco.example/p/streamco-iptv.html");
    }

    private void openUrl(String urls) {
        Uri uri = Uri.parse(urls);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding lets SplashPermissions match its request code and go on to
        // playWelcomeAnimation when the permissions were granted.
        SplashPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
