package com.zenvitec.buzzad.benefit.presentation.reward;

/**
 * Hears a reward request: sent, paid, or refused with its reason.
 */
public interface RewardEventListener {
    void onRequested();

    void onSuccess();

    void onFailure(RewardResult rewardResult);
}
