// Stand-in for the CSJ/Pangle ad SDK with its GroMore mediation (com.bytedance.sdk.openadsdk), written from the app's calls; not the SDK.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Map;

/** User facts for segment targeting; the app sets customInfos and logs the rest. */
public class MediationConfigUserInfoForSegment {
    private Map<String, String> customInfos;
    private String gender;
    private String channel;
    private String userId;
    private int age;
    private String subChannel;
    private String userValueGroup;

    public Map<String, String> getCustomInfos() {
        return customInfos;
    }

    public void setCustomInfos(Map<String, String> customInfos) {
        this.customInfos = customInfos;
    }

    public String getGender() {
        return gender;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public int getAge() {
        return age;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getUserValueGroup() {
        return userValueGroup;
    }
}
