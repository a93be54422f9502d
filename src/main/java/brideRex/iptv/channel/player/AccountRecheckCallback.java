/*
 * Rechecks the account status in the background when the player opens. It fetches a web page and
 * parses the text of its element with id "userinfo" as JSON into the activity's userInfoJson. Back
 * on the main thread it saves user_info's status. Any status other than Active, compared without
 * case, clears PrefStore and sends the user back to SplashActivity.
 */
package brideRex.iptv.channel.player;

import android.content.Intent;
import android.widget.Toast;

import brideRex.iptv.channel.R;
import brideRex.iptv.channel.SplashActivity;
import brideRex.iptv.channel.storage.PrefStore;
import brideRex.iptv.channel.task.AsyncTaskRunner;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

class AccountRecheckCallback
        implements AsyncTaskRunner.TaskCallback {
    final TVPlayerActivity activity;

    AccountRecheckCallback(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean doInBackground() {
        try {
            // A missing element makes userInfo null and text() throws, which the catch turns into
            // false like any network or JSON error.
            Element userInfo = Jsoup.connect("http://checker.example/").get().getElementById("userinfo");
            this.activity.userInfoJson = new JSONObject(userInfo.text());
            if (this.activity.userInfoJson == null) {
                return false;
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean success) {
        if (success) {
            try {
                // getJSONObject throws JSONException when user_info is absent or not an object, so
                // only the stack trace is printed and nothing else changes.
                JSONObject userInfo = this.activity.userInfoJson.getJSONObject("user_info");
                if (userInfo != null) {
                    // A missing status is stored as an empty string, which fails the Active test
                    // below.
                    new PrefStore(this.activity).saveString("status", userInfo.optString("status", ""));
                    // An inactive account wipes the stored settings and returns to the splash screen
                    if (!new PrefStore(this.activity).getString("status").equalsIgnoreCase("Active")) {
                        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.activate_expired), Toast.LENGTH_LONG).show();
                        new PrefStore(this.activity).clear();
                        Intent intent = new Intent(this.activity, SplashActivity.class);
                        this.activity.startActivity(intent);
                        this.activity.finish();
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
