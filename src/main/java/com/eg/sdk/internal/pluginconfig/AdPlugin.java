/*
 * Extends the common plugin record with four ad slot IDs read from the same JSON object, so an
 * "ad" entry in the plugins array carries both the shared credentials and its per-format slots.
 */
package com.eg.sdk.internal.pluginconfig;

import org.json.JSONObject;

public class AdPlugin extends Plugin {

    public final String rewardSlotId;

    public final String bannerSlotId;

    public final String splashSlotId;

    public final String interstitialSlotId;

    /**
     * Slot keys missing from the JSON become empty strings through optString, never null.
     */
    public AdPlugin(JSONObject json) {
        super(json);
        this.rewardSlotId = json.optString("reward_slot_id");
        this.bannerSlotId = json.optString("banner_slot_id");
        this.splashSlotId = json.optString("splash_slot_id");
        this.interstitialSlotId = json.optString("interstitial_slot_id");
    }

    @Override
    public String toString() {
        return "AdPlugin{" +
                "name='" + name + '\'' +
                ", appId='" + appId + '\'' +
                ", rewardSlotId='" + rewardSlotId + '\'' +
                '}';
    }
}
