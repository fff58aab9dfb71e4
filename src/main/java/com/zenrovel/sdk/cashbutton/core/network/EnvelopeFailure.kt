/*
 * Carries one failed request's classification plus whatever message, HTTP-style status and code
 * the server returned, with a one-line text form.
 */
package com.zenrovel.sdk.cashbutton.core.network

data class EnvelopeFailure(
    val failureType: Envelope.FailureType,
    val serverMessage: String = "",
    val serverStatus: Int,
    val serverCode: String,
) {
    /**
     * Builds a flat key:value string of all four fields, for example "failureType:X,
     * serverMessage:, serverStatus:500, serverCode:E1".
     */
    val rawValue: String
        get() =
            "failureType:${this.failureType.name}, serverMessage:${this.serverMessage}, serverStatus:${this.serverStatus}, serverCode:${this.serverCode}"
}
