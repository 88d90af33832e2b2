// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;
    private final String fullErrorInfo;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
        this.fullErrorInfo = "code:" + code + ",desc:" + desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return fullErrorInfo;
    }

    @Override
    public String toString() {
        return fullErrorInfo;
    }
}
