/*
 * Loads native ads from the com.qq.e ad SDK for the mediation layer, using either self-rendered
 * unified ads or express ads that the SDK renders itself. load passes the work to S2SThreadUtils
 * and builds a listener that wraps each returned SDK ad in an adapter object. The listener reports
 * the whole list through callLoadSuccess, or an error through callLoadFail. The bidding type
 * controls two things: server bidding passes the getAdm() payload into the SDK constructor, and
 * client bidding copies each ad's eCPM onto its wrapper as the bidding price. Express ads keep a
 * view-to-wrapper map inside their listener, so later render, exposure, click and close events
 * reach the right wrapper.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter;

import app.ad.track.StringHelper;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtS2SCustomerNative extends MediationCustomNativeLoader {

    /**
     * Tag for logging, built once when the class loads from a prefix decoded by StringHelper
     * followed by the class name.
     */
    public static final String logTag = StringHelper.decode("", "") + "GdtS2SCustomerNative";

    /**
     * Bidding type 1 means client bidding. In load it makes every wrapped ad carry its own eCPM as
     * the bidding price.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    /**
     * Bidding type 2 means server bidding. In load it adds the getAdm() payload to the SDK
     * constructor. Any other type takes neither path.
     */
    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    /**
     * Sets the express ad size to full width with automatic height by default, or to the slot's
     * accepted image width when that width is positive. For example, an accepted width of 320
     * gives ADSize(320, AUTO_HEIGHT), while 0 or a negative width keeps FULL_WIDTH. Height is
     * always left to the SDK.
     */
    public final ADSize buildAdSize(final AdSlot adSlot) {

        // 1. 先设置默认大小
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        if (adSlot.getImgAcceptedWidth() > 0) {
            // 2. 使用下载图片宽度作为广告的融合宽度
            int imgAcceptedWidth = adSlot.getImgAcceptedWidth();
            adSize = new ADSize(imgAcceptedWidth, ADSize.AUTO_HEIGHT);
        }
        return adSize;
    }

    @Override
    public void load(final Context context, final AdSlot adSlot,
                     final MediationCustomServiceConfig serviceConfig) {
        // SDK setup and the load request run inside a runnable handed to S2SThreadUtils, so
        // results come back only through the listener callbacks and not from load itself.
        S2SThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The do-while(false) block with break lets only one branch run. When isNativeAd()
                // holds, the express branch is never reached.
                do {
                    if (isNativeAd()) {
                        NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
                            @Override
                            public void onADLoaded(List<NativeUnifiedADData> adList) {
                                List<MediationCustomNativeAd> list = new ArrayList<>();
                                for (NativeUnifiedADData nativeUnifiedADData : adList) {
                                    GdtS2SNativeAd ad = new GdtS2SNativeAd(
                                            context, nativeUnifiedADData, adSlot);
                                    final Map<String, Object> extraInfo = new HashMap<>();
                                    // Each wrapper gets its own new extra-info map with three
                                    // entries, whose keys and values both come from StringHelper.
                                    extraInfo.put(StringHelper.decode("", ""), StringHelper.decode("", ""));
                                    extraInfo.put(StringHelper.decode("", ""), StringHelper.decode("", ""));
                                    extraInfo.put(StringHelper.decode("", ""), StringHelper.decode("", ""));

                                    ad.setMediaExtraInfo(extraInfo);

                                    // Only client bidding sets a price. A negative eCPM is clamped
                                    // to zero, so -1 becomes 0 while 150 stays 150.
                                    if (isClientBidding()) {
                                        double ecpm = nativeUnifiedADData.getECPM();
                                        if (ecpm < 0) {
                                            ecpm = 0;
                                        }
                                        ad.setBiddingPrice(ecpm);
                                    }
                                    list.add(ad);
                                }

                                // The list is reported in one call, after every SDK ad has been
                                // wrapped.
                                callLoadSuccess(list);
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                if (adError != null) {
                                    // SDK errors are forwarded with their own code and message. A
                                    // null error falls back to code 40000.
                                    callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                                } else {
                                    callLoadFail(40000, StringHelper.decode("", ""));
                                }
                            }
                        };
                        NativeUnifiedAD mNativeUnifiedAD;
                        // Both constructor forms take the same slot id and listener. Only server
                        // bidding adds the getAdm() payload.
                        if (isServerBidding()) {
                            mNativeUnifiedAD = new NativeUnifiedAD(context,
                                    serviceConfig.getADNNetworkSlotId(), mNativeADUnifiedListener, getAdm());
                        } else {
                            mNativeUnifiedAD = new NativeUnifiedAD(context,
                                    serviceConfig.getADNNetworkSlotId(), mNativeADUnifiedListener);
                        }
                        // A video duration limit is applied only when it is positive, so zero or
                        // negative values leave the SDK's own setting in place.
                        int maxVideoDuration = GdtS2SUtils.getMaxVideoDuration(adSlot);
                        int minVideoDuration = GdtS2SUtils.getMinVideoDuration(adSlot);
                        if (maxVideoDuration > 0) {
                            mNativeUnifiedAD.setMaxVideoDuration(maxVideoDuration);
                        }
                        if (minVideoDuration > 0) {
                            mNativeUnifiedAD.setMinVideoDuration(minVideoDuration);
                        }
                        // Requests a single ad.
                        mNativeUnifiedAD.loadData(1);
                        break;
                    }

                    if (isExpressRender()) {
                        NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

                            // Links each express view to its wrapper. The map is filled in
                            // onADLoaded and read by the later per-view callbacks. When a view is
                            // not in the map, the lookup yields null and that event is dropped.
                            private Map<NativeExpressADView, GdtS2SNativeExpressAd> map
                                    = new HashMap<>();

                            @Override
                            public void onADLoaded(List<NativeExpressADView> adList) {
                                List<MediationCustomNativeAd> list = new ArrayList<>();
                                for (NativeExpressADView nativeExpressADView : adList) {
                                    GdtS2SNativeExpressAd ad = new GdtS2SNativeExpressAd(nativeExpressADView, adSlot);
                                    final Map<String, Object> extraInfo = new HashMap<>();
                                    extraInfo.put(StringHelper.decode("", ""), StringHelper.decode("", ""));
                                    extraInfo.put(StringHelper.decode("", ""), StringHelper.decode("", ""));
                                    extraInfo.put(StringHelper.decode("", ""), StringHelper.decode("", ""));

                                    ad.setMediaExtraInfo(extraInfo);

                                    if (isClientBidding()) {
                                        double ecpm = nativeExpressADView.getECPM();
                                        if (ecpm < 0) {
                                            ecpm = 0;
                                        }
                                        ad.setBiddingPrice(ecpm);
                                    }
                                    // The view is registered before callLoadSuccess runs, so any
                                    // render, exposure or click event that follows can find its
                                    // wrapper.
                                    map.put(nativeExpressADView, ad);
                                    list.add(ad);
                                }
                                callLoadSuccess(list);
                            }

                            @Override
                            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                GdtS2SNativeExpressAd ad = map.get(nativeExpressADView);
                                if (ad != null) {
                                    ad.callRenderSuccess(-1.0F, -2.0F);
                                }
                            }

                            @Override
                            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                GdtS2SNativeExpressAd ad = map.get(nativeExpressADView);
                                if (ad != null) {
                                    // A render failure is reported with the fixed code 99999
                                    // together with the view itself.
                                    ad.callRenderFail(nativeExpressADView, 99999, StringHelper.decode("", ""));
                                }
                            }


                            @Override
                            public void onNoAD(AdError adError) {
                                if (adError != null) {
                                    callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                                } else {
                                    callLoadFail(40000, StringHelper.decode("", ""));
                                }
                            }

                            @Override
                            public void onADExposure(NativeExpressADView nativeExpressADView) {
                                MediationCustomNativeAd ad = map.get(nativeExpressADView);
                                if (ad != null) {
                                    ad.callAdShow();
                                }
                            }

                            @Override
                            public void onADClicked(NativeExpressADView nativeExpressADView) {
                                MediationCustomNativeAd ad = map.get(nativeExpressADView);
                                if (ad != null) {
                                    ad.callAdClick();
                                }
                            }

                            // Leaving the app raises no mediation event here.
                            @Override
                            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                            }

                            @Override
                            public void onADClosed(NativeExpressADView nativeExpressADView) {
                                // Closing destroys the wrapper and then removes the entry, even
                                // when no wrapper was found. Any later event for that view is then
                                // ignored.
                                GdtS2SNativeExpressAd ad = map.get(nativeExpressADView);
                                if (ad != null) {
                                    ad.onDestroy();
                                }
                                map.remove(nativeExpressADView);
                            }
                        };

                        NativeExpressAD mNativeExpressAD;
                        if (isServerBidding()) {
                            // The size comes from buildAdSize, so the slot's accepted image width,
                            // when positive, sets the rendered width.
                            mNativeExpressAD = new NativeExpressAD(context, buildAdSize(adSlot),
                                    serviceConfig.getADNNetworkSlotId(),
                                    nativeExpressADListener, getAdm());
                        } else {
                            mNativeExpressAD = new NativeExpressAD(context, buildAdSize(adSlot),
                                    serviceConfig.getADNNetworkSlotId(),
                                    nativeExpressADListener);
                        }
                        // Requests a single express ad.
                        mNativeExpressAD.loadAD(1);
                        break;
                    }
                } while (false);
            }
        });
    }

    /**
     * Only delegates the bid outcome to the superclass and adds no handling of its own.
     */
    @Override
    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winPrice, loseReason, extra);
    }
}
