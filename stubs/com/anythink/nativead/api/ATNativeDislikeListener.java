// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public abstract class ATNativeDislikeListener {
    public abstract void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adInfo);
}
