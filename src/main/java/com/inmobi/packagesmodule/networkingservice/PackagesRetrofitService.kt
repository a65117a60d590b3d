/*
 * Builds the shared Retrofit client for the packages endpoint. The caller must assign baseUrl
 * before the first use of APP_PACKAGES_API, because the lazy API reads it once, when it is first
 * created.
 */
package com.inmobi.packagesmodule.networkingservice

import com.inmobi.buildenvsdk.BuildEnv
import com.inmobi.utilmodule.factory.NetworkResponseAdapterFactory

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object PackagesRetrofitService {

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, so any client
     * built first fails.
     */
    lateinit var baseUrl: String

    private val okHttpClient: OkHttpClient by lazy {
        val loggingInterceptor: HttpLoggingInterceptor by lazy {
            HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
        }

        // Production releases get a bare client. Every other build logs full request and response
        // bodies.
        if (BuildEnv.isProductionRelease()) {
            OkHttpClient.Builder().build()
        } else {
            OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build()
        }
    }

    fun retrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .client(okHttpClient)
    }

    /**
     * Built once on first access, so changing baseUrl afterwards has no effect on this instance.
     */
    val APP_PACKAGES_API by lazy {
        val retrofit: Retrofit = retrofitBuilder().build()
        retrofit.create(AppPackagesAPI::class.java)
    }
}
