package com.zenrovel.sdk.cashbutton.core.entity.base

/**
 * The actions that need a verified (registered) account.
 */
enum class VerifyAccountActionType {
    PICK,
    PURCHASE,
    BARCODE,
    BANKING,
    CONTACT_REWARD,
    INVITE_FRIEND,
    INPUT_INVITE_CODE,
    COPY_INVITE_CODE,
    ACQUIRE_CASH
}
