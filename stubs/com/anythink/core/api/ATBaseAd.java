// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.core.api;

import java.util.Map;

/** What the stand-in's placements share: placement id, local extras, source-status listener, last filled ad. */
public abstract class ATBaseAd {
    protected final String placementId;
    protected Map<String, Object> localExtra;
    protected ATAdSourceStatusListener sourceStatusListener;
    protected ATAdInfo topAdInfo;

    protected ATBaseAd(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra = extra;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        sourceStatusListener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(topAdInfo);
    }

    /** Fills the placement with the stand-in's own ad (one source: attempted, then filled). */
    protected ATAdInfo fill(int adSourceAdType) {
        topAdInfo = new ATAdInfo(placementId, adSourceAdType);
        if (sourceStatusListener != null) {
            sourceStatusListener.onAdSourceAttempt(topAdInfo);
            sourceStatusListener.onAdSourceLoadFilled(topAdInfo);
        }
        return topAdInfo;
    }
}
