/*
 * Builds the body for a request that carries a bank code and account number along with the app ID
 * and the stored user ID. All four keys are always present. The two caller values are sent exactly
 * as given, without any check on their format or content.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.request.banking;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeReuqest;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class ReqRealName implements IEnvelopeReuqest {

    @NotNull
    private final String bankCode;

    @NotNull
    private final String accountNumber;

    public ReqRealName(
            @NotNull String bankCode,
            @NotNull String accountNumber
    ) {
        super();
        this.bankCode = bankCode;
        this.accountNumber = accountNumber;
    }

    @Override
    public HashMap<String, Object> getBodyArgs() {
        // appID and userID come from shared config and account state at call time, so they must be
        // set before the body is built.
        return MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("userID", AppConstants.Account.INSTANCE.getUserID()),
                TuplesKt.to("bankCode", this.bankCode),
                TuplesKt.to("accountNumber", this.accountNumber)
        );
    }
}
