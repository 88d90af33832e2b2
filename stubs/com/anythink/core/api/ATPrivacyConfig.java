// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.core.api;

/** Device ids the app hands to the SDK. */
public interface ATPrivacyConfig {
    String getDevOaid();

    String getDevGaid();

    String getDevImei();
}
