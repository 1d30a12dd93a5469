/*
 * Reads the demographic user properties from the view model's feature flag repository, suspending
 * until they are returned.
 */
package com.vellazo.demographic_form.state

import com.vellazo.DemographicUserProperties

internal class DemographicUserPropertiesFetcher(
    private val viewModel: DemographicFormViewModel,
) {
    suspend operator fun invoke(): DemographicUserProperties =
        viewModel.featureFlagRepository.fetchDemographicConfig()
}
