/*
 * Issues the roulette calls to the server: listing games, fetching one game, fetching the ranking
 * and joining a game. Each method checks its arguments for null, builds an Envelope with bearer
 * authorization and version 1.0.0, and enqueues it with its own response class, so each callback
 * is typed to a different reply. Only the participate call sends the current userID, and appID and
 * userID are read when the method runs.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.ResParticipateRoulette;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.ResRanking;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.ResRouletteGame;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.ResRouletteGames;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ApiRoulette {
    /**
     * Sole instance; the private constructor blocks others and the class keeps no state.
     */
    public static final ApiRoulette INSTANCE = new ApiRoulette();

    private ApiRoulette() {
    }

    public final void getGame(String rouletteID, IEnvelopeCallback<? super ResRouletteGame> response) {
        // Only null is rejected here; an empty rouletteID passes and is sent unchanged.
        Intrinsics.checkNotNullParameter(rouletteID, "rouletteID");
        Intrinsics.checkNotNullParameter(response, "response");
        // Sends appID and the requested rouletteID only, with no userID, and maps the reply to the
        // single-game type.
        new Envelope(
            Envelope.MethodType.GET,
            "/roulette/game",
            "1.0.0",
            Envelope.AuthorizationType.BEARER,
            null,
            MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("rouletteID", rouletteID)
            )
        ).enqueue(ResRouletteGame.class, response);
    }

    public final void getGames(IEnvelopeCallback<? super ResRouletteGames> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Sends appID alone; the reply is mapped to ResRouletteGames, the plural type, not the
        // single-game type used above.
        new Envelope(
            Envelope.MethodType.GET,
            "/roulette/games",
            "1.0.0",
            Envelope.AuthorizationType.BEARER,
            null,
            MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease())
            )
        ).enqueue(ResRouletteGames.class, response);
    }

    /**
     * Passes no arguments, so neither appID nor userID is added to this request.
     */
    public final void getRanking(IEnvelopeCallback<? super ResRanking> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // request parameters are left at their default
        new Envelope(
            Envelope.MethodType.GET,
            "/roulette/ranking",
            "1.0.0",
            Envelope.AuthorizationType.BEARER,
            null, null
        ).enqueue(ResRanking.class, response);
    }

    /**
     * Unlike the three reads, this is a POST, and it includes userID, so the participation is tied
     * to the account id read at call time.
     */
    public final void postParticipate(String rouletteID, IEnvelopeCallback<? super ResParticipateRoulette> response) {
        Intrinsics.checkNotNullParameter(rouletteID, "rouletteID");
        Intrinsics.checkNotNullParameter(response, "response");
        new Envelope(
            Envelope.MethodType.POST,
            "/roulette/participate",
            "1.0.0",
            Envelope.AuthorizationType.BEARER,
            null,
            MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("userID", AppConstants.Account.INSTANCE.getUserID()),
                TuplesKt.to("rouletteID", rouletteID)
            )
        ).enqueue(ResParticipateRoulette.class, response);
    }
}
