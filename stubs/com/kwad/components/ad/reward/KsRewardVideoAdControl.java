// Stand-in for the Kuaishou ad SDK (com.kwad), written from the app's calls; not the SDK.
package com.kwad.components.ad.reward;

/** Only named by the app (as a type); no member is called. */
public class KsRewardVideoAdControl {
}
