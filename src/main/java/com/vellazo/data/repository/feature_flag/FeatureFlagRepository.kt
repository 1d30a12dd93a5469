/*
 * Feature flags that configure the SDK's screens.
 */
package com.vellazo.data.repository.feature_flag

import com.vellazo.DemographicUserProperties

interface FeatureFlagRepository {
    suspend fun fetchDemographicConfig(): DemographicUserProperties
}
