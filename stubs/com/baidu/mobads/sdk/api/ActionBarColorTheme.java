// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), written from the app's calls; not the SDK.
package com.baidu.mobads.sdk.api;

/** Colours of the landing page's action bar. */
public class ActionBarColorTheme {
    public static final ActionBarColorTheme ACTION_BAR_WHITE_THEME = new ActionBarColorTheme(0xFFFFFFFF, 0xFF000000);

    public final int backgroundColor;
    public final int titleColor;

    public ActionBarColorTheme(int backgroundColor, int titleColor) {
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
    }
}
