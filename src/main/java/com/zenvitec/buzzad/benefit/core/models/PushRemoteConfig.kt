/*
 * Holds the Gson-mapped push configs and looks them up by scheduled hour.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

data class PushRemoteConfig(
    @SerializedName("configs")
    val configs: List<PushRemoteConfigEntry>
) {
    /**
     * Returns the first entry whose parsed hour equals hour, or null when none matches.
     */
    fun getPushRemoteConfigEntity(hour: Int): PushRemoteConfigEntry? {
        configs.forEach { config ->
            if (config.hour == hour) {
                return config
            }
        }
        return null
    }
}
