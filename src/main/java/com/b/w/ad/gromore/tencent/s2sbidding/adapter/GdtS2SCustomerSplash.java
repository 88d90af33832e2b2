/*
 * Acts as a custom splash-ad adapter for the mediation SDK that runs server-to-server bidding.
 * load asks the bid service for a price and token on a background thread, then reports the price
 * with callLoadSuccess or fails with code 40000. Once the mediation layer reports the auction
 * outcome through receiveBidResult, a win or loss notice is sent and requestAd fetches the
 * creative with the stored token. showAd and the onADLoaded callback meet through the shared
 * fields splashAd, adShowable and container, so whichever of them runs second puts the ad on
 * screen.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter;

import app.ad.track.StringHelper;

import app.logger.Logger;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GdtS2SCustomerSplash extends MediationCustomSplashLoader {
    /**
     * The methods below pass their own decode call to Logger.getLogger rather than using this
     * field.
     */
    public static final String logTag = StringHelper.decode("", "");
    public Context context;
    public ViewGroup container;
    public String slotId;
    /**
     * Written by the background task in load and read later by showAd, isReadyCondition and
     * receiveBidResult; it stays null unless a response carries at least one seat with at least
     * one bid.
     */
    public Bid bid;
    /**
     * Passed to the SplashAD constructor in requestAd, so the creative fetch is tied to this bid.
     */
    public String bidToken;
    /**
     * Set true only by onADLoaded when more than one second remains before expiry, and reset to
     * false on no-fill or near expiry; showAd displays at once only while it is true.
     */
    public boolean adShowable;
    /**
     * Volatile because requestAd assigns it on a background thread while showAd reads it on the
     * main thread.
     */
    public volatile SplashAD splashAd;

    public boolean isServerBidding() {
        // Compares the bidding type from the mediation base class; 2 is treated as server bidding
        // here.
        return getBiddingType() == 2;
    }

    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig adnConfig) {
        Logger.getLogger(StringHelper.decode("", "")).debug(StringHelper.decode("", "") + this);

        this.context = context;

        // Kept for both the bid request below and the later SplashAD constructor.
        slotId = adnConfig.getADNNetworkSlotId();

        // 广点通 S2S 服务端竞价相关
        S2SThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                GDTS2SRequest request = GDTS2SRequest.INSTANCE;
                BidRequest bidRequest = request.buildBidRequest(context, slotId);
                BidResponse bidResponse = request.requestBid(bidRequest);// 请求广点通服务端的 bid 接口，获取竞价信息
                // Every check must pass, so an empty seatBids or bids list takes the failure
                // branch instead of throwing on get(0).
                if (bidResponse != null && bidResponse.bidId != null && !bidResponse.seatBids.isEmpty() && !bidResponse.seatBids.get(0).bids.isEmpty()) {
                    // 返回的 token
                    bidToken = bidResponse.token;
                    // 竞价信息
                    bid = bidResponse.seatBids.get(0).bids.get(0);
                    // 报价
                    float myPrice = bid.price;
                    // Only the reported value is clamped, e.g. -3.5 becomes 0.0; the stored bid
                    // keeps its raw price, which showAd and the callbacks use later.
                    if (myPrice < 0) {
                        myPrice = 0F;
                    }

                    // 竞价结果返回给 adapter
                    callLoadSuccess(myPrice);
                    Logger.getLogger(StringHelper.decode("", "")).debug(
                            StringHelper.decode("", "") + myPrice
                                    + StringHelper.decode("", "") + GdtS2SCustomerSplash.this);
                } else {
                    // 返回错误码 和 错误信息
                    callLoadFail(40000, StringHelper.decode("", ""));
                    Logger.getLogger(StringHelper.decode("", "")).error(
                            StringHelper.decode("", "") + GdtS2SCustomerSplash.this);
                }
            }
        });
    }

    @Override
    public void showAd(ViewGroup container) {
        final ViewGroup finalContainer = container;
        Logger.getLogger(StringHelper.decode("", "")).debug(
                StringHelper.decode("", "") + GdtS2SCustomerSplash.this);

        S2SThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If the creative is loaded and showable it is shown now; otherwise, if a bid
                // exists, the container is saved for onADLoaded to use; with no bid the call does
                // nothing.
                if (splashAd != null && adShowable && finalContainer != null) {
                    Logger.getLogger(StringHelper.decode("", "")).debug(
                            StringHelper.decode("", "") + GdtS2SCustomerSplash.this);
                    // 设置 ECPM
                    finalContainer.removeAllViews();
                    // The cast truncates toward zero, e.g. a price of 12.9 is sent as 12.
                    splashAd.setBidECPM((int) bid.price);

                    // 展示广告，传入存放广告的 ViewGroup
                    splashAd.showAd(finalContainer);
                } else if (bid != null){
                    // 广告尚未拉取完成，先保存容器，加载完成后再展示
                    Logger.getLogger(StringHelper.decode("", "")).debug(
                            StringHelper.decode("", "") + GdtS2SCustomerSplash.this);
                    GdtS2SCustomerSplash.this.container = finalContainer;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, showAd's null check fails and it no longer displays anything.
        splashAd = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The readiness check runs on the S2SThreadUtils executor and its result is awaited below.
        Future<MediationConstant.AdIsReadyStatus> future = S2SThreadUtils.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                if (bid != null) {
                    Logger.getLogger(StringHelper.decode("", "")).debug(
                            StringHelper.decode("", "") + GdtS2SCustomerSplash.this);
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                }
                Logger.getLogger(StringHelper.decode("", "")).debug(
                        StringHelper.decode("", "") + GdtS2SCustomerSplash.this);
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        });
        // 要在 500ms 内返回
        try {
            // A timeout, interruption or failure in the task throws, and the catch below turns any
            // of these into AD_IS_NOT_READY.
            MediationConstant.AdIsReadyStatus adIsReadyStatus = future.get(500, TimeUnit.MILLISECONDS);
            if (adIsReadyStatus != null) {
                Logger.getLogger(StringHelper.decode("", "")).debug(
                        StringHelper.decode("", "") + adIsReadyStatus + StringHelper.decode("", "") + this);
                return adIsReadyStatus;
            }
            Logger.getLogger(StringHelper.decode("", "")).debug(
                    StringHelper.decode("", "") + this);
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        } catch (Exception e) {
            e.printStackTrace();
            // 抛出以上任何异常直接return AD_IS_NOT_READY
        }
        Logger.getLogger(StringHelper.decode("", "")).debug(
                StringHelper.decode("", "") + this);
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void receiveBidResult(final boolean win, final double winnerPrice, int loseReason, @Nullable final Map<String, Object> extraInfo) {
        // Both branches send a notice and then call requestAd; they differ in the URL, the result
        // code (1 for win, 2 for loss) and the extra values passed to BidCallbackData.
        if (win) {
            Logger.getLogger(StringHelper.decode("", "")).debug(
                    StringHelper.decode("", "") + bid.price + StringHelper.decode("", "") + winnerPrice + StringHelper.decode("", "") + this);
            S2SThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The notice and the ad request share one background task, so the report is
                    // always sent before the fetch starts.
                    BidCallbackData bidCallbackData = new BidCallbackData(bid.notifyUrl, 1, bid.price, null, null, null);
                    GDTS2SRequest.INSTANCE.reportCallback(bidCallbackData);

                    // 竞胜后才能请求广告
                    requestAd(context);
                }
            });
        } else {
            Logger.getLogger(StringHelper.decode("", "")).debug(
                    StringHelper.decode("", "") + bid.price + StringHelper.decode("", "") + winnerPrice + StringHelper.decode("", "") + this);
            S2SThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The constants 2 and 1 are fixed here; their meaning is set by
                    // BidCallbackData and the bid service.
                    BidCallbackData bidCallbackData = new BidCallbackData(bid.lossUrl, 2, bid.price, 2, 1, null);
                    GDTS2SRequest.INSTANCE.reportCallback(bidCallbackData);
                    // 竞败后重新请求广告
                    requestAd(context);
                }
            });
        }
    }

    /**
     * Builds the listener, creates the SplashAD with the slot id, 3000 and the bid token, and only
     * fetches; display happens later in showAd or onADLoaded.
     */
    public final void requestAd(final Context context) {
        // 广点通拉起广告
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                callSplashAdDismiss();
            }

            @Override
            public void onNoAD(final AdError adError) {
                // Clearing the flag makes a later showAd only store the container instead of
                // showing.
                adShowable = false;
                if (adError != null) {
                    callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                } else {
                    // 返回错误码 和 错误信息
                    callLoadFail(40000, StringHelper.decode("", ""));
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                long currentTimeMillis = SystemClock.elapsedRealtime();
                // timeLeft is expireTimestamp minus elapsedRealtime; e.g. an expiry of 50,000 at a
                // current reading of 48,500 leaves 1,500 and passes the check below.
                long timeLeft = expireTimestamp - currentTimeMillis;
                Logger.getLogger(StringHelper.decode("", "")).debug(
                        StringHelper.decode("", "") + expireTimestamp
                                + StringHelper.decode("", "") + timeLeft
                                + StringHelper.decode("", "") + GdtS2SCustomerSplash.this);
                // With one second or less left, the ad is not shown and the load is reported as
                // failed.
                if (timeLeft > 1000) {
                    adShowable = true;
                    // 请求到广告时，优量汇会回调该方法，并且获取到广告的倒计时剩余时长 expireTimestamp，建议开发者在该方法回调之后再展示广告
                    // 避免出现因为广告拉取耗时太久而导致倒计时已经结束或者剩余时长很短的极端情况
                    if (container != null) {
                        Logger.getLogger(StringHelper.decode("", "")).debug(
                                StringHelper.decode("", "") + expireTimestamp
                                        + StringHelper.decode("", "") + timeLeft
                                        + StringHelper.decode("", "") + GdtS2SCustomerSplash.this);
                        // The container was saved by an earlier showAd call; these are the same
                        // steps showAd takes when the ad is already loaded.
                        container.removeAllViews();
                        splashAd.setBidECPM((int) bid.price);
                        splashAd.showAd(container);
                    }
                } else {
                    adShowable = false;
                    callLoadFail(40000, StringHelper.decode("", ""));
                }
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                callSplashAdClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            // Show is reported on exposure; onADPresent above is left empty.
            @Override
            public void onADExposure() {
                callSplashAdShow();
            }
        };

        // The field is assigned before fetching because the listener callbacks and showAd read
        // splashAd.
        splashAd = new SplashAD(context, this.slotId, listener, 3000, bidToken);
        splashAd.fetchAdOnly();
    }
}
