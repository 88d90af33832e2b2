// Stand-in for the Kuaishou ad SDK (com.kwad), written from the app's calls; not the SDK.
package com.kwad.sdk.api;

/** Common type of the stand-in's ads. */
public interface BaseKSAd {
}
