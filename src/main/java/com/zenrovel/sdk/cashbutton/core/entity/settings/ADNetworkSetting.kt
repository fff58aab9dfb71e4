/*
 * Groups the keys and IDs for six ad networks into one immutable value, one nested record each. No
 * field is nullable or defaulted, so a setting can only be built with all six records supplied.
 */
package com.zenrovel.sdk.cashbutton.core.entity.settings

internal data class ADNetworkSetting(
    val igaWorks: IGAWorks,
    val manPlus: ManPlus,
    val unityAds: UnityAds,
    val vungle: Vungle,
    val zenvitec: Zenvitec,
    val fennera: Fennera,
) {
    internal data class IGAWorks(val appKey: String, val hashKey: String)
    internal data class ManPlus(val publisherCode: String, val mediaCode: String)
    internal data class UnityAds(val gameID: String)
    internal data class Vungle(val appID: String)
    internal data class Zenvitec(val nativeUnitID: String, val feedUnitID: String)
    internal data class Fennera(val mediaKey: String)
}
