// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), written from the app's calls; not the SDK.
package com.baidu.mobads.sdk.api;

/** Landing-page settings (the stand-in opens no landing page). */
public final class AppActivity {
    private static ActionBarColorTheme theme = ActionBarColorTheme.ACTION_BAR_WHITE_THEME;
    private static boolean showWhenLocked;

    private AppActivity() {
    }

    public static void setActionBarColorTheme(ActionBarColorTheme colorTheme) {
        theme = colorTheme;
    }

    public static void canLpShowWhenLocked(boolean show) {
        showWhenLocked = show;
    }
}
