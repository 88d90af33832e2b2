/*
 * Builds, on each call, a new map from TopOn network firm id to the classes of that network's ad
 * objects, for matching what a TopOn ad wraps.
 */
package topon;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** TopOn network firm id -> the classes of that network's ad objects a TopOn ad may wrap. */
public class AdBatch {
    /**
     * Each call returns a new map, so one caller's changes do not reach other callers.
     */
    public static HashMap<Integer, List<Class>> ofType(int adSourceAdType) {
        HashMap<Integer, List<Class>> map = new HashMap<>();
        // Firm 8 lists the com.qq.e interstitial, reward-video and splash classes. Looking up an
        // id other than 8, 15, 22 or 28 gives null.
        map.put(8, Arrays.<Class>asList(UnifiedInterstitialAD.class, RewardVideoAD.class, SplashAD.class));
        map.put(15, Arrays.<Class>asList(TTClientBidding.class));
        map.put(22, Arrays.<Class>asList(ExpressInterstitialAd.class, RewardVideoAd.class, FullScreenVideoAd.class, SplashAd.class));
        // Firm 28 lists the four com.kwad Ks ad classes: interstitial, reward video, full-screen
        // video and splash.
        map.put(28, Arrays.<Class>asList(KsInterstitialAd.class, KsRewardVideoAd.class, KsFullScreenVideoAd.class, KsSplashScreenAd.class));
        return map;
    }
}
