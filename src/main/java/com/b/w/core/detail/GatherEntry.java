/*
 * Routes an ad object from one of several ad SDKs to a helper class that extracts its details or
 * its request id. A static block fills four lookup tables from ad class to helper class: one
 * detail table and one request-id table for direct SDK ads, and the same pair for
 * mediation-wrapper ads. gather and getRequestId call init first. They then scan the direct table
 * and then the wrapper table, creating the helper for the first key the ad is an instance of.
 * getRealAdFromTopon unwraps a mediation ad info object to the underlying network ad, and the
 * static setters pass configuration to the per-network helpers.
 */
package com.b.w.core.detail;

import baidu.AdEntry;
import baidu.Logger;
import baidu.RemoteConfig;

import kuaishou.WindowUtils;
import kuaishou.AdActivity;

import pangle.BrowserBinding;
import pangle.BiddingRequestId;
import pangle.DataItem;
import pangle.SdkInitializer;

import tencent.AdViewModel;
import tencent.AdFragment;
import tencent.UploadLimits;
import tencent.LiteAdRequestId;

import topon.TopOnSplashGather;
import topon.AnimationUtils;
import topon.AdBatch;

import app.ad.track.StringHelper;

import resolver.Finder;
import resolver.RequestIdGather;
import resolver.YlhBidding;

import app.permission.AppContextHolder;
import app.AppConfig;

