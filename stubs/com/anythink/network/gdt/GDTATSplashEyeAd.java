// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.network.gdt;

/** Only named by the app (as a type); no member is called. */
public class GDTATSplashEyeAd {
}
