package com.inmobi.utilmodule.factory

/**
 * The error body of a server's HTTP error answer.
 */
data class ApiError(
    val message: String?
)
