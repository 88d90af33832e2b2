// Stand-in for the Kuaishou TurboHelper channel reader (com.kwai.monitor.payload), written from the app's calls; not the SDK.
package com.kwai.monitor.payload;

import android.content.Context;

public final class TurboHelper {
    private TurboHelper() {
    }

    /** Reads nothing: no channel found. */
    public static String getChannel(Context context) {
        return null;
    }
}
