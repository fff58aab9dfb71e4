/*
 * Stateless Kotlin object whose functions build or look up the SDK's shared objects. Most create a
 * new instance on each call. The session repository is instead the core's own auth manager, and
 * the three user-context functions only forward to the given UserContextModule. Each request-queue
 * call builds and starts a separate Volley queue, with its own dispatcher threads, over the cache
 * folder named volley, so a caller keeps the one it gets.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.google.gson.Gson
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.auth.LoadAdIdUseCase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase
import java.io.File

/**
 * Provides the SDK's shared objects; its generated factories (BuzzAdBenefitModule_*Factory) call it.
 */
object BuzzAdBenefitModule {
    /**
     * No new object: the returned repository is the core's auth manager itself.
     */
    fun provideBuzzAdSessionRepository(core: BuzzAdBenefitCore): BuzzAdSessionRepository = core.authManager

    fun provideClearUserContextUseCase(userContextModule: UserContextModule): ClearUserContextUsecase =
        userContextModule.provideClearUserContextUsecase()

    /**
     * A new DataStore on each call, for whatever name the caller passes.
     */
    fun provideDataStore(context: Context, name: String): DataStore = DataStore(context, name)

    fun provideGetUserContextUseCase(userContextModule: UserContextModule): GetUserContextUsecase =
        userContextModule.provideGetUserContextUsecase()

    fun provideGson(): Gson = Gson()

    fun provideLoadAdIdUseCase(): LoadAdIdUseCase = LoadAdIdUseCase()

    /** A started queue over HttpURLConnection, caching in the app's cache folder. */
    fun provideRequestQueue(context: Context): RequestQueue =
        RequestQueue(DiskBasedCache(File(context.cacheDir, "volley")), BasicNetwork(HurlStack())).apply { start() }

    fun provideSetPointInfoUseCase(userContextModule: UserContextModule): SetPointInfoUsecase =
        userContextModule.provideSetPointInfoUsecase()
}
