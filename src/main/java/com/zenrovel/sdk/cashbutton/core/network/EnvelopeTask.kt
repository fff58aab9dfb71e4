/*
 * Sends one HTTPS request on a background AsyncTask and hands the reply to a typed callback. The
 * constructor rejects non-https URLs and builds the final URL, adding reqBody as a URL-encoded
 * query for GET and DELETE, while POST and PUT send it later as a JSON body. execute stores the
 * callback and starts RequestTask on the serial executor. doInBackground prepares the connection,
 * reads the body from the input or error stream, and packs the code, body and headers into a
 * TaskResult. onPostExecute then picks a handler by status code; each handler updates the
 * inspection status in CashButtonConfig, logs, and reports success or an EnvelopeFailure through
 * the stored callback, and some also notify Flower.
 */
package com.zenrovel.sdk.cashbutton.core.network

import android.os.AsyncTask
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.entity.settings.InspectionSetting
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.urlEncode
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import org.json.JSONObject
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLHandshakeException

/**
 * T is created by reflection from responseClass when a 2xx reply arrives, so responseClass needs
 * an accessible no-argument constructor. reqHeader is copied onto the connection as request
 * properties. reqBody becomes either a query string or a JSON body, depending on reqType.
 */
internal class EnvelopeTask<T : EnvelopeSuccess>(
    private val reqType: Envelope.MethodType,
    private val reqUrl: String,
    private val reqHeader: HashMap<String, String>? = null,
    private val reqBody: HashMap<String, Any>? = null,
    private val responseClass: Class<T>
) {
    /**
     * Set once in init. For GET and DELETE it already carries the encoded query string.
     */
    private val requestURL: URL

    /**
     * Fixed to JSON UTF-8 and sent with all four methods, including GET and DELETE, which write no
     * body.
     */
    private val contentTypeValue: String

    /**
     * Stays null until execute is called; while null, results are still logged but nobody receives
     * them. The "in T" variance lets a callback typed for a supertype of T receive the result.
     */
    private var envelopeCallback: IEnvelopeCallback<in T>? = null

    /**
     * Returns the first value listed under the header name, or null when the map is null or has no
     * entry for that name; for example, ["a", "b"] gives "a".
     */
    private fun headerValue(map: Map<String, List<String>>?, name: String): String? {
        return map?.get(name)?.run {
            return this[0]
        }
    }

    /**
     * Used when building the response object throws. The log text is built inside the try so that
     * a failure while logging can never stop the result from being delivered.
     */
    private fun logException(resCode: Int, resValue: String, e: Exception) {
        try {
            LogTracer.i {
                "-->\n----------------------------------------------------------------------------------------------------\n" +
                        "EnvelopeTask -> onPostExecute -> Exception {\n" +
                        "\trequestUrl: ${reqType.value}#${reqUrl}\n" +
                        "\t, requestHeader: ${reqHeader?.toString()}\n" +
                        "\t, requestBody: ${reqBody?.toString()}\n" +
                        "\t, responseCode: ${resCode}\n" +
                        "\t, responseBody: ${resValue}\n" +
                        "\t, exception: ${e.message}\n" +
                        "}\n" +
                        "----------------------------------------------------------------------------------------------------"
            }
        } catch (e: Exception) {
            LogTracer.e { "EnvelopeTask -> onPostExecute -> log -> Exception -> ${e.message}" }
        }
    }

    /**
     * Same layout as logException but without the exception line. It is also used for 401, 403,
     * 503/504 and other non-2xx replies, not only failed parsing.
     */
    private fun logFailure(resCode: Int, resValue: String) {
        try {
            LogTracer.i {
                "-->\n----------------------------------------------------------------------------------------------------\n" +
                        "EnvelopeTask -> onPostExecute -> Failure {\n" +
                        "\trequestUrl: ${reqType.value}#${reqUrl}\n" +
                        "\t, requestHeader: ${reqHeader?.toString()}\n" +
                        "\t, requestBody: ${reqBody?.toString()}\n" +
                        "\t, responseCode: ${resCode}\n" +
                        "\t, responseBody: ${resValue}\n" +
                        "}\n" +
                        "----------------------------------------------------------------------------------------------------"
            }
        } catch (e: Exception) {
            LogTracer.e { "EnvelopeTask -> onPostExecute -> log -> Exception -> ${e.message}" }
        }
    }

    /**
     * Logs the full request and reply at info level once the response object was filled without
     * error.
     */
    private fun logSuccess(resCode: Int, resValue: String) {
        try {
            LogTracer.i {
                "-->\n----------------------------------------------------------------------------------------------------\n" +
                        "EnvelopeTask -> onPostExecute -> Success {\n" +
                        "\trequestUrl: ${reqType.value}#${reqUrl}\n" +
                        "\t, requestHeader: ${reqHeader?.toString()}\n" +
                        "\t, requestBody: ${reqBody?.toString()}\n" +
                        "\t, responseCode: ${resCode}\n" +
                        "\t, responseBody: ${resValue}\n" +
                        "}\n" +
                        "----------------------------------------------------------------------------------------------------"
            }
        } catch (e: Exception) {
            LogTracer.e { "EnvelopeTask -> onPostExecute -> log -> Exception -> ${e.message}" }
        }
    }

    /**
     * Puts each body entry into a JSONObject. A null body gives "{}", so the result is never empty
     * and POST or PUT always writes at least an empty object.
     */
    private fun makeJSONBodyString(): String {
        return reqBody?.run {
            val jsonObject = JSONObject()
            for ((key, value) in this) {
                jsonObject.put(key, value)
            }
            return jsonObject.toString()
        } ?: "{}"
    }

    /**
     * Joins the entries as key=value pairs separated by "&", URL-encoding both the key and
     * value.toString(); for example, {page=2, sort=new} gives "page=2&sort=new" in HashMap
     * iteration order. Any exception leaves the result empty, so the URL is then built without a
     * query.
     */
    private fun makeQueryBodyString(): String {
        var result = ""
        reqBody?.run {
            try {
                val sb = StringBuilder()
                for ((key, value) in this) {
                    if (sb.isNotEmpty()) sb.append("&")
                    sb.append(key.urlEncode()).append("=").append(value.toString().urlEncode())
                }
                result = sb.toString()
            } catch (e: Exception) {
            }
        }
        return result
    }

    /**
     * Returns a connection with headers set and, for POST and PUT, the body already written; on
     * any exception it returns null. opened tracks the connection as soon as it exists, so a
     * half-prepared one is disconnected rather than leaked.
     */
    private fun makeURLConnection(): HttpsURLConnection? {
        var connection: HttpsURLConnection? = null
        var opened: HttpsURLConnection? = null
        try {
            val urlConnection = (requestURL.openConnection() as HttpsURLConnection).apply {
                opened = this
                useCaches = false
                // Both limits are 30 seconds. A read timeout surfaces later in doInBackground as
                // SocketTimeoutException.
                connectTimeout = 30000
                readTimeout = 30000
                requestMethod = reqType.value
            }
            // Caller headers are applied before Content-type, so a caller-supplied "Content-type"
            // is replaced by contentTypeValue.
            reqHeader?.run {
                for ((key, value) in this) {
                    urlConnection.setRequestProperty(key, value)
                }
            }
            when (reqType) {
                Envelope.MethodType.POST, Envelope.MethodType.PUT -> {
                    urlConnection.setRequestProperty("Content-type", contentTypeValue)
                    urlConnection.doInput = true
                    urlConnection.doOutput = true
                    // Writing to outputStream sends the request here, during preparation, so a
                    // write error makes this method return null instead of producing an HTTP
                    // status.
                    makeJSONBodyString().run {
                        if (this.isNotEmpty()) {
                            OutputStreamWriter(urlConnection.outputStream).use {
                                it.write(this)
                                it.flush()
                                it.close()
                            }
                        }
                    }
                }
                // These methods carry their data in the URL built by init, so doOutput stays false
                // and nothing is written.
                Envelope.MethodType.GET, Envelope.MethodType.DELETE -> {
                    urlConnection.setRequestProperty("Content-type", contentTypeValue)
                    urlConnection.doInput = true
                }
            }
            // only a fully prepared connection is handed out
            connection = urlConnection
        } catch (e: Exception) {
            LogTracer.e { "makeURLConnection -> Exception : ${e.message}" }
            opened?.disconnect()
        }
        return connection
    }

    /**
     * Delivers through whatever callback is stored when the result arrives; with no callback
     * stored, the failure is only logged.
     */
    private fun onHandleFailure(failure: EnvelopeFailure) {
        this.envelopeCallback?.onFailure(failure)
    }

    /**
     * Counterpart of onHandleFailure for a filled response object.
     */
    private fun onHandleResponse(success: T) {
        this.envelopeCallback?.onSuccess(success)
    }

    init {
        if (reqUrl.startsWith("https").not()) throw Exception("support only https protocol")
        contentTypeValue = "application/json; charset=utf-8"
        requestURL = when (reqType) {
            Envelope.MethodType.POST, Envelope.MethodType.PUT -> URL(reqUrl)
            Envelope.MethodType.GET, Envelope.MethodType.DELETE -> makeQueryBodyString().run {
                if (this.isNotEmpty()) URL("$reqUrl?$this") else URL(reqUrl)
            }
        }
    }

    /**
     * A new RequestTask is made on each call. If scheduling throws, the message is saved to
     * innerCrashLog and the callback is never called. SERIAL_EXECUTOR runs AsyncTasks one at a
     * time in submission order across the process.
     */
    fun execute(envelopeCallback: IEnvelopeCallback<in T>? = null) {
        this.envelopeCallback = envelopeCallback
        try {
            RequestTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
        } catch (e: Exception) {
            PrefRepository.Platform.innerCrashLog = e.message.toString()
            LogTracer.e { "EnvelopeTask -> execute -> executeOnExecutor { ${e.message}" }
        }
    }

    /**
     * As an inner class it reads the outer request fields and the callback directly.
     * doInBackground runs on a worker thread; onPostExecute runs on the main thread.
     */
    inner class RequestTask : AsyncTask<Void, Void, RequestTask.TaskResult>() {
        /**
         * Holds the defaults that the exception paths keep: code 0, an empty body and type ERROR.
         * Those paths fill in only failureMessage, which onPostExecute routes through the
         * empty-body branch of processFailure.
         */
        inner class TaskResult {
            var responseCode: Int = 0
            var responseBody: String = ""
            var responseHeaders: Map<String, List<String>>? = null
            var failureType: Envelope.FailureType = Envelope.FailureType.ERROR
            var failureMessage: String? = null
        }

        /**
         * Returns null for bodies that are not a JSON object, including an empty body, so callers
         * fall back to an empty message.
         */
        private fun parseJSONError(body: String): JSONObject? = try {
            JSONObject(body)
        } catch (e: Exception) {
            LogTracer.e { "EnvelopeTask -> parseJSONError { exception: ${e.message} }" }
            null
        }

        /**
         * Clears inspection mode first, since a 2xx reply means the service answered normally.
         * setProperty parses the raw body; if it throws, the 2xx reply is reported as an ERROR
         * failure with the HTTP status and an empty serverCode.
         */
        private fun processSuccess(result: TaskResult) {
            var isSuccess = false
            //success
            CashButtonConfig.updateInspectingStatus(isInspecting = false, model = null)
            val responseObject = responseClass.newInstance()
            try {
                responseObject.setProperty(result.responseCode, result.responseBody)
                isSuccess = true
            } catch (e: Exception) {
                logException(result.responseCode, result.responseBody, e)
            }
            if (isSuccess) {
                logSuccess(result.responseCode, result.responseBody)
                onHandleResponse(responseObject)
            } else if (isSuccess.not()) {
                logFailure(result.responseCode, result.responseBody)
                val errorValue = EnvelopeFailure(
                    failureType = Envelope.FailureType.ERROR,
                    serverStatus = result.responseCode, serverCode = ""
                )
                onHandleFailure(errorValue)
            }
        }

        /**
         * The callback is told first, and Flower.unauthorized runs after it. The server message
         * comes from the JSON "message" field, or "" if the body does not parse.
         */
        private fun processUnAuthenticated(result: TaskResult) {
            //unauthenticated
            CashButtonConfig.updateInspectingStatus(isInspecting = false, model = null)
            logFailure(result.responseCode, result.responseBody)
            val resultObject = parseJSONError(result.responseBody)
            val resultMessage = resultObject?.toStringValue("message") ?: ""
            val errorValue = EnvelopeFailure(
                failureType = Envelope.FailureType.UNAUTHENTICATED,
                serverMessage = resultMessage,
                serverStatus = result.responseCode,
                serverCode = "envelope-failure:unauthenticated"
            )
            onHandleFailure(errorValue)
            Flower.unauthorized()
        }

        /**
         * Mirrors processUnAuthenticated for 403, ending with Flower.forbidden after the callback.
         */
        private fun processForbidden(result: TaskResult) {
            //forbidden
            CashButtonConfig.updateInspectingStatus(isInspecting = false, model = null)
            logFailure(result.responseCode, result.responseBody)
            val resultObject = parseJSONError(result.responseBody)
            val resultMessage = resultObject?.toStringValue("message") ?: ""
            val errorValue = EnvelopeFailure(
                failureType = Envelope.FailureType.FORBIDDEN,
                serverMessage = resultMessage,
                serverStatus = result.responseCode,
                serverCode = "envelope-failure:forbidden"
            )
            onHandleFailure(errorValue)
            Flower.forbidden()
        }

        /**
         * Turns inspection mode on. This is the only handler that sets it to true; any later reply
         * routed elsewhere clears it. If the body does not parse, inspection stays on but with no
         * InspectionSetting model. The callback always gets an INSPECTION failure with an empty
         * serverCode.
         */
        private fun processInspection(result: TaskResult) {
            //보수중
            try {
                JSONObject(result.responseBody).let {
                    InspectionSetting(
                        startDateTime = it.toDateTimeValue("startDateTime"),
                        endDateTime = it.toDateTimeValue("endDateTime"),
                        message = it.toStringValue("message"),
                        link = it.toStringValue("link")
                    ).run {
                        CashButtonConfig.updateInspectingStatus(isInspecting = true, model = this)
                    }
                }
            } catch (e: Exception) {
                LogTracer.e { "EnvelopeTask -> onPostExecute -> processInspection -> Exception -> ${e.message}" }
                CashButtonConfig.updateInspectingStatus(isInspecting = true, model = null)
            }

            logFailure(result.responseCode, result.responseBody).run {
                onHandleFailure(
                    EnvelopeFailure(
                        failureType = Envelope.FailureType.INSPECTION,
                        serverStatus = result.responseCode, serverCode = ""
                    )
                )
            }
        }

        /**
         * Handles every code not routed elsewhere, including 0. An empty body uses failureMessage
         * as serverCode; a body that does not parse as JSON gives ERROR with the HTTP status and
         * an empty serverCode.
         */
        private fun processFailure(result: TaskResult) {
            //error
            CashButtonConfig.updateInspectingStatus(isInspecting = false, model = null)
            logFailure(result.responseCode, result.responseBody)
            if (result.responseBody.isNotEmpty()) {
                try {
                    val responseObject = JSONObject(result.responseBody)
                    // "status" becomes serverStatus (falling back to the HTTP code), "code" becomes
                    // serverCode, and "message" becomes serverMessage. For example,
                    // {"status":400,"code":"err_need_phone_verification"} gives status 400 and that
                    // code, then triggers the phone verification flow.
                    val errorCode = responseObject.toIntValue("status", result.responseCode)
                    val errorMessage = responseObject.toStringValue("code")
                    val errorType = responseObject.toStringValue("message")
                    onHandleFailure(
                        EnvelopeFailure(
                            failureType = Envelope.FailureType.ERROR,
                            serverMessage = errorType,
                            serverStatus = errorCode,
                            serverCode = errorMessage
                        )
                    )

                    // The match ignores case, and the verification flow starts only after the
                    // callback has received the failure.
                    if (errorMessage.equals("err_need_phone_verification", true)) {
                        Flower.needPhoneVerification()
                    }

                } catch (e: Exception) {
                    onHandleFailure(
                        EnvelopeFailure(
                            failureType = Envelope.FailureType.ERROR,
                            serverStatus = result.responseCode, serverCode = ""
                        )
                    )
                }
            } else {
                onHandleFailure(
                    EnvelopeFailure(
                        failureType = Envelope.FailureType.ERROR,
                        serverStatus = result.responseCode, serverCode = result.failureMessage ?: ""
                    )
                )
            }
        }

        /**
         * For GET and DELETE, reading responseCode is what actually sends the request. Every
         * exception is turned into a TaskResult, so nothing is thrown back to AsyncTask.
         */
        override fun doInBackground(vararg params: Void?): TaskResult {
            val connection = makeURLConnection()
            return if (connection != null) {
                try {
                    val responseCode = connection.responseCode
                    // The choice matters because HttpURLConnection.getInputStream throws for 4xx
                    // and 5xx replies; those bodies must come from errorStream.
                    val responseOk: Boolean = when (responseCode) {
                        in 200..299 -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }

                    // errorStream can be null when a non-2xx reply has no body. An empty stream
                    // then stands in, so the status code is kept with an empty body.
                    val buffReader = when (responseOk) {
                        true -> connection.inputStream
                        false -> connection.errorStream ?: ByteArrayInputStream(ByteArray(0))
                    }.let {
                        BufferedReader(InputStreamReader(it))
                    }
                    val buffWriter = StringBuffer()
                    var line: String?
                    while (buffReader.readLine().also { line = it } != null) {
                        buffWriter.append(line)
                    }
                    buffReader.close()

                    val taskResult = TaskResult().apply {
                        this.responseCode = responseCode
                        this.responseBody = buffWriter.toString()
                        this.responseHeaders = connection.headerFields
                    }
                    return taskResult
                } catch (e: SSLHandshakeException) {
                    TaskResult().apply {
                        this.failureType = Envelope.FailureType.ERROR
                        this.failureMessage = "envelope-failure:ssl-handshake: ${e.message}"
                    }
                } catch (e: MalformedURLException) {
                    TaskResult().apply {
                        this.failureType = Envelope.FailureType.ERROR
                        this.failureMessage = "envelope-failure:malformed-url: ${e.message}"
                    }
                } catch (e: SocketTimeoutException) {
                    TaskResult().apply {
                        this.failureType = Envelope.FailureType.ERROR
                        this.failureMessage = "envelope-failure:socket-timeout: ${e.message}"
                    }
                } catch (e: IOException) {
                    TaskResult().apply {
                        this.failureType = Envelope.FailureType.ERROR
                        this.failureMessage = "envelope-failure:io: ${e.message}"
                    }
                } catch (e: Exception) {
                    TaskResult().apply {
                        this.failureType = Envelope.FailureType.ERROR
                        this.failureMessage = "envelope-failure:unknown: ${e.message}"
                    }
                } finally {
                    // Runs on every path through the try, including the normal return with the
                    // filled TaskResult.
                    connection.disconnect()
                }
            } else {
                // Reached when preparation failed; the cause was already logged by
                // makeURLConnection.
                TaskResult().apply {
                    this.failureType = Envelope.FailureType.ERROR
                    this.failureMessage = "envelope-failure:unknown: connection is null"
                }
            }
        }

        /**
         * Runs on the main thread, so every handler and callback below runs there too.
         */
        override fun onPostExecute(result: TaskResult) {
            val resultCode = result.responseCode

            // Code 0 means no HTTP response was read, either from an exception or a null
            // connection. It falls to processFailure with an empty body, so the callback gets an
            // ERROR with status 0 and the failure message as its code.
            when (resultCode) {
                in 200..299 -> processSuccess(result)
                401 -> processUnAuthenticated(result)
                403 -> processForbidden(result)
                // Both gateway-style codes are treated as the service being under inspection
                // rather than as a plain error.
                503, 504 -> processInspection(result)
                else -> processFailure(result)
            }
        }
    }
}
