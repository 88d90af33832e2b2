// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), written from the app's calls; not the SDK.
package com.baidu.mobads.sdk.api;

/** One item of the content feed; the app calls no member of it. */
public interface IBasicCPUData {
}
