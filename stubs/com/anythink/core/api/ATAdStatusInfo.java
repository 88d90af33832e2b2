// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.core.api;

/** The ad a placement would show next (null before a load). */
public class ATAdStatusInfo {
    public final ATAdInfo aTTopAdInfo;

    public ATAdStatusInfo(ATAdInfo topAdInfo) {
        this.aTTopAdInfo = topAdInfo;
    }
}
