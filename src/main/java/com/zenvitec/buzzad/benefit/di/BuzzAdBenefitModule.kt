package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.auth.LoadAdIdUseCase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase

/**
 * Provides the SDK's shared objects; its generated factories (BuzzAdBenefitModule_*Factory) call it.
 */
object BuzzAdBenefitModule {
    fun provideBuzzAdSessionRepository(core: BuzzAdBenefitCore): BuzzAdSessionRepository = core.authManager

    fun provideClearUserContextUseCase(userContextModule: UserContextModule): ClearUserContextUsecase =
        userContextModule.provideClearUserContextUsecase()

    fun provideDataStore(context: Context, name: String): DataStore = DataStore(context, name)

    fun provideGetUserContextUseCase(userContextModule: UserContextModule): GetUserContextUsecase =
        userContextModule.provideGetUserContextUsecase()

    fun provideGson(): Gson = Gson()

    fun provideLoadAdIdUseCase(): LoadAdIdUseCase = LoadAdIdUseCase()

    fun provideRequestQueue(context: Context): RequestQueue = Volley.newRequestQueue(context)

    fun provideSetPointInfoUseCase(userContextModule: UserContextModule): SetPointInfoUsecase =
        userContextModule.provideSetPointInfoUsecase()
}
