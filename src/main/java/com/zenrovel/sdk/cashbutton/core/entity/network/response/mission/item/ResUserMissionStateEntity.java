/*
 * Immutable value holding one mission's state for a user: a give ID, an action value, an item
 * name, and whether the mission is done and its reward given.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.mission.item;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ResUserMissionStateEntity {
    private final String giveID;
    private final String itemName;
    private final String missionActionValue;
    private final boolean isDone;
    private final boolean isRewardGived;

    /**
     * The parameter order is giveID, missionActionValue, itemName, which differs from the order
     * the fields are declared in, so positional calls must follow this signature.
     */
    public ResUserMissionStateEntity(String giveID, String missionActionValue, String itemName, boolean isDone, boolean isRewardGived) {
        Intrinsics.checkNotNullParameter(giveID, "giveID");
        Intrinsics.checkNotNullParameter(missionActionValue, "missionActionValue");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        this.giveID = giveID;
        this.missionActionValue = missionActionValue;
        this.itemName = itemName;
        this.isDone = isDone;
        this.isRewardGived = isRewardGived;
    }

    // Default-arguments constructor: bits set in mask replace the matching argument with "" or false.
    public ResUserMissionStateEntity(String giveID, String missionActionValue, String itemName, boolean isDone, boolean isRewardGived, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2 and 4 replace giveID, missionActionValue and itemName with "", and bits 8 and
        // 0x10 replace the two flags with false; for example mask 6 keeps only giveID and both
        // flags.
        this((mask & 1) != 0 ? "" : giveID, (mask & 2) != 0 ? "" : missionActionValue, (mask & 4) != 0 ? "" : itemName, (mask & 8) != 0 ? false : isDone, (mask & 0x10) != 0 ? false : isRewardGived);
    }

    public final String getGiveID() {
        return this.giveID;
    }

    public final String getItemName() {
        return this.itemName;
    }

    public final String getMissionActionValue() {
        return this.missionActionValue;
    }

    public final boolean isDone() {
        return this.isDone;
    }

    public final boolean isRewardGived() {
        return this.isRewardGived;
    }

    /**
     * Mask 31 sets all five bits, so every field gets its default ("" or false) and the nulls
     * passed here never reach the null checks.
     */
    public ResUserMissionStateEntity() {
        this(null, null, null, false, false, 31, null);
    }
}
