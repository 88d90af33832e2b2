// Shared plain pieces of the stand-ins for the outside ad SDKs in stubs/ (stand-ins, not any vendor's SDK).
package sdkstub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** What a stand-in ad reports back to the SDK stand-in that showed it. */
public final class StubAds {
    private StubAds() {
    }

    /** Events of one shown ad; the stand-in SDK maps them onto the listener the app passed. */
    public interface Events {
        default void onShow() {
        }

        default void onClick() {
        }

        default void onVideoComplete() {
        }

        default void onReward() {
        }

        default void onClose() {
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Integer, FullScreen> SHOWING = new HashMap<>();
    private static int nextId = 1;

    /** eCPM every stand-in ad bids with: system property sdkstub.ecpm, else 1000. */
    public static int ecpm() {
        return Integer.getInteger("sdkstub.ecpm", 1000);
    }

    /** Callbacks reach the app on the main thread, as an SDK delivers them. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /**
     * A plain ad view: a coloured box saying "Ad". A click on it reports click; its "x" (when closable)
     * reports close; its first attach to a window reports show.
     */
    public static FrameLayout adView(Context context, Events events, boolean closable) {
        final FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(255, 236, 179));
        box.setMinimumHeight(dp(context, 64));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.rgb(33, 33, 33));
        label.setGravity(Gravity.CENTER);
        box.addView(label, new FrameLayout.LayoutParams(-1, dp(context, 64)));
        box.setOnClickListener(v -> events.onClick());
        if (closable) {
            TextView close = new TextView(context);
            close.setText("x");
            close.setTextColor(Color.rgb(33, 33, 33));
            close.setPadding(dp(context, 8), 0, dp(context, 8), 0);
            close.setOnClickListener(v -> events.onClose());
            box.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        }
        box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                box.removeOnAttachStateChangeListener(this);
                events.onShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return box;
    }

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A full-screen ad being shown in {@link StubAdActivity}. */
    public static final class FullScreen {
        final Events events;
        StubAdActivity activity;
        boolean closeRequested;

        FullScreen(Events events) {
            this.events = events;
        }

        /** Closes the ad screen (reports close when it goes). */
        public void close() {
            closeRequested = true;
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /** Starts the plain stand-in ad screen; its events go to {@code events}. */
    public static FullScreen showFullScreen(Context context, Events events) {
        FullScreen screen = new FullScreen(events);
        int id = nextId++;
        SHOWING.put(id, screen);
        Intent intent = new Intent(context, StubAdActivity.class).putExtra(StubAdActivity.EXTRA_ID, id);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return screen;
    }

    static FullScreen screen(int id) {
        return SHOWING.get(id);
    }

    static void done(int id) {
        SHOWING.remove(id);
    }
}
