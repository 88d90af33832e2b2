// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), written from the app's calls; not the SDK.
package com.baidu.mobads.sdk.api;

public class CPUAdRequest {
    public final int downloadAppConfirmPolicy;
    public final String customUserId;
    public final boolean lpDarkMode;
    public final CpuLpFontSize lpFontSize;

    CPUAdRequest(Builder b) {
        downloadAppConfirmPolicy = b.downloadAppConfirmPolicy;
        customUserId = b.customUserId;
        lpDarkMode = b.lpDarkMode;
        lpFontSize = b.lpFontSize;
    }

    public static class Builder {
        int downloadAppConfirmPolicy;
        String customUserId;
        boolean lpDarkMode;
        CpuLpFontSize lpFontSize = CpuLpFontSize.REGULAR;

        public Builder setDownloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder setCustomUserId(String userId) {
            customUserId = userId;
            return this;
        }

        public Builder setLpDarkMode(boolean dark) {
            lpDarkMode = dark;
            return this;
        }

        public Builder setLpFontSize(CpuLpFontSize size) {
            lpFontSize = size;
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest(this);
        }
    }
}
