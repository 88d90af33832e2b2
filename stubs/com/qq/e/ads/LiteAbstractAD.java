// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e), written from the app's calls; not the SDK.
package com.qq.e.ads;

/** Common base of the stand-in's ad objects. */
public abstract class LiteAbstractAD {
    protected int bidEcpm;

    public void setBidECPM(int price) {
        bidEcpm = price;
    }

    public int getECPM() {
        return sdkstub.StubAds.ecpm();
    }
}
