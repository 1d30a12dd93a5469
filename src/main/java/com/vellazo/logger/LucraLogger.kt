/*
 * The SDK's logger: analytics events, breadcrumbs and non-fatal exceptions, each written through
 * Timber.
 */
package com.vellazo.logger

import com.vellazo.logger.model.AnalyticParts
import timber.log.Timber

class LucraLogger {
    fun trackFromParts(parts: AnalyticParts) {
        Timber.i("Analytic: %s", parts)
    }

    fun breadcrumb(message: String) {
        Timber.d(message)
    }

    fun logNonFatalException(throwable: Throwable) {
        Timber.e(throwable)
    }
}
