/*
 * Shows the cast controller layout as a small transparent window pinned to the top centre of the
 * screen, which outside touches do not close. Pressing back finishes it and then switches the
 * system media router back to its default route for live video.
 */
package brideRex.iptv.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;

public class CastController extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cast_controller);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Window sizing is done in onStart, after the content view is set in onCreate, so the
        // window wraps its content instead of filling the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        this.selectDefaultRoute();
    }

    public void selectDefaultRoute(){
        MediaRouter mediaRouter = (MediaRouter) getApplicationContext().getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // The inner check implies the outer one, so route selection runs only on API 18 and above.
        // On older versions back just finishes the screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //AndroidVersion >= 4.1
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { //AndroidVersion >= 4.3
                mediaRouter.selectRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mediaRouter.getDefaultRoute());
            }
        }
    }

}
