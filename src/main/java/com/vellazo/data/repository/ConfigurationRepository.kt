/*
 * The SDK's configuration, as last received; null until one has arrived.
 */
package com.vellazo.data.repository

import kotlinx.coroutines.flow.Flow

interface ConfigurationRepository {
    val latestConfiguration: Flow<SdkConfiguration?>
}

/** minAge is the minimum age in years, sent as text. */
data class SdkConfiguration(val minAge: String)
