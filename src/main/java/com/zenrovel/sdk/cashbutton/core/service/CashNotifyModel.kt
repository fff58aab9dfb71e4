package com.zenrovel.sdk.cashbutton.core.service

import android.content.Context

/**
 * noti 데이터 모델 클래스
 */
data class CashNotifyModel(
        val context: Context,
        val allowNotify: Boolean = false,
        val name: String? = null,
        val appIconResourceId: Int = 0,
        val statusIconResourceId: Int = 0
)
