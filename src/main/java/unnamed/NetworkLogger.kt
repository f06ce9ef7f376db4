/*
 * Writes network entries to daily text files under the app's private files directory and rotates a
 * file once it grows past a size limit. Each entry is rendered by formatEntry as a delimited block
 * of headers and bodies, with extra sections added when a request or response body looks encrypted
 * and can be decrypted. writeEntry appends a block to today's file and then calls rotateFiles,
 * under the instance lock. getLatestLogFile finds the newest live log for reading or sharing.
 */
package unnamed

import android.content.Context
import com.calldorado.util.Base64Util
import com.calldorado.util.EncryptionUtil
import com.calldorado.util.crypt.ResponseDecryptionUtil
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class NetworkLogger(
    private val context: Context,
    private val maxFileBytes: Long = 5_000_000L, // 5 MB per file
    private val maxBackupCount: Int = 3
) {
    /**
     * Instant.toString gives ISO-8601 in UTC, so timestamps do not depend on the device time zone.
     */
    fun formatTimestamp(epochMs: Long): String =
        Instant.ofEpochMilli(epochMs).toString()

    /**
     * BASIC_ISO_DATE yields eight digits for year, month and day using the local date, so the file
     * name changes at local midnight.
     */
    fun currentDateStamp(): String =
        LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)

    /**
     * Created on first access only; later calls reuse the same File without checking it still
     * exists.
     */
    val logDirectory: File by lazy {
        File(context.filesDir, "network-logs").apply { mkdirs() }
    }

    /**
     * Only the first "=" splits a pair, so "a=b=c" maps a to "b=c". Pairs with no "=" are dropped,
     * a repeated key keeps its last value, and a pair that fails to decode is skipped without
     * touching the rest.
     */
    fun parseQueryParams(queryString: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        queryString.split("&").forEach { param ->
            val parts = param.split("=", limit = 2)
            if (parts.size == 2) {
                try {
                    val key = java.net.URLDecoder.decode(parts[0], "UTF-8")
                    val value = java.net.URLDecoder.decode(parts[1], "UTF-8")
                    params[key] = value
                } catch (e: Exception) {
                    // Ignore malformed params
                }
            }
        }
        return params
    }

    fun formatEntry(entry: NetLogEntry): String = buildString {
        appendLine("=== ${formatTimestamp(entry.epochMs)}  [${entry.method.uppercase(Locale.US)}] ${entry.url}")
        appendLine("traceId: ${entry.traceId}  status: ${entry.status ?: "n/a"}  duration: ${entry.durationMs}ms")
        appendLine("-- request headers --")
        entry.requestHeaders.forEach { (k, v) -> appendLine("$k: $v") }
        appendLine("-- request body --")
        val requestBody = entry.requestBody ?: "(none)"
        appendLine(requestBody)
        
        // Try to decrypt request if it contains encrypted data
        if (requestBody.contains("iv=") && requestBody.contains("req=")) {
            try {
                val params = parseQueryParams(requestBody)
                val iv = params["iv"]
                val req = params["req"]
                if (iv != null && req != null) {
                    val ivBytes = Base64Util.decode(iv)
                    val reqBytes = Base64Util.decode(req)
                    val decrypted = EncryptionUtil.decrypt(reqBytes, ivBytes)
                    appendLine("-- decrypted request json --")
                    appendLine(decrypted)
                }
            } catch (e: Exception) {
                appendLine("-- decryption error --")
                appendLine("Failed to decrypt request: ${e.message}")
            }
        }
        
        appendLine("-- response headers --")
        entry.responseHeaders.forEach { (k, v) -> appendLine("$k: $v") }
        appendLine("-- response body --")
        val responseBody = entry.responseBody ?: "(none)"
        appendLine(responseBody)
        
        // Try to decrypt response if it contains encrypted data
        if (responseBody.contains("<body>") && responseBody.contains("</body>")) {
            // A null result means the body could not be decrypted, so only the raw body is kept.
            // This call is not guarded by a try block.
            val decrypted = ResponseDecryptionUtil.decryptResponse(responseBody)
            if (decrypted != null) {
                appendLine("-- decrypted response --")
                appendLine(decrypted)
            }
        }
        
        append("=== end ===")
    }

    fun getLogFile(): File {
        return File(logDirectory, "net-${currentDateStamp()}.log")
    }

    /**
     * Locking keeps an append and its rotation together, so two writers cannot interleave partial
     * blocks or rename a file mid-write.
     */
    @Synchronized
    fun writeEntry(entry: NetLogEntry) {
        val file = getLogFile()
        file.appendText(formatEntry(entry) + "\n\n")
        // Rotation runs after the append, so the entry that crosses the limit ends up in the .1
        // backup.
        rotateFiles(file)
    }

    fun rotateFiles(file: File) {
        // Rotates only when strictly larger than the limit; a file of exactly maxFileBytes stays
        // live.
        if (file.length() <= maxFileBytes) return

        // Rotate: net-YYYYMMDD.log -> net-YYYYMMDD.log.1 -> .2 ...
        for (i in maxBackupCount - 1 downTo 1) {
            // Walking down from the highest index means each rename targets a slot already
            // emptied. With maxBackupCount = 3: .3 is dropped, .2 goes to .3, .1 to .2, and then the
            // live file becomes .1.
            val src = File(file.parentFile, file.name + "." + i)
            val target = File(file.parentFile, file.name + "." + (i + 1))
            if (target.exists()) target.delete()
            if (src.exists()) src.renameTo(target)
        }

        val firstBackup = File(file.parentFile, file.name + ".1")
        if (firstBackup.exists()) firstBackup.delete()
        file.renameTo(firstBackup)
    }

    fun getLatestLogFile(): File? {
        // Backups end in ".1", ".2" and so on, so the ".log" filter leaves only live daily files;
        // null is returned when the directory cannot be listed.
        val files = logDirectory.listFiles()?.filter { it.name.endsWith(".log") }
        return files?.maxByOrNull { it.lastModified() }
    }
}