import gm.GmPrimaryGather;
import gm.GmSecondaryGather;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.IATBaseAdAdapter;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.network.gdt.GDTATSplashEyeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.b.w.ad.pangle.gather.ICheckPanglePluginVersionExistingSwitch;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.kwad.components.ad.reward.KsRewardVideoAdControl;
import com.kwad.sdk.api.BaseKSAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class GatherEntry {
    /**
     * Keys are ad classes matched with isInstance, and values are IAdsDetailGather implementations
     * created with newInstance, so each value needs an accessible no-argument constructor. HashMap
     * iteration has no defined order, so if an ad is an instance of two keys, which helper runs is
     * unspecified.
     */
    private static HashMap<Class, Class> gatherMap = new HashMap<>();
    private static HashMap<Class, Class> wrapperGatherMap = new HashMap<>();
    /**
     * Values here implement RequestIdGather. The wrapper variant is only consulted after no key in
     * this map matched.
     */
    private static HashMap<Class, Class> reqidMap = new HashMap<>();
    private static HashMap<Class, Class> wrapperReqidMap = new HashMap<>();

    static {
        //gather native
        initMapbyClass(gatherMap, RewardVideoAD.class, AdViewModel.class);
        // The reward ad interface and its control class share one helper, so either form of the ad
        // gets the same extraction.
        initMapbyClass(gatherMap, KsRewardVideoAd.class, WindowUtils.class);
        initMapbyClass(gatherMap, KsRewardVideoAdControl.class, WindowUtils.class);
        initMapbyClass(gatherMap, RewardVideoAd.class, RemoteConfig.class);
        initMapbyClass(gatherMap, SplashAD.class, AdFragment.class);


        initMapbyClass(gatherMap, GDTATSplashEyeAd.class, UploadLimits.class);
        initMapbyClass(gatherMap, KsSplashScreenAd.class, AdActivity.class);

        //gather native
        initMapbyClass(gatherMap, SplashAd.class, baidu.AdViewModel.class);
        initMapbyClass(gatherMap, FullScreenVideoAd.class, Logger.class);

        // 插屏聚合
        initMapbyClass(gatherMap, ExpressInterstitialAd.class, AdEntry.class);
        initMapbyClass(gatherMap, KsInterstitialAd.class, kuaishou.Logger.class);

        initMapbyClass(gatherMap, KsFullScreenVideoAd.class, kuaishou.AdEntry.class);

        initMapbyClass(gatherMap, UnifiedInterstitialAD.class, tencent.AdActivity.class);

        // 竞价聚合 Gather
        initMapbyClass(gatherMap, TTClientBidding.class, BrowserBinding.class);

        // 穿山甲 竞价聚合 ReqidGather
        initMapbyClass(reqidMap, TTClientBidding.class, BiddingRequestId.class);

        // 激励视频 ReqId
        initMapbyClass(reqidMap, RewardVideoAd.class, baidu.AdActivity.class);

        // The key is a base class, so any subclass instance matches through isInstance.
        initMapbyClass(reqidMap, LiteAbstractAD.class, LiteAdRequestId.class);

        initMapbyClass(reqidMap, BaseKSAd.class, kuaishou.RemoteConfig.class);

        //gather wrapper
        initMapbyClass(wrapperGatherMap,ATRewardVideoAd.class, topon.AdActivity.class);
        // Both the wrapper reward ad and a bare ATAdInfo are accepted, each with its own helper.
        initMapbyClass(wrapperGatherMap,ATAdInfo.class, topon.AdFragment.class);

        // 开屏聚合
        initMapbyClass(wrapperGatherMap, ATSplashAd.class, TopOnSplashGather.class);

        // 插屏聚合
        initMapbyClass(wrapperGatherMap, ATInterstitial.class, topon.RemoteConfig.class);

        //reqId wrapper
        initMapbyClass(wrapperReqidMap,ATRewardVideoAd.class, topon.AdViewModel.class);
        initMapbyClass(wrapperReqidMap,ATAdInfo.class, topon.WindowUtils.class);

        // ad classes looked up by name; mapped only when present at runtime
        Class clazz = Finder.forName(StringHelper.decode("", ""));
        if (clazz != null) {
            initMapbyClass(gatherMap, clazz, GmPrimaryGather.class);
        }
        Class clazz2 = Finder.forName(StringHelper.decode("", ""));
        if(clazz2!=null) {
           initMapbyClass(gatherMap, clazz2, GmSecondaryGather.class);
        }
    }

    /**
     * Returns null for a null ad, when no key matches, or when creating the helper or extracting
     * throws, because every exception is swallowed. A direct-table result passes through report
     * before returning, while a wrapper-table result is returned without it.
     */
    public static Map gather(Object ad) {
        if (ad == null) return null;


        // Runs on every call with the current AppConfig.enabled value, so the switch is stored
        // again unchanged and the SDK initializer runs before any helper does.
        init(AppContextHolder.appContext, AppConfig.enabled);

            try {

                for (Class c : gatherMap.keySet()) {
                    if (!c.isInstance(ad)) {
                        continue;
                    }
                    Class gtCls = gatherMap.get(c);
                    // If newInstance or the cast fails, the catch ends the whole lookup with null
                    // instead of trying another key.
                    IAdsDetailGather adGather = (IAdsDetailGather) gtCls.newInstance();
                    Map result = adGather.gather(ad);
                    report(result);
                    return result;
                }

                // Only reached when no direct key matched, so a direct SDK ad never falls through
                // to a wrapper helper.
                for (Class c : wrapperGatherMap.keySet()) {
                    if (!c.isInstance(ad)) {
                        continue;
                    }
                    Class gtCls = wrapperGatherMap.get(c);
                    IAdsDetailGather adGather = (IAdsDetailGather) gtCls.newInstance();
                    return adGather.gather(ad);
                }
            } catch (Exception ignored) {
            }

        return null;
    }

    /**
     * Skips init and the table lookup and calls the bidding helper directly.
     */
    public static Map gatherTTValue(TTClientBidding ad) {
        return DataItem.gather(ad);
    }


    private static void report(Map ad) {
    }


    /**
     * Uses the ad's network firm id to pick candidate classes from the AdBatch table for the ad's
     * source type. It returns the id paired with the first candidate instance Finder reaches, or
     * null if none is found.
     */
    public static Pair<Integer, Object> getRealAdFromTopon(ATAdInfo ad) {
        int networkId = ad.getNetworkFirmId();

        Finder f = Finder.of(ad).withSource(StringHelper.decode("", ""));
        HashMap<Integer,List<Class>> classMap = AdBatch.ofType(ad.getAdSourceAdType());
        if (classMap.get(networkId) != null) {
            for (Class c : classMap.get(networkId)) {
                Finder dt = f.find(c);
                // When the first source path finds nothing, the same class is searched again
                // through the adapter object reached from a second source before moving on to the
                // next candidate.
                if (dt==null||dt.instance==null) {
                    dt = f.withSource(StringHelper.decode("", "")).find(IATBaseAdAdapter.class).find(c);
                }
                if (dt!=null) {
                    if (dt.instance!=null) {
                        return Pair.create(networkId, dt.instance);
                    }
                }
            }
        } else {
            // For network ids with no candidates, the fallback class list is tried only if the
            // AnimationUtils id map is set and contains the id. This branch has no adapter retry.
            if (AnimationUtils.networkIds!=null) {
                if (AnimationUtils.networkIds.containsKey(networkId)) {
                    for (Class c : AnimationUtils.classes) {
                        Finder dt = f.find(c);
                        if (dt==null) continue;
                        if (dt.instance==null) continue;
                        return Pair.create(networkId, dt.instance);

                    }
                }
            }
        }
        return null;
    }


    /**
     * Works like gather over the request-id tables: null for a null ad, no match or any exception,
     * and nothing is reported.
     */
    public static String getRequestId(Object ad) {
        if (ad == null) return null;


        init(AppContextHolder.appContext, AppConfig.enabled);

        try {
            for (Class c : reqidMap.keySet()) {
                if (!c.isInstance(ad)) {
                    continue;
                }
                Class gtCls = reqidMap.get(c);
                RequestIdGather adGather = (RequestIdGather) gtCls.newInstance();
                return adGather.gather(ad);
            }

            for (Class c : wrapperReqidMap.keySet()) {
                if (!c.isInstance(ad)) {
                    continue;
                }
                Class gtCls = wrapperReqidMap.get(c);
                RequestIdGather adGather = (RequestIdGather) gtCls.newInstance();
                return adGather.gather(ad);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * If Class.forName cannot resolve either name, the map is left unchanged instead of failing,
     * so optional SDKs can be listed. Putting an existing key replaces its earlier helper.
     */
    public static void initMap(HashMap map, String key, String value) {
        try {
            Class keyCls = Class.forName(key);
            Class valueCls = Class.forName(value);
            map.put(keyCls, valueCls);
        } catch (Exception ignored) {
        }
    }

    public static void initMapbyClass(HashMap map, Class key, Class value) {
        try {
            map.put(key, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * The switch is stored before the initializer singleton is asked to initialize with the
     * context.
     */
    public static void init(Context context, boolean switcher) {
        AppConfig.enabled = switcher;
        SdkInitializer.getInstance().initialize(context);
    }

    public static void setYlhBiddingNetworkId(String networkId) {
        YlhBidding.setNetworkId(networkId);
    }

    /**
     * Stored in a static field on the helper class, so it applies to all later extractions.
     */
    public static void setYlhBiddingNetworkName(String name) {
        pangle.AdActivity.ylhBiddingNetworkName = name;
    }

    public static boolean isSupportGMGather() {
        return pangle.AdEntry.isSupportGM();
    }

    /**
     * Passes the switch to the shared helper instance, replacing whatever switch it held.
     */
    public static void setCheckPanglePluginVersionExistingSwitch(@NonNull ICheckPanglePluginVersionExistingSwitch s) {
        pangle.AnimationUtils.instance.setSwitch(s);
    }
}
