/*
 * The state of a value that is fetched asynchronously: not yet asked for, loading, a success that
 * holds the value, or a failure that holds the error.
 */
package com.vellazo.common

sealed class Async<out T> {
    companion object {
        /** The Success, or null for any other state. */
        fun <T> asSuccess(async: Async<T>): Success<T>? = async as? Success<T>

        val Async<*>.isSuccessful: Boolean
            get() = this is Success
    }
}

data object Uninitialized : Async<Nothing>()

data object Loading : Async<Nothing>()

data class Success<out T>(private val value: T) : Async<T>() {
    operator fun invoke(): T = value
}

data class Fail(val error: Throwable) : Async<Nothing>()
