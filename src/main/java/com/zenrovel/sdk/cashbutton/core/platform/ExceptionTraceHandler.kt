/*
 * Records uncaught crashes whose stack frames touch the SDK package, and uploads them later.
 * uncaughtException builds a text report from the message, a timestamp, the cause frames and then
 * the main frames. It stores the report in PrefRepository.Platform.crashLog only when some frame
 * names the SDK package. It always forwards the crash to the handler that was the default when
 * this instance was built. requestExceptionTrace posts innerCrashLog and then crashLog through
 * ApiLog, and clears each one only after its post succeeds.
 */
package com.zenrovel.sdk.cashbutton.core.platform

import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiLog
import org.joda.time.DateTime

internal class ExceptionTraceHandler : Thread.UncaughtExceptionHandler {

    /**
     * Read at construction, so this holds the default handler that existed before this instance is
     * installed; when it is null the crash is not forwarded anywhere.
     */
    private val handler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, e: Throwable) {
        try {
            // only crashes whose trace passes through the SDK are stored
            var isCashButtonErrorTrace = false
            StringBuilder().also { trace ->
                trace.append(e.message ?: "unknown error")
                trace.appendLine()
                trace.append(DateTime().toString("yyyy.MM.dd HH:mm:ss"))
                trace.appendLine()
                // Cause frames are scanned before the main frames, and the flag only ever flips
                // from false to true, so one matching frame in either list is enough.
                e.cause?.let {
                    trace.append("# cause trace ---------")
                    trace.appendLine()
                    trace.append(it.toString())
                    trace.appendLine()
                    it.stackTrace.forEach { line ->
                        val reportStr = line.toString()
                        if (!isCashButtonErrorTrace) {
                            isCashButtonErrorTrace = reportStr.contains("com.zenrovel.sdk.cashbutton")
                        }
                        trace.append(reportStr)
                        trace.appendLine()
                    }
                }
                trace.append("# stack trace ---------")
                trace.appendLine()
                e.stackTrace.forEach { line ->
                    val reportStr = line.toString()
                    if (!isCashButtonErrorTrace) {
                        isCashButtonErrorTrace = reportStr.contains("com.zenrovel.sdk.cashbutton")
                    }
                    trace.append(reportStr)
                    trace.appendLine()
                }
                // A newer SDK crash overwrites any stored log not yet uploaded; a crash with no
                // SDK frame leaves the stored log as it was.
                if (isCashButtonErrorTrace) {
                    PrefRepository.Platform.crashLog = trace.toString()
                    LogTracer.e { "ExceptionTraceHandler -> $trace" }
                }
            }
        } catch (e: Exception) {
            // Failures while building or saving the report are only printed, so the finally block
            // still hands the crash on.
            e.printStackTrace()
        } finally {
            // always hand the crash on to the previous default handler
            handler?.uncaughtException(thread, e)
        }
    }

    companion object {

        private fun fetchCrashLog() {
            try {
                val crashLog = PrefRepository.Platform.crashLog
                if (crashLog.isNotEmpty()) {
                    // Example: a stored report whose first line is "Index out of range" is posted
                    // with "Index out of range" as its summary and the whole report as its body.
                    val summary = crashLog.lines().firstOrNull() ?: "unknown error(no message)"
                    ApiLog.INSTANCE.postCrash(summary, crashLog, object : IEnvelopeCallback<ResVoid> {
                        override fun onSuccess(success: ResVoid) {
                            PrefRepository.Platform.crashLog = ""
                        }

                        // Nothing is cleared on failure, so the same log is posted again on the
                        // next requestExceptionTrace.
                        override fun onFailure(failure: EnvelopeFailure) {
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun fetchInnerCrashLog() {
            try {
                val crashLog = PrefRepository.Platform.innerCrashLog
                if (crashLog.isNotEmpty()) {
                    // Sent with a fixed summary instead of its first line, and cleared only on
                    // success, like crashLog.
                    ApiLog.INSTANCE.postCrash("!!! Very Important Error !!!", crashLog, object : IEnvelopeCallback<ResVoid> {
                        override fun onSuccess(success: ResVoid) {
                            PrefRepository.Platform.innerCrashLog = ""
                        }

                        override fun onFailure(failure: EnvelopeFailure) {
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // sends stored crash logs to the server and clears them once delivered
        fun requestExceptionTrace() {
            LogTracer.e { "ExceptionTraceHandler#requestExceptionTrace -> ${PrefRepository.Platform.crashLog}" }
            // Both posts are started one after the other without waiting for a result; each
            // callback clears only its own preference.
            fetchInnerCrashLog()
            fetchCrashLog()
        }
    }
}
