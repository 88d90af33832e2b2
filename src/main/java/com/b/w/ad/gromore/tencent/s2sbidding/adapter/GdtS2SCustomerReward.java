/*
 * Runs a server-to-server bid for one rewarded-video slot and connects the result to a mediation
 * custom loader. load sends the bid request on a worker thread and reports the first returned
 * bid's price through callLoadSuccess. receiveBidResult then reports the win or loss to the bid's
 * URLs and loads the real video with the bid token. showAd shows the video on the main thread if
 * it has loaded, or keeps the activity so onADLoad can show it later. Fields are written by worker
 * threads, the main thread and SDK callbacks.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter;

import app.ad.track.StringHelper;

import app.logger.Logger;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GdtS2SCustomerReward extends MediationCustomRewardVideoLoader {
    public static final String TAG =  StringHelper.decode("","")+"GdtS2SCustomerReward";
    /**
     * Bid chosen in load, taken as the first bid of the first seat; it stays null until a bid
     * succeeds, and isReadyCondition and showAd test it for null.
     */
    public  Bid bid;
    public Context context;
    //激励视频广告对象
    public volatile RewardVideoAD rewardVideoAd;
    public String slotId;
    public IMediationAdSlot mediationAdSlot;
    /**
     * Set true only in onADLoad and false in onError; showAd shows the ad directly only while this
     * is true.
     */
    public boolean adLoaded;
    /**
     * Activity kept by showAd when the video is not loaded yet; onADLoad shows the ad with it once
     * loading finishes.
     */
    public Activity hostActivity;
    /**
     * Token from the bid response; loadRewardVideoAd passes it to the RewardVideoAD constructor so
     * the video load matches this bid.
     */
    public String bidToken;

    @Override
    public void load(final Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+GdtS2SCustomerReward.this);
        this.context = context;
        // Slot id from the service config, used for both the bid request and the video load.
        slotId = serviceConfig.getADNNetworkSlotId();
        mediationAdSlot = adSlot.getMediationAdSlot();
        //发起bidding请求，进行bid询价
        S2SThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                BidRequest request = GDTS2SRequest.INSTANCE.buildBidRequest(context,slotId);
                BidResponse response = GDTS2SRequest.INSTANCE.requestBid(request);
                // Success needs a non-null response with a bid id, a first seat and at least one
                // bid in that seat; any other response goes to callLoadFail.
                if (response != null && response.bidId != null && !response.seatBids.isEmpty() && !response.seatBids.get(0).bids.isEmpty()) {
                    //成功逻辑
                    bidToken = response.token;
                    bid = response.seatBids.get(0).bids.get(0);
                    float price = bid.price;
                    // Negative prices are reported as zero, so a bid price of -3.5 is sent as 0,
                    // while 12.0 passes unchanged.
                    if (price < 0) {
                        price = 0;
                    }
                    // Only the bid is reported here; the video itself loads after
                    // receiveBidResult.
                    callLoadSuccess(price);
                    Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+price+StringHelper.decode("","")+GdtS2SCustomerReward.this);
                } else {
                    //失败逻辑
                    Logger.getLogger(StringHelper.decode("","")).error(StringHelper.decode("","")+GdtS2SCustomerReward.this);
                    // Failure path uses the fixed code 40000, the same code onError uses when the
                    // SDK gives no error object.
                    callLoadFail(40000,  StringHelper.decode("",""));
                }
            }
        });
    }

    /**
     * Compares getBiddingType with 1; isServerBidding below compares it with 2.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, int loseReason, Map<String, Object> extraInfo) {
        // Both branches report the result on a worker thread and then start the video load, so a
        // loss still loads the ad.
        if (isWin) {
            Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+bid.price+StringHelper.decode("","")+winnerPrice+StringHelper.decode("","")+GdtS2SCustomerReward.this );
            S2SThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Win is reported to the bid's notifyUrl with type 1 and the bid's own price.
                    GDTS2SRequest.INSTANCE.reportCallback(new BidCallbackData(bid.notifyUrl, 1, bid.price, null, null, null));
                    //竞价成功，开始预加载广告
                    loadRewardVideoAd(context);
                }
            });
        } else {
            Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+bid.price+StringHelper.decode("","")+winnerPrice+StringHelper.decode("","")+GdtS2SCustomerReward.this);
            S2SThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Loss is reported to the bid's lossUrl with type 2.
                    GDTS2SRequest.INSTANCE.reportCallback(new BidCallbackData(bid.lossUrl, 2, bid.price, 2,1, null));
                    //竞价失败，开始预加载广告
                    loadRewardVideoAd(context);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the video object so showAd and onADLoad cannot use it after destroy.
        rewardVideoAd = null;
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
        // Status is computed on the worker pool and is AD_IS_READY whenever a bid has been stored,
        // whether or not the video has loaded.
        Future<MediationConstant.AdIsReadyStatus> submit = S2SThreadUtils.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                MediationConstant.AdIsReadyStatus adIsReadyStatus;
                if(bid != null){
                    Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+GdtS2SCustomerReward.this);
                    adIsReadyStatus = MediationConstant.AdIsReadyStatus.AD_IS_READY;
                }else{
                    Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+GdtS2SCustomerReward.this);
                    adIsReadyStatus = MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }

                return adIsReadyStatus;
            }
        });
        try {
            // Waits at most 500 ms; a timeout, an interrupt or an exception in the task goes to
            // the catch and then to AD_IS_NOT_READY below.
            MediationConstant.AdIsReadyStatus adIsReadyStatus = submit.get(500, TimeUnit.MILLISECONDS);
            if(adIsReadyStatus != null){
                Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+adIsReadyStatus+StringHelper.decode("","")+GdtS2SCustomerReward.this);
                return adIsReadyStatus;
            }else{
                Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+GdtS2SCustomerReward.this);
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached only when the wait above threw.
        Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+GdtS2SCustomerReward.this);
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void showAd(final Activity activity) {
        Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+GdtS2SCustomerReward.this);
        // Show runs on the main thread, and the same thread reads adLoaded and writes
        // hostActivity.
        S2SThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Three cases: loaded shows now, bid present but not loaded keeps the activity,
                // and no bid does nothing.
                if (rewardVideoAd != null && adLoaded) {
                    //show reward video ad
                    Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+GdtS2SCustomerReward.this);
                    // Sets the bid eCPM from the SDK's own eCPM value just before showing.
                    rewardVideoAd.setBidECPM(rewardVideoAd.getECPM());
                    rewardVideoAd.showAD(activity);
                } else if (bid != null){
                    // 未到上游返回（展示时序问题未回），hold `activity`, 返回onAdLoaded后展示
                    Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+GdtS2SCustomerReward.this);
                    // The pending show is finished by onADLoad when it sees hostActivity set.
                    hostActivity = activity;
                }
            }
        });

    }

    /**
     * Builds a new RewardVideoAD each call, replacing rewardVideoAd, and sends SDK events on to
     * the mediation call* methods.
     */
    public final void loadRewardVideoAd(Context context) {
        //创建回调
        RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+GdtS2SCustomerReward.this);
                // Set before the hostActivity check, so a showAd call after this point takes the
                // direct-show path.
                adLoaded = true;
                // 展示请求已先到达时，加载完成后立即展示
                if(hostActivity != null){
                    Logger.getLogger(StringHelper.decode("","")).info(StringHelper.decode("","")+GdtS2SCustomerReward.this);
                    // Shows at once because showAd already ran and left its activity here.
                    rewardVideoAd.setBidECPM(rewardVideoAd.getECPM());
                    rewardVideoAd.showAD(hostActivity);
                }
            }

            @Override
            public void onReward(final Map<String, Object> customData) {
                // Reward is reported as verified with amount 0 and a null name; only the SDK's
                // custom data is passed on.
                callRewardVideoRewardVerify(new MediationRewardItem() {
                    @Override
                    public float getAmount() {
                        return 0;
                    }

                    @Override
                    public String getRewardName() {
                        return null;
                    }

                    @Override
                    public boolean rewardVerify() {
                        return true;
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        return customData;
                    }
                });
            }

            @Override
            public void onADShow() {

                callRewardVideoAdShow();
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onADClick() {
                callRewardVideoAdClick();
            }

            @Override
            public void onVideoComplete() {

                callRewardVideoComplete();
            }

            @Override
            public void onADClose() {
                callRewardVideoAdClosed();

            }

            @Override
            public void onError(AdError error) {
                // Clears the loaded flag so showAd will not show a failed ad.
                adLoaded = false;

                if(error != null){
                    // SDK errors are passed on with the SDK's own code and message.
                    callLoadFail(error.getErrorCode(), error.getErrorMsg());
                }else{
                    callLoadFail(40000,  StringHelper.decode("",""));
                }

            }

            @Override
            public void onVideoCached() {
                callAdVideoCache();
            }
        };

        // Mute is true only when the mediation slot exists and says muted; with a null slot, mute
        // is false.
        boolean mute = mediationAdSlot != null && mediationAdSlot.isMuted();
        // The fourth argument is the negation of mute, so a muted slot passes false and a null
        // slot passes true.
        rewardVideoAd = new RewardVideoAD(context, slotId, rewardVideoADListener,  !mute, bidToken);
        // Loading is asynchronous; the listener above receives onADLoad or onError.
        rewardVideoAd.loadAD();
    }
}
