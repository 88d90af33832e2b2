// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk;

/** Common type of the stand-in's loaded ads. */
public interface TTClientBidding {
}
