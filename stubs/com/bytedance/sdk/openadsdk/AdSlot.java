// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot;

public class AdSlot {
    private final Builder b;

    AdSlot(Builder b) {
        this.b = b;
    }

    /**
     * Orientation, image height and express size are stored, but no getter returns them, unlike
     * the SDK's AdSlot, which exposes each.
     */
    public String getCodeId() {
        return b.codeId;
    }

    public int getAdCount() {
        return b.adCount;
    }

    public int getImgAcceptedWidth() {
        return b.imgWidth;
    }

    public IMediationAdSlot getMediationAdSlot() {
        return b.mediationAdSlot;
    }

    public static class Builder {
        String codeId;
        int orientation;
        int imgWidth;
        int imgHeight;
        float expressWidth;
        float expressHeight;
        int adCount = 1;
        IMediationAdSlot mediationAdSlot;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imgWidth = width;
            imgHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public Builder setMediationAdSlot(IMediationAdSlot slot) {
            mediationAdSlot = slot;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
