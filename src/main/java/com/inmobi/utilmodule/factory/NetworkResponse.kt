package com.inmobi.utilmodule.factory

/**
 * The outcome of a Retrofit call served by NetworkResponseAdapterFactory.
 */
sealed class NetworkResponse<out T : Any, out E : Any> {
    data class Success<T : Any>(val body: T) : NetworkResponse<T, Nothing>()

    /**
     * An HTTP error answer. The error body is null when it can't be converted to E.
     */
    data class Error<E : Any>(val code: Int, val body: E?) : NetworkResponse<Nothing, E>()

    /**
     * No usable answer: an I/O failure, or a body that can't be read.
     */
    data class Failure(val error: Throwable) : NetworkResponse<Nothing, Nothing>()
}
