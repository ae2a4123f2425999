package com.asha.provider.network

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetroWeb {

    /**
     * The server's base URL: the "asha.endpoint" setting (a system property) when given, else
     * Urls.ENDPOINT. Setting it rebuilds the client.
     */
    var endpoint: String = System.getProperty("asha.endpoint") ?: Urls.ENDPOINT
        set(value) {
            field = value
            retrofit = null
        }

    /** Where the server keeps uploaded files; client images come relative to it. */
    val storageUrl: String
        get() = endpoint.removeSuffix("api/") + "storage/app/"

    private var retrofit: Retrofit? = null

    fun getClient(): Retrofit = retrofit ?: Retrofit.Builder()
        .baseUrl(endpoint)
        .client(OkHttpClient())
        // Plain text for String form parts, such as the sign-up password; JSON for the rest.
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        // Retrofit itself picks the main thread only on a Dalvik VM; the screens touch views in the callbacks.
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .also { retrofit = it }
}
