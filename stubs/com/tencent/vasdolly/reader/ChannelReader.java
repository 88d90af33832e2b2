// Stand-in for the VasDolly channel reader (com.tencent.vasdolly.reader), written from the app's calls; not the library.
package com.tencent.vasdolly.reader;

import java.io.File;

public final class ChannelReader {
    private ChannelReader() {
    }

    /** Reads nothing: no channel found. */
    public static String getChannelByV2(File apk) {
        return null;
    }

    /** Reads nothing: no channel found. */
    public static String getChannelByV1(File apk) {
        return null;
    }
}
