/*
 * Adapts the two-method TaskCallback to AsyncTask: execute runs callback.doInBackground on a
 * worker and passes its Boolean unchanged to callback.onPostExecute.
 */
package brideRex.iptv.channel.task;

import android.os.AsyncTask;

/**
 * Runs a {@link TaskCallback}'s work off the main thread and hands its result back on the main thread.
 */
public class AsyncTaskRunner extends AsyncTask<Void, Void, Boolean> {

    public interface TaskCallback {
        Boolean doInBackground();

        void onPostExecute(Boolean result);
    }

    private final TaskCallback callback;

    public AsyncTaskRunner(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // This runs on a worker thread, so the callback must not touch views here.
        return callback.doInBackground();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // AsyncTask skips this step for a cancelled task.
        callback.onPostExecute(result);
    }
}
