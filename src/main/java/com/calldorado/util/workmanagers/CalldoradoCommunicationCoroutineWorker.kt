/*
 * Runs one exchange with a configuration server as a WorkManager job. enqueue packs a start
 * command into the job's input Data and adds the job to one unique chain, so queued exchanges run
 * one after another. doWork either posts a small plain JSON body to a staging endpoint, when a
 * debug property is set, or builds a JSON request (config, stored events, command payload),
 * encrypts it with a fresh IV and posts it as a form. The reply is decoded, parsed into commands
 * and handed to NetworkWorkManagerUtils. Every failure goes through onCommunicationFailed; network
 * faults and 5xx answers return retry, and the other failures return failure.
 */
package com.calldorado.util.workmanagers

import android.content.Context
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.pelririx.logging.sdk.ALog
import com.calldorado.CalldoradoApplication
import com.calldorado.CalldoradoEventsManager
import com.calldorado.configs.Configs
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao
import com.calldorado.util.Base64Util
import com.calldorado.util.EncryptionUtil
import com.calldorado.util.IntentUtil
import com.calldorado.util.JsonUtil
import com.calldorado.util.UpgradeUtil
import com.calldorado.util.isDebugPropertyEnabled
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils.await
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.CommunicationTracker
import unnamed.InvestigationPrefs

/**
 * Holds per-run state in fields, so each field below belongs to a single execution of doWork.
 */
