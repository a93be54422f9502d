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

class TVPlayerActivity$23
        implements AsyncTaskRunner.TaskCallback {
    final TVPlayerActivity this$0;

    TVPlayerActivity$23(TVPlayerActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public Boolean doInBackground() {
        try {
            Element userInfo = Jsoup.connect("http://checker.example/").get().getElementById("userinfo");
            this.this$0.userInfoJson = new JSONObject(userInfo.text());
            if (this.this$0.userInfoJson == null) {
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
                JSONObject userInfo = this.this$0.userInfoJson.getJSONObject("user_info");
                if (userInfo != null) {
                    new PrefStore(this.this$0).saveString("status", userInfo.optString("status", ""));
                    // An inactive account wipes the stored settings and returns to the splash screen
                    if (!new PrefStore(this.this$0).getString("status").equalsIgnoreCase("Active")) {
                        Toast.makeText(this.this$0, this.this$0.getResources().getString(R.string.activate_expired), 1).show();
                        new PrefStore(this.this$0).clear2();
                        Intent intent = new Intent(this.this$0, SplashActivity.class);
                        this.this$0.startActivity(intent);
                        this.this$0.finish();
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
