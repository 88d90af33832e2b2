/*
 * Keeps one application context for the ad-detail gathering in a single shared instance, which
 * both accessors return.
 */
package pangle;

import android.content.Context;

/** Start of the ad-detail gathering: keeps the application context (once). */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();
    private volatile Context context;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public static SdkInitializer instance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        // Only the first non-null context is kept, and later calls change nothing.
        if (this.context == null && context != null) {
            // Prefers the application context so that no activity is held, and falls back to the
            // given context.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }
}
