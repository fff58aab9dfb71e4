package com.zenvitec.lib.apiclient

import com.google.gson.Gson
import com.zenvitec.lib.apiclient.feature.ad.AdServiceApi
import retrofit2.Retrofit

/**
 * Provides the ad API's objects; its generated factories (ApiClientModule_*Factory) call it.
 */
internal class ApiClientModule {
    fun provideAdServiceApi(retrofit: Retrofit): AdServiceApi = retrofit.create(AdServiceApi::class.java)

    fun provideClickUrlEncoder(gson: Gson): ClickUrlEncoder = ClickUrlEncoder(gson)
}