class CalldoradoCommunicationCoroutineWorker(
        appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Read from the input in doWork and passed unchanged to processReplies; it stays false when
     * the key is absent.
     */
    private var searchFromWic = false
    /**
     * Set only by addEvents when events went into the request. The stored events are deleted only
     * after a non-blank reply arrives, so a run that fails earlier keeps them for a later request.
     */
    private var hasSentEvents = false
    /**
     * Read once per worker instance; it selects both the request that is sent and whether
     * processResponse decrypts the reply.
     */
    private val useStagingTraffic = isDebugPropertyEnabled("debug.staging.traffic.calldorado")
    private val application = CalldoradoApplication.getInstance(appContext)
    /**
     * Lazy, so the client is built on the first request only; both request paths reach it through
     * getHttpClient.
     */
    private val httpClientLazy = lazy { createOkHttpClient(appContext, this) }
    private val configs: Configs = application.getConfigs()

    companion object {

        // Builds the client from the HTTP settings in the current server config.
        private fun createOkHttpClient(
                context: Context,
                worker: CalldoradoCommunicationCoroutineWorker
        ): OkHttpClient {
            return OkHttpClientFactory.create(context,
                    worker.application.getConfigs().getServerConfig().getHttpClientSetting()
            )
        }

        // "command" and "from" are always written, and the extra keys are written only for the
        // matching command subtype. For example, a Search command also carries phone, isAb,
        // manualSearch and searchFromWic, which doWork and addCommandPayload read back.
        fun enqueue(context: Context, command: CalldoradoCommunicationStartCommand): Operation {
            val data = Data.Builder().apply {
                putString("command", command.command)
                putString("from", command.trigger)
                (command as? CalldoradoCommunicationStartCommand.ContactManual)?.let {
                    putString("contact-manual-data", it.contactManualData)
                }
                (command as? CalldoradoCommunicationStartCommand.LiveNewsArticleList)?.let {
                    putString("headlines-id", it.headlinesId)
                }
                (command as? CalldoradoCommunicationStartCommand.Search)?.let {
                    putString("phone", it.phone)
                    putBoolean("isAb", it.isAb)
                    putBoolean("manualSearch", it.isManualSearch)
                    putBoolean("searchFromWic", it.isSearchFromWic)
                }
            }.build()

            // The job starts only with a connected network, and each Result.retry is delayed by an
            // exponential backoff that starts at one minute.
            val constraints =
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val workRequest = OneTimeWorkRequest.Builder(
                    CalldoradoCommunicationCoroutineWorker::class.java).setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                    .setInputData(data)
                    .build()

            // With APPEND, a new request waits behind any job already in the "cdo_comm_worker"
            // chain. WorkManager also fails a request appended behind a job that ended in failure.
            return WorkManager.getInstance(context).beginUniqueWork("cdo_comm_worker",
                    ExistingWorkPolicy.APPEND,
                    workRequest)
                    .enqueue()
        }
    }

    override suspend fun doWork(): Result {
        ALog.d("CalldoradoCommunicationCoroutineWorker", "requesting config")

        // A missing "from" leaves the search config untouched, and null is passed on to the
        // request builder.
        val from = inputData.getString("from")
        searchFromWic = inputData.getBoolean("searchFromWic", false)
        from?.let { configs.getSearchConfig().setSearchFrom(it) }

        // The start timestamp is recorded before the branch, so it is set for both the staging and
        // the production path.
        InvestigationPrefs.setNowTimestamp(applicationContext,
                "INVESTIGATION_KEY_NETWORK_COMM_START")

        return if (useStagingTraffic) {
            networkRequestToStaging()
        } else {
            networkRequestToProduction(inputData, from)
        }
    }

    /**
     * With no stored events the request gets no "event" key, and hasSentEvents keeps its value.
     */
    private fun addEvents(json: JSONObject) {
        val events = EventDao.getInstance(applicationContext).getEventsJson()

        if (events.length() > 0) {
            hasSentEvents = true
            ALog.d("CalldoradoCommunicationCoroutineWorker", "Events: $events")
            json.put("event", events)
        } else {
            ALog.d("CalldoradoCommunicationCoroutineWorker", "No events for now ...")
        }
    }

    /**
     * Adds one key named after the command. A command that matches no case, including the empty
     * string used for a missing command, adds nothing.
     */
    private fun addCommandPayload(command: String?, data: Data, json: JSONObject, trackCommunication: Boolean) {
        when (command) {
            "search" -> {
                val phone = data.getString("phone")
                val isAb = data.getBoolean("isAb", false)
                val manualSearch = data.getBoolean("manualSearch", false)

                json.put("search", JsonUtil.buildSearchJson(phone, isAb, manualSearch))

                // The tracking flag comes from the search config through buildRequestJson, so a
                // search start is reported only when tracking is enabled.
                if (trackCommunication) {
                    CommunicationTracker.getInstance(applicationContext).onSearchStarted()
                }
            }
            "livenews-headline-list" -> {
                json.put("livenews-headline-list", JsonUtil.buildHeadlineListJson(applicationContext))
            }
            "livenews-article-list" -> {
                json.put("livenews-article-list",
                        JsonUtil.buildArticleListJson(data.getString("headlines-id")))
            }
            "contact-manual" -> {
                // Missing data is sent as an empty string. A string that is not valid JSON makes
                // the JSONObject constructor throw, and that exception is not caught here.
                val contactData = data.getString("contact-manual-data")
                contactData?.let {
                    val jsonContactManual = JSONObject(it)
                    ALog.d("CalldoradoCommunicationCoroutineWorker",
                            "jsonContactManual = $jsonContactManual")
                    json.put("contact-manual", jsonContactManual)
                } ?: run {
                    json.put("contact-manual", "")
                }
            }
        }
    }

    /**
     * Fills one object in a fixed order: server config data first, then events, then the command
     * payload. networkRequestToProduction then nests the result under "command".
     */
    private fun buildRequestJson(
            data: Data,
            command: String?,
            from: String?
    ): JSONObject {
        val json = JSONObject()

        val requestData =
                NetworkWorkManagerUtils.buildRequestData(applicationContext, command, from)
        json.put("config", requestData)

        addEvents(json)
        addCommandPayload(command, data, json, configs.getSearchConfig().isSearchTrackingEnabled())

        return json
    }

    private fun getHttpClient(): OkHttpClient {
        return httpClientLazy.value
    }

    /**
     * Server error replies are mapped to a message, broadcast with their code and shown as a
     * toast. Any other Exception is broadcast with its own message and no code, and a Throwable
     * that is not an Exception produces nothing.
     */
    private suspend fun Throwable.handleRequestError() {
        if (this is ServerReplyException) {
            var errorMessage = ""
            // A code without a case here leaves the message empty, but it is still broadcast and
            // shown.
            when (this.code) {
                15 -> {
                    errorMessage = "Invalid distributor id"

                }
                14 -> {
                    errorMessage = "Invalid account id"
                }
                16 -> {
                    errorMessage = "Tampering detected!"
                }

                13 -> {
                    errorMessage = "Package name already in use by another calldorado account!"
                }

                11 -> {
                    errorMessage = "Invalid binary id"
                }

                99 -> {
                    errorMessage = this.serverMessage
                }
            }

            IntentUtil.sendBroadcast(applicationContext,
                    "server_config_error",
                    null,
                    bundleOf("message" to errorMessage,
                            "code" to this.code))

            // A Toast has to be created on a thread with a Looper, so this step switches to the
            // main dispatcher.
            withContext(Dispatchers.Main) {
                Toast.makeText(applicationContext, errorMessage, Toast.LENGTH_SHORT).show()
            }
        } else if (this is Exception) {
            IntentUtil.sendBroadcast(applicationContext,
                    "server_config_error",
                    null,
                    bundleOf("message" to this.message))
        }
    }

    private suspend fun networkRequestToProduction(data: Data, from: String?): Result {
        // A missing command becomes "", which adds no payload but is still passed to
        // buildRequestData.
        val command = data.getString("command") ?: ""
        val json = JSONObject()
        val request = buildRequestJson(data, command, from)

        // The request that is sent is therefore {"command": {"config": ..., "event": ..., <payload
        // key>: ...}}.
        json.put("command", request)

        ALog.i("CalldoradoCommunicationCoroutineWorker", "req=" + json.toString(4))

        // A new IV is made for each request and sent next to the ciphertext as "iv", both
        // Base64-encoded.
        val ivStr = EncryptionUtil.generateIv()
        val payload =
                EncryptionUtil.encrypt(json.toString().toByteArray(Charsets.UTF_8), ivStr)
        // Each optional id is added only when it is non-null, so the form can hold as few as two
        // fields: iv and req.
        val urlParameters = FormBody.Builder().apply {
            configs.getClientConfig().getClid()?.let {
                add("clid", it)
            }
            application.getBinaryId()?.let {
                add("bnid", it)
            }
            configs.getClientConfig().getApid()?.let {
                add("apid", it)
            }
            configs.getSearchConfig().getRequestSequence()?.let {
                add("rseq", it)
            }

            add("iv", Base64Util.encodeBytes(ivStr))
            add("req", Base64Util.encodeBytes(payload))
        }.build()

        val server = UpgradeUtil.getServerUrl(applicationContext) + "/client"
        val request2 = Request.Builder().url(server).post(urlParameters).build()

        // A return inside use leaves networkRequestToProduction entirely, and use closes the
        // response before it does. A null body becomes "" through orEmpty.
        val reply = try {
            getHttpClient().newCall(request2).await().use { response ->
                if (!response.isSuccessful) {
                    // Only 5xx codes are retried. Any other unsuccessful code, for example 404,
                    // ends the job with failure.
                    if (response.code in 500..599) {
                        onCommunicationFailed(CommunicationFailedData.UnsuccessfulResponse(
                                response.code))
                        ALog.d("CalldoradoCommunicationCoroutineWorker",
                                "networkRequestToProduction: " +
                                        "CommunicationFailedData, will retry")
                        return Result.retry()
                    } else {
                        onCommunicationFailed(CommunicationFailedData.UnsuccessfulResponse(
                                response.code))
                        ALog.d("CalldoradoCommunicationCoroutineWorker",
                                "networkRequestToProduction: request failure")
                        return Result.failure()
                    }
                }
                response.body?.string()
            }.orEmpty()
        } catch (e: CancellationException) {
            throw e
        } catch (e: SocketTimeoutException) {
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "Timeout: ${e.message}, will retry")
            onCommunicationFailed(
                    CommunicationFailedData.TimeoutException(e.message ?: ""))
            return Result.retry()
        } catch (e: UnknownHostException) {
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "UnknownHostException: ${e.message}, will retry")
            onCommunicationFailed(
                    CommunicationFailedData.UnknownHostException(e.message ?: ""))
            return Result.retry()
        } catch (e: IOException) {
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "Network error: ${e.message}, will retry", e)
            onCommunicationFailed(CommunicationFailedData.IOException(e.message ?: ""))
            return Result.retry()
        } catch (e: Exception) {
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "Unexpected error, request failure", e)
            onCommunicationFailed(CommunicationFailedData.Exception(e.message ?: ""))
            return Result.failure()
        }

        // A reply of only whitespace counts as empty, and the events are not deleted in that case.
        if (reply.isBlank()) {
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "Network error: response is empty, request failure")
            onCommunicationFailed(CommunicationFailedData.EmptyResponseBody)
            return Result.failure()
        }

        // The events are removed once the server has answered, before the body tag check and
        // decryption, so a reply that later fails to parse still clears them.
        if (hasSentEvents) {
            val eventsRemoved = EventDao.getInstance(applicationContext).deleteEvents()
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "Events removed:$eventsRemoved")
            hasSentEvents = false
        }

        // The encrypted reply is wrapped in <body>...</body>
        val prefix = "<body>"
        val postfix = "</body>"
        // Example: for "xx<body>ABC</body>", i is 2, beginIndex is 8, the closing tag is searched
        // from 8 and found at 11, and the payload is "ABC". A missing closing tag gives -1, and an
        // empty body gives endIndex equal to beginIndex; both fail the check.
        val i = reply.indexOf(prefix).takeIf { it >= 0 }
        val beginIndex = if (i == null) null else i + prefix.length

        val endIndex = beginIndex?.let { reply.indexOf(postfix, it) }
        if (beginIndex == null || endIndex == null || endIndex <= beginIndex) {
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "Network error: no body found in response, request failure")
            onCommunicationFailed(CommunicationFailedData.NoBodyTagInResponse)
            return Result.failure()
        }
        return processResponse(reply.substring(beginIndex, endIndex))
    }

    /**
     * Sends only the advertising id and package name, with no events. Errors are only logged, so
     * processResponse still runs with "", which then fails JSON parsing and is reported as
     * MalformedJSON.
     */
    private suspend fun networkRequestToStaging(): Result {
        var result = ""
        val data = JSONObject().apply {
            put("advid", configs.getDeviceConfig().getAdvertisingId())
            put("package", applicationContext.packageName)
        }.toString().toByteArray()

        val mediaTypeJson = "application/json".toMediaType()
        val body = data.toRequestBody(mediaTypeJson)
        val request = Request.Builder()
                .url("https://staging-traffic.example/config/fetch")
                .post(body)
                .build()

        try {
            getHttpClient().newCall(request).await().use { response ->
                if (response.isSuccessful) {
                    result = response.body?.string().orEmpty()
                } else {
                    ALog.d("CalldoradoCommunicationCoroutineWorker",
                            "networkRequestToStaging: unsuccessful response, code = " +
                                    response.code)
                }
            }
        } catch (e: Exception) {
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "networkRequestToStaging: exception = ${e.message}")
        }

        return processResponse(result)
    }

    /**
     * Records the error text, broadcasts it, reports a first-handshake failure, marks the search
     * as failed and then ends any pending search. The when is used as an expression, so it must
     * name every subtype of CommunicationFailedData, and a new subtype needs a branch here.
     */
    private fun onCommunicationFailed(error: CommunicationFailedData) {
        val message = when (error) {
            CommunicationFailedData.EmptyResponseBody ->
                "Empty response body"
            is CommunicationFailedData.IOException ->
                "IOException, message = ${error.message}"
            is CommunicationFailedData.MalformedJSON ->
                "Malformed json, message = ${error.message}"
            is CommunicationFailedData.UnsuccessfulResponse ->
                "Unsuccessful network response, code = ${error.code}"
            is CommunicationFailedData.Exception ->
                "Exception, message = ${error.message}"
            is CommunicationFailedData.NoBodyTagInResponse ->
                "No body tag in network response"
            is CommunicationFailedData.TimeoutException ->
                "Server timeout, message = ${error.message}"
            is CommunicationFailedData.NullDecodedReply ->
                "Error decoding server reply"
            is CommunicationFailedData.ReplyParseException ->
                "Reply parsing error, message = ${error.message}"
            is CommunicationFailedData.UnknownHostException ->
                "Unknown host exception, message = ${error.message}"
        }

        // Overwrites the previous error text, so only the latest failure is kept.
        configs.getClientConfig().setLastCommunicationError(message)

        ALog.d("CalldoradoCommunicationCoroutineWorker",
                "onCommunicationFailed: ${error.type}, message = $message")

        IntentUtil.sendBroadcast(applicationContext,
                "cdo_network_error",
                "communication failed",
                bundleOf("error_type" to error.type,
                        "extra_message" to message))

        if (UpgradeUtil.isFirstHandshake(applicationContext)) {
            // The reported flag is set before the event is sent, so the handshake event is sent at
            // most once even if later attempts also fail.
            if (!configs.getClientConfig().isFirstHandshakeFailureReported()) {
                configs.getClientConfig().setFirstHandshakeFailureReported(true)
                IntentUtil.sendEvent(applicationContext,
                        "clid_0_server_handshake_failed_first_try",
                        "no handshake to server on first try")
            }
        }
        if (configs.getSearchConfig().isSearchTrackingEnabled()) {
            CommunicationTracker.getInstance(applicationContext).onSearchFailed("ERROR_NETWORK")
        }

        // notifyAll needs the lock's monitor, so it runs inside synchronized. searchInProgress is
        // cleared before the notify, so woken threads see false.
        synchronized(CalldoradoApplication.searchLock) {
            configs.getSearchConfig().resetSearchState()
            CalldoradoApplication.searchInProgress = false
            CalldoradoEventsManager.getInstance().onLoadingError(error.javaClass.simpleName)
            (CalldoradoApplication.searchLock as Object).notifyAll()
        }
    }

    /**
     * The end timestamp is written first, so it is recorded on the failure paths below as well.
     */
    private suspend fun processResponse(reply: String): Result {

        InvestigationPrefs.setNowTimestamp(applicationContext,
                "INVESTIGATION_KEY_NETWORK_COMM_END")

        // A staging reply is used as plain text. A production reply is Base64-decoded and then
        // decrypted, and a null result means decryption failed.
        val decodedReply =
                if (useStagingTraffic)
                    reply
                else
                    reply.toByteArray(Charsets.UTF_8).let { replyBytes ->
                        EncryptionUtil.decrypt(Base64Util.decode(replyBytes))
                    }

        decodedReply ?: run {
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "processResponse: decoded reply is null, request failure")
            onCommunicationFailed(CommunicationFailedData.NullDecodedReply)
            return Result.failure()
        }

        // Catches Throwable, so any parsing error becomes MalformedJSON and the job ends with
        // failure rather than retry.
        val json = try {
            JSONObject(decodedReply)
        } catch (e: Throwable) {
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "processResponse: json exception = ${e.message}, request failure")
            onCommunicationFailed(CommunicationFailedData.MalformedJSON(e.message ?: ""))
            return Result.failure()
        }

        ALog.i("CalldoradoCommunicationCoroutineWorker", "res=" + json.toString(4))

        val list = try {
            NetworkWorkManagerUtils.parseReplyCommands(applicationContext, json)
        } catch (e: Throwable) {
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "processResponse: parsing reply exception = ${e.message}, request failure")
            onCommunicationFailed(CommunicationFailedData.ReplyParseException(e.message ?: ""))
            return Result.failure()
        }

        // Called only after the reply has parsed into commands, and before they are processed, so
        // it runs even if processing fails afterwards.
        configs.getSearchConfig().onServerReplyReceived()

        InvestigationPrefs.setNowTimestamp(applicationContext,
                "INVESTIGATION_KEY_SERVER_RESULT")

        // On a processing error, the server-specific message and toast come first, and then the
        // generic failure handling runs.
        try {
            NetworkWorkManagerUtils.processReplies(applicationContext, list, searchFromWic)
        } catch (e: Throwable) {
            e.handleRequestError()
            onCommunicationFailed(CommunicationFailedData.Exception(e.message ?: ""))
            ALog.d("CalldoradoCommunicationCoroutineWorker",
                    "processResponse: request failure, message = ${e.message}")
            return Result.failure()
        }
        ALog.d("CalldoradoCommunicationCoroutineWorker", "processResponse: request successful")
        // The success time is updated only when decoding, parsing and processing have all finished
        // without error.
        configs.getClientConfig().setLastSuccessfulCommunicationTime(System.currentTimeMillis())

        return Result.success()
    }
}
