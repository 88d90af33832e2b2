// Plain full-screen ad screen shared by the stand-ins for the outside ad SDKs in stubs/ (not any vendor's SDK).
package sdkstub;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows "Ad" over the whole screen. Reports show (then video complete and reward: the stand-in video has no
 * length) when first resumed, click when the ad is tapped, and close when the screen goes ("x" or back).
 */
public class StubAdActivity extends Activity {
    static final String EXTRA_ID = "sdkstub.ad_id";

    private int id;
    private StubAds.FullScreen screen;
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra(EXTRA_ID, 0);
        screen = StubAds.screen(id);
        if (screen == null || screen.closeRequested) {
            finish();
            return;
        }
        screen.activity = this;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(255, 236, 179));
        TextView label = new TextView(this);
        label.setText("Ad");
        label.setTextSize(32);
        label.setTextColor(Color.rgb(33, 33, 33));
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> screen.events.onClick());
        root.addView(label, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(this);
        close.setText("x");
        close.setTextSize(24);
        close.setTextColor(Color.rgb(33, 33, 33));
        int pad = StubAds.dp(this, 16);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screen != null && !shown) {
            shown = true;
            screen.events.onShow();
            screen.events.onVideoComplete();
            screen.events.onReward();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screen != null && isFinishing()) {
            StubAds.done(id);
            screen.activity = null;
            screen.events.onClose();
            screen = null;
        }
    }
}
