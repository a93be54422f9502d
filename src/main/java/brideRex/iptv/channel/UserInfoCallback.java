/*
 * Fetches an HTML page on a background thread and reads the JSON in its "userinfo" element into
 * the fragment's userInfo. Back on the UI thread, it stores the account status, creation date and
 * expiry date in preferences. An account with no expiry, or one not yet expired, continues to
 * fragment.continueLogin; an expired one gets the activation message. Fetch or JSON failures show
 * a toast.
 */
package brideRex.iptv.channel;

import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import brideRex.iptv.channel.storage.PrefStore;
import brideRex.iptv.channel.task.AsyncTaskRunner;

class UserInfoCallback implements AsyncTaskRunner.TaskCallback {

    final ChannelListFragment fragment;

    UserInfoCallback(ChannelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Boolean doInBackground() {
        try {
            // A missing "userinfo" element, or text that is not a JSON object, throws and is
            // caught below, which makes the result false.
            Document document = Jsoup.connect("http://checker.streamco.example/").get();
            Element userInfoElement = document.getElementById("userinfo");
            fragment.userInfo = new JSONObject(userInfoElement.text());
            if (fragment.userInfo == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        fragment.progressView.setVisibility(View.GONE);
        if (result) {
            try {
                JSONObject jsonObject = fragment.userInfo.getJSONObject("user_info");
                if (jsonObject != null) {
                    new PrefStore(fragment.getActivity()).saveString("status", jsonObject.getString("status"));
                    if (jsonObject.isNull("exp_date")) {
                        new PrefStore(fragment.getActivity()).saveString("exp_date", "Forever");
                    }else{
                        // exp_date and created_at are in seconds and are scaled to milliseconds
                        // before formatting; for example, 1500000000 becomes 1500000000000.
                        new PrefStore(fragment.getActivity()).saveString("exp_date", ChannelListFragment.formatDate(jsonObject.getLong("exp_date") * 1000L, "yyyy-MM-dd"));
                    }
                    new PrefStore(fragment.getActivity()).saveString("created_at", ChannelListFragment.formatDate(jsonObject.getLong("created_at") * 1000L, "yyyy-MM-dd"));

                    // The current time is taken in whole seconds so it compares directly with
                    // exp_date; 1234567 ms gives 1234 s. An account whose exp_date equals now
                    // counts as expired.
                    long now_time = (long) (System.currentTimeMillis() / 1000.0);
                    //---Is Not Expired User---
                    if (jsonObject.isNull("exp_date") || now_time < jsonObject.getLong("exp_date")) {
                        fragment.continueLogin();

                    } else {
                        fragment.messageView.setText(fragment.getResources().getString(R.string.activate_expired));
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(fragment.getActivity(), "JSON Format Error from Server", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(fragment.getActivity(), "There is no setting information", Toast.LENGTH_SHORT).show();
        }
    }
}
