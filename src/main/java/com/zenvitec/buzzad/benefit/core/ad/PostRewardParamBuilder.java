/*
 * Collects the form parameters of a reward claim into one map. The parameters are keyed by each
 * Key's wire name, plus "click_url". Callers add values, may call compact to drop null or empty
 * ones, then call build for a copy to send.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The form parameters of a reward claim.
 */
public final class PostRewardParamBuilder {
    public enum Key {
        AppId("app_id"),
        UnitId("unit_id"),
        RewardType("reward_type"),
        Reward("reward"),
        BaseReward("base_reward"),
        UnitDeviceToken("unit_device_token"),
        ClientUnitDeviceToken("client_unit_device_token"),
        DeviceId("device_id"),
        Slot("slot");

        /**
         * add stores values under this wire name (BaseReward goes under "base_reward"), not under
         * the constant's name().
         */
        private final String name;

        Key(String name) {
            this.name = name;
        }
    }

    private final Map<String, String> params = new HashMap<>();

    public PostRewardParamBuilder add(Key key, String value) {
        // Adding the same key twice keeps only the last value.
        params.put(key.name, value);
        return this;
    }

    /**
     * The click URL of the ad being rewarded.
     */
    public PostRewardParamBuilder clickUrl(String clickUrl) {
        params.put("click_url", clickUrl);
        return this;
    }

    /**
     * Drops the parameters without a value.
     */
    public PostRewardParamBuilder compact() {
        // Removing through the values() iterator removes the whole map entry. Calling
        // params.remove inside the loop would throw ConcurrentModificationException instead.
        for (Iterator<String> values = params.values().iterator(); values.hasNext(); ) {
            String value = values.next();
            if (value == null || value.isEmpty()) {
                values.remove();
            }
        }
        return this;
    }

    public Map<String, String> build() {
        // Returns a copy, so adds made after build do not change a map already handed out.
        return new HashMap<>(params);
    }
}
