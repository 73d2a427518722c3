package it.dorriza.euleriaapp.utils

import okhttp3.Headers

/**
 * State of a backend call as the fragments observe it: the answer (with the answer's headers) on
 * success, a message on failure, and a loading state while the call runs.
 */
sealed class Resource<T>(
    val data: T? = null,
    val message: String? = null,
    val headers: Headers? = null
) {
    class Success<T>(data: T?, headers: Headers? = null) : Resource<T>(data, headers = headers)
    class Error<T>(message: String?, data: T? = null) : Resource<T>(data, message)
    class Loading<T>(data: T? = null) : Resource<T>(data)
}
