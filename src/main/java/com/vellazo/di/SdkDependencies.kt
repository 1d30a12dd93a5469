/*
 * Holds the repositories, interactions and logger that the SDK's screens are built from, and
 * provides them to composition through LocalSdkDependencies.
 */
package com.vellazo.di

import androidx.compose.runtime.staticCompositionLocalOf
import com.vellazo.data.demographic.DemographicInteractions
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.logger.LucraLogger

class SdkDependencies(
    val userRepository: UserRepository,
    val configurationRepository: ConfigurationRepository,
    val featureFlagRepository: FeatureFlagRepository,
    val lucraLogger: LucraLogger,
    val demographicInteractions: DemographicInteractions,
)

val LocalSdkDependencies = staticCompositionLocalOf<SdkDependencies> {
    error("No SdkDependencies provided")
}
