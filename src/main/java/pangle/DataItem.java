package pangle;

import com.bytedance.sdk.openadsdk.TTClientBidding;

import java.util.Map;

/** Gathers the details of a CSJ/GroMore bidding ad (its mediation values and plain fields). */
public class DataItem {
    public static Map gather(TTClientBidding ad) {
        return new resolver.FieldGather().gather(ad);
    }
}
