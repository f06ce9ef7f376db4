// Stand-in for the Calldorado SDK's HTTP client factory: a plain OkHttp client whose connect, read
// and write timeouts are the server config's HTTP client setting (seconds).
package com.calldorado.util.workmanagers

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object OkHttpClientFactory {

    fun create(context: Context, timeoutSeconds: Int): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .build()
}
