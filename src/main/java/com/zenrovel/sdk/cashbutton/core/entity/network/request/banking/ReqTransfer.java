/*
 * Builds the body for a transfer request that names a bank account by code, number and holder
 * name, plus two integer amounts, won and cash. getBodyArgs always returns seven keys: the app ID
 * and stored user ID, read at call time, followed by the five constructor values unchanged.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.request.banking;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeReuqest;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class ReqTransfer implements IEnvelopeReuqest {

    @NotNull
    private final String bankCode;

    @NotNull
    private final String accountNumber;

    @NotNull
    private final String accountName;

    /**
     * Stored as a primitive int and boxed into the map, so it is never absent. Zero or a negative
     * value is sent as given because nothing here checks the range.
     */
    private final int won;

    /**
     * Like won, this is sent exactly as passed. Nothing here ties the two amounts to each other.
     */
    private final int cash;

    public ReqTransfer(
            @NotNull String bankCode,
            @NotNull String accountNumber,
            @NotNull String accountName,
            int won,
            int cash
    ) {
        super();
        this.bankCode = bankCode;
        this.accountNumber = accountNumber;
        this.accountName = accountName;
        this.won = won;
        this.cash = cash;
    }

    @Override
    public HashMap<String, Object> getBodyArgs() {
        return MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("userID", AppConstants.Account.INSTANCE.getUserID()),
                TuplesKt.to("bankCode", this.bankCode),
                TuplesKt.to("accountNumber", this.accountNumber),
                TuplesKt.to("accountName", this.accountName),
                TuplesKt.to("won", this.won),
                TuplesKt.to("cash", this.cash)
        );
    }
}
