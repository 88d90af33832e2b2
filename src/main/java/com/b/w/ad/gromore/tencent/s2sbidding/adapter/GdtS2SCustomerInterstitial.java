/*
 * Bridges a Tencent GDT unified interstitial into the ByteDance mediation layer as a
 * server-to-server bidder. load fetches a bid off the caller's thread and reports its price to
 * mediation. Mediation then calls receiveBidResult, which sends a win or loss notice and only then
 * creates and loads the GDT ad with the stored token. The fields bid, bidToken, posId and activity
 * are written by load and read by every later step, so a successful load must come first. showAd
 * either shows an ad that has arrived or stores the activity so the receive callback can show it.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter;

import app.ad.track.StringHelper;

import app.logger.Logger;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GdtS2SCustomerInterstitial extends MediationCustomInterstitialLoader {
    public static final String TAG = "GdtS2SCustomerInterstitial";
    /**
     * Token from the bid response, passed to the GDT ad constructor in loadAd so the loaded ad is
     * tied to this bid.
     */
    public String bidToken;
    /**
     * First bid of the first seat from the last successful load; isReadyCondition treats non-null
     * as ready, and receiveBidResult dereferences it without a check, so load must have succeeded
     * before it.
     */
    public Bid bid;
    /**
     * Set true only in onADReceive and false in onNoAD; showAd shows at once only when this flag
     * and ad are both set.
     */
    public boolean adLoaded;
    public Activity activity;
    /**
     * volatile because loadAd assigns it on a worker thread, showAd reads it on the main thread
     * and onDestroy clears it on a worker thread.
     */
    public volatile UnifiedInterstitialAD ad;
    public String posId;
    /**
     * Activity passed to showAd before the ad arrived; onADReceive shows into it when it is
     * non-null.
     */
    public Activity showActivity;

    public GdtS2SCustomerInterstitial() {
    }

    /**
     * Bidding type 1 means client bidding here and type 2 means server bidding.
     */
    public boolean isClientBidding() {
        return this.getBiddingType() == 1;
    }

    public boolean isServerBidding() {
        return this.getBiddingType() == 2;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Ready as soon as a bid has been received; the check runs off the caller's thread with a timeout
        Future<MediationConstant.AdIsReadyStatus> future = S2SThreadUtils.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                if (bid != null) {
                    Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                } else {
                    Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
            }
        });
        try {
            // Blocks the caller for at most 500 ms; a null status is also answered with
            // AD_IS_NOT_READY.
            MediationConstant.AdIsReadyStatus status = future.get(500, TimeUnit.MILLISECONDS);
            if (status != null) {
                Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + status + StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
                return status;
            } else {
                Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }

        } catch (Exception e) {
            // Any failure from the future, including a timeout, an interruption or an exception
            // inside the task, gives the not-ready answer instead of propagating.
            e.printStackTrace();
            Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    /**
     * The bid request result is awaited inline, so the whole request runs on a worker thread and
     * the mediation callbacks are made from there.
     */
    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + this);
        S2SThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Only an Activity context is accepted, since it is kept for building the GDT ad
                // later; any other context fails the load with code 40000.
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    posId = mediationCustomServiceConfig.getADNNetworkSlotId();
                    GDTS2SRequest gdtS2SRequest = GDTS2SRequest.INSTANCE;
                    BidResponse bidResponse = gdtS2SRequest.requestBid(gdtS2SRequest.buildBidRequest(context, posId));
                    // A response counts only with a bid id, a first seat and at least one bid in
                    // that seat; anything else fails the load with code 40000.
                    if (bidResponse != null && bidResponse.bidId != null && !bidResponse.seatBids.isEmpty() && !bidResponse.seatBids.get(0).bids.isEmpty()) {
                        bidToken = bidResponse.token;
                        bid = bidResponse.seatBids.get(0).bids.get(0);
                        // Negative prices are clamped before reporting: a price of -1.5 is
                        // reported as 0, while 12.0 stays 12.0.
                        float price = bid.price < 0 ? 0 : bid.price;
                        //请求广告成功
                        callLoadSuccess(price);
                        Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + price + StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
                    } else {
                        //请求广告失败
                        callLoadFail(40000, StringHelper.decode("", ""));
                        Logger.withTag(StringHelper.decode("", "")).error(StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);

                    }
                } else {
                    Logger.withTag(StringHelper.decode("", "")).error(StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
                    callLoadFail(40000, StringHelper.decode("", ""));
                }
            }

        });
    }

    /**
     * Shows on the main thread; if a bid exists but the ad has not arrived, stores the activity
     * for onADReceive, and if there is no bid the call does nothing.
     */
    @Override
    public void showAd(Activity activity) {
        S2SThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ad != null && adLoaded) {
                    Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
                    // Sets the ad's own eCPM as its bid eCPM before showing; onADReceive makes the
                    // same pair of calls on the deferred path.
                    ad.setBidECPM(ad.getECPM());
                    ad.show(activity);
                } else if (bid != null) {
                    // The ad is still loading; show it once it is received
                    showActivity = activity;
                    Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Destroys the GDT ad on a worker thread after the superclass teardown and nulls it, so a
     * later showAd no longer shows it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        S2SThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    ad.destroy();
                    ad = null;
                }
            }
        });
    }

    /**
     * Called by mediation once the auction settles; on both outcomes the notice is sent first and
     * loadAd follows on the same worker thread.
     */
    @Override
    public void receiveBidResult(boolean success, double winEcpm, int loseReason, Map<String, Object> extra) {
        if (success) {
            Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + bid.price + StringHelper.decode("", "") + winEcpm + StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
            S2SThreadUtils.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    // The win notice goes to the bid's notifyUrl with code 1 and the bid price;
                    // reportCallback finishes before loadAd starts.
                    GDTS2SRequest.INSTANCE.reportCallback(new BidCallbackData(bid.notifyUrl, 1, bid.price, null, null, null));
                    //竞价成功，调用load
                    loadAd(activity);
                }
            });
        } else {
            Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + bid.price + StringHelper.decode("", "") + winEcpm + StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
            S2SThreadUtils.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    // The loss notice goes to lossUrl with code 2 and the further arguments 2 and
                    // 1; winEcpm from mediation is only logged.
                    GDTS2SRequest.INSTANCE.reportCallback(new BidCallbackData(bid.lossUrl, 2, bid.price, 2, 1, null));
                    //竞价失败，调用load
                    loadAd(activity);
                }
            });
        }
    }

    /**
     * Builds the GDT interstitial from the activity field and posId saved by load plus the stored
     * bidToken; the listener forwards GDT lifecycle events to the mediation callbacks.
     */
    public final void loadAd(Activity activity) {
        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
                // The ready flag is set before the deferred-show check, so a showAd that runs from
                // now on takes the immediate path.
                adLoaded = true;
                if (showActivity != null) {
                    Logger.withTag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + GdtS2SCustomerInterstitial.this);
                    ad.setBidECPM(ad.getECPM());
                    ad.show(showActivity);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Reports the GDT error code and message to mediation, or code 40000 when GDT
                // supplies no error object.
                adLoaded = false;
                if (adError != null) {
                    callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                } else {
                    callLoadFail(40000, StringHelper.decode("", ""));
                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADOpened() {
                callInterstitialAdOpened();
            }

            // Exposure, not opening, is the event mapped to the mediation show callback.
            @Override
            public void onADExposure() {
                callInterstitialShow();
            }

            @Override
            public void onADLeftApplication() {
                callInterstitialAdLeftApplication();
            }

            @Override
            public void onADClicked() {
                callInterstitialAdClick();
            }

            @Override
            public void onADClosed() {
                callInterstitialClosed();
            }

            @Override
            public void onRenderFail() {
            }

        };
        // ad is assigned before loadAD is called, so it is already set when onADReceive
        // dereferences it.
        ad = new UnifiedInterstitialAD(this.activity, posId, listener, null, bidToken);
        ad.loadAD();
    }
}
