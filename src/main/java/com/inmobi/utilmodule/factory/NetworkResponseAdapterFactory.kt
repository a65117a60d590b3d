/*
 * Lets a Retrofit suspend call return NetworkResponse instead of throwing. get() accepts only a
 * return type of Call<NetworkResponse<Body, Err>>. It tells Retrofit to parse answers as Body,
 * finds a converter for Err, and wraps each call in NetworkResponseCall. That call forwards
 * enqueue to the real call and reports every outcome through onResponse as Success, Error or
 * Failure. Only enqueue is served; execute throws.
 */
package com.inmobi.utilmodule.factory

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Serves suspend calls that return NetworkResponse, so that a server's or the network's failure
 * comes back as a case instead of an exception.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // A suspend function's return type reaches Retrofit wrapped in Call.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) {
            // Returning null lets Retrofit ask the next registered adapter factory, so other
            // return types are left alone.
            return null
        }
        // For example, a function returning NetworkResponse<FolderApps, ApiError> gives that whole
        // type here.
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java ||
            responseType !is ParameterizedType
        ) {
            return null
        }
        // In that example, bodyType is FolderApps and errorType is ApiError.
        val bodyType = getParameterUpperBound(0, responseType)
        val errorType = getParameterUpperBound(1, responseType)
        // The converter is looked up once per service method, when Retrofit creates the adapter,
        // not on each call.
        val errorConverter =
            retrofit.nextResponseBodyConverter<Any>(null, errorType, annotations)
        return object : CallAdapter<Any, Call<NetworkResponse<Any, Any>>> {
            // Retrofit parses successful bodies as bodyType, and a body that fails to parse
            // arrives at onFailure.
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Call<NetworkResponse<Any, Any>> =
                NetworkResponseCall(call, errorConverter)
        }
    }
}

private class NetworkResponseCall<T : Any, E : Any>(
    private val delegate: Call<T>,
    private val errorConverter: Converter<okhttp3.ResponseBody, E>
) : Call<NetworkResponse<T, E>> {

    override fun enqueue(callback: Callback<NetworkResponse<T, E>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // The status is checked before the body. For example, a 500 with
                // {"message":"down"} gives Error(500, ApiError("down")). An error body that can't
                // be converted gives a null body, not an exception.
                val result = when {
                    !response.isSuccessful -> NetworkResponse.Error(
                        response.code(),
                        runCatching { response.errorBody()?.let(errorConverter::convert) }.getOrNull()
                    )
                    // A 2xx answer with no body, such as a 204, falls through to Failure.
                    body != null -> NetworkResponse.Success(body)
                    else -> NetworkResponse.Failure(IllegalStateException("Empty body"))
                }
                // The result is always wrapped as a successful Response, so the suspend caller
                // receives it rather than an exception.
                callback.onResponse(this@NetworkResponseCall, Response.success(result))
            }

            // I/O errors and unparsable success bodies end here, for example a 200 whose body is
            // "not json".
            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onResponse(
                    this@NetworkResponseCall,
                    Response.success(NetworkResponse.Failure(t))
                )
            }
        })
    }

    override fun execute(): Response<NetworkResponse<T, E>> =
        throw UnsupportedOperationException("NetworkResponseCall supports only enqueue")

    /**
     * The copy wraps a fresh clone of the delegate with the same converter, so it maps outcomes
     * the same way.
     */
    override fun clone(): Call<NetworkResponse<T, E>> =
        NetworkResponseCall(delegate.clone(), errorConverter)

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
