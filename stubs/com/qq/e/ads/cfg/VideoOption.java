// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e), written from the app's calls; not the SDK.
package com.qq.e.ads.cfg;

public class VideoOption {
    public final int autoPlayPolicy;
    public final boolean autoPlayMuted;
    public final boolean detailPageMuted;

    VideoOption(Builder b) {
        autoPlayPolicy = b.autoPlayPolicy;
        autoPlayMuted = b.autoPlayMuted;
        detailPageMuted = b.detailPageMuted;
    }

    /**
     * Only ALWAYS is defined in this stub, while the SDK's AutoPlayPolicy also has other policies,
     * such as WIFI and NEVER.
     */
    public static final class AutoPlayPolicy {
        public static final int ALWAYS = 1;

        private AutoPlayPolicy() {
        }
    }

    public static final class Builder {
        int autoPlayPolicy = AutoPlayPolicy.ALWAYS;
        boolean autoPlayMuted = true;
        boolean detailPageMuted;

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            detailPageMuted = muted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
