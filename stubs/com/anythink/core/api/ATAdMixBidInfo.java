// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.core.api;

/** Where the app registers its own bidding-price source. */
public final class ATAdMixBidInfo {
    private static final ATAdMixBidInfo INSTANCE = new ATAdMixBidInfo();
    private XBiddingInfo biddingInfo;

    private ATAdMixBidInfo() {
    }

    public static ATAdMixBidInfo getInstance() {
        return INSTANCE;
    }

    public void registerMixBiddingInfo(XBiddingInfo info) {
        biddingInfo = info;
    }

    public abstract static class XBiddingInfo {
        public abstract BidEntity getBiddingInfo(ATAdInfo adInfo);
    }

    public static class BidEntity {
        public final String price;
        public final String currency;

        public BidEntity(String price, String currency) {
            this.price = price;
            this.currency = currency;
        }
    }
}
