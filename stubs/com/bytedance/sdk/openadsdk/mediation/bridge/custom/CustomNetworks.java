// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sdkstub.StubAds;

/**
 * The stand-in mediation's custom networks. The custom-network config the app passes (MediationConfig's custom
 * local config) names the loader classes: every text value in it that names a class of the asked loader kind is
 * one custom network, created by that class name. The JSON object holding the name may give the network's own
 * slot id (a key containing "slot") and its bidding type (a key containing "bidding"; default 2, server bidding).
 * A load runs every such network beside the stand-in's own ad: each is asked to load, its answer awaited (at most
 * {@link #WAIT_SECONDS}), the bid results given back (the best custom price wins when it is not below the
 * stand-in's own eCPM), and the winner, if any, is the ad handed to the app.
 */
public final class CustomNetworks {
    static final long WAIT_SECONDS = 3;
    private static volatile JSONObject config;
    /** Every custom network created so far, in order. */
    public static final List<CustomLoaderBase> created = new java.util.concurrent.CopyOnWriteArrayList<>();

    private CustomNetworks() {
    }

    public interface Result<T extends CustomLoaderBase> {
        void onResult(T winner);
    }

    /** The custom-network config (from TTAdSdk.init). */
    public static void setConfig(JSONObject customConfig) {
        config = customConfig;
    }

    /** The custom networks of a kind the config names, each newly created by its class name. */
    public static <T extends CustomLoaderBase> List<T> create(Class<T> kind) {
        List<T> loaders = new ArrayList<>();
        if (config != null) collect(config, kind, loaders);
        return loaders;
    }

    /** Runs the custom networks of {@code kind} for one load; the result comes on the main thread. */
    public static <T extends CustomLoaderBase> void auction(Class<T> kind, Context context, AdSlot slot, Result<T> result) {
        List<T> loaders = create(kind);
        if (loaders.isEmpty()) {
            StubAds.post(() -> result.onResult(null));
            return;
        }
        new Thread(() -> {
            for (T loader : loaders) {
                String slotId = loader.adnSlotId != null ? loader.adnSlotId : slot.getCodeId();
                StubAds.post(() -> loader.load(context, slot, new MediationCustomServiceConfig(slotId)));
            }
            T best = null;
            for (T loader : loaders) {
                try {
                    loader.answered.await(WAIT_SECONDS, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                if (loader.loaded && (best == null || loader.loadedPrice > best.loadedPrice)) best = loader;
            }
            double own = StubAds.ecpm();
            T winner = best != null && best.loadedPrice >= own ? best : null;
            double winPrice = winner != null ? winner.loadedPrice : own;
            for (T loader : loaders) {
                if (loader.loaded) loader.receiveBidResult(loader == winner, winPrice, loader == winner ? 0 : 1, null);
            }
            T chosen = winner;
            StubAds.post(() -> result.onResult(chosen));
        }, "custom-networks").start();
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomLoaderBase> void collect(Object node, Class<T> kind, List<T> out) {
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) collect(array.opt(i), kind, out);
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                Object value = object.opt(it.next());
                if (value instanceof String) {
                    T loader = newLoader((String) value, kind);
                    if (loader != null) {
                        configure(loader, object);
                        out.add(loader);
                        created.add(loader);
                    }
                } else {
                    collect(value, kind, out);
                }
            }
        }
    }

    private static <T extends CustomLoaderBase> T newLoader(String className, Class<T> kind) {
        try {
            Class<?> cls = Class.forName(className);
            if (!kind.isAssignableFrom(cls)) return null;
            return kind.cast(cls.getDeclaredConstructor().newInstance());
        } catch (Throwable e) {
            return null;
        }
    }

    private static void configure(CustomLoaderBase loader, JSONObject entry) {
        loader.biddingType = 2;
        for (Iterator<String> it = entry.keys(); it.hasNext(); ) {
            String key = it.next();
            String lower = key.toLowerCase(java.util.Locale.ROOT);
            if (lower.contains("slot")) loader.adnSlotId = entry.optString(key);
            if (lower.contains("bidding")) loader.biddingType = entry.optInt(key, 2);
        }
    }
}
