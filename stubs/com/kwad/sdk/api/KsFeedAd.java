// Stand-in for the Kuaishou ad SDK (com.kwad), written from the app's calls; not the SDK.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import sdkstub.StubAds;

/** A feed ad: its view is a plain ad view; show, click and dislike ("x") reach the listener. */
public class KsFeedAd implements BaseKSAd {
    private AdInteractionListener listener;
    private View view;

    KsFeedAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return StubAds.ecpm();
    }

    public View getFeedView(Context context) {
        if (view == null) {
            view = StubAds.adView(context, new StubAds.Events() {
                @Override
                public void onShow() {
                    if (listener != null) listener.onAdShow();
                }

                @Override
                public void onClick() {
                    if (listener != null) listener.onAdClicked();
                }

                @Override
                public void onClose() {
                    if (listener != null) listener.onDislikeClicked();
                }
            }, true);
        }
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
