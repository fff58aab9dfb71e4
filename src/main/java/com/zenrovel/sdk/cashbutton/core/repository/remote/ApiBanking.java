/*
 * Wraps the banking endpoints on a singleton: the bank list, a real-name lookup and a transfer.
 * Each method hands an Envelope to enqueue with the matching response class. Request bodies come
 * from the entities' getBodyArgs(), so the key names live in ReqRealName and ReqTransfer.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.core.entity.network.request.banking.ReqRealName;
import com.zenrovel.sdk.cashbutton.core.entity.network.request.banking.ReqTransfer;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.banking.ResBanksEntity;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.banking.ResRealNameEntity;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.banking.ResTransferEntity;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;

public final class ApiBanking {
    public static final ApiBanking INSTANCE = new ApiBanking();

    private ApiBanking() {
    }

    /**
     * Unlike most of the other API classes, this adds no app ID or user ID; the request carries no
     * body args at all.
     */
    public final void getBanks(IEnvelopeCallback<? super ResBanksEntity> response) {
        new Envelope(Envelope.MethodType.GET, "/banking/banks", "1.0.0",
                Envelope.AuthorizationType.BASIC, null, null, 48, null).enqueue(ResBanksEntity.class, response);
    }

    public final void getRealName(ReqRealName reqEntity, IEnvelopeCallback<? super ResRealNameEntity> response) {
        new Envelope(Envelope.MethodType.GET, "/banking/realname", "1.0.0",
                Envelope.AuthorizationType.BASIC, null, reqEntity.getBodyArgs(), 16, null).enqueue(ResRealNameEntity.class, response);
    }

    /**
     * The transfer is the only call in this file with BEARER authorization; the two lookups use
     * BASIC.
     */
    public final void postTransfer(ReqTransfer reqEntity, IEnvelopeCallback<? super ResTransferEntity> response) {
        new Envelope(Envelope.MethodType.POST, "/banking/transfer", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, reqEntity.getBodyArgs(), 16, null).enqueue(ResTransferEntity.class, response);
    }
}
