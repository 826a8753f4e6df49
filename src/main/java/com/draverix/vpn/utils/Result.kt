/*
 * Holds a value or a failure; isSuccess needs a non-null success with neither error nor exception
 * set.
 */
package com.draverix.vpn.utils

data class Result<T>(val success: T? = null, val error: Throwable? = null,
                     val exception: Exception? = null) {

    fun isSuccess() = success != null && !isException() && !isError()

    fun isException() = exception != null

    fun isError() = error != null
}
