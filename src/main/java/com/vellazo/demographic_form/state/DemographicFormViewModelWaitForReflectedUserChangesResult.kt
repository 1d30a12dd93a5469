/*
 * Resolves to the first current-user emission that no longer needs demographic data, and writes a
 * breadcrumb for each emission it checks.
 */
package com.vellazo.demographic_form.state

import com.vellazo.common.Async
import kotlinx.coroutines.flow.firstOrNull

// Suspends until the current user no longer requires demographic collection.
internal suspend fun DemographicFormViewModel.waitForReflectedUserChangesResult() = userRepository.getCurrentUserFlow().firstOrNull {
    // A non-success Async or a null user counts as updated. If the flow completes first, the
    // result is null.
    val user = Async.asSuccess(it)?.invoke()
    (user?.requiresDemographicCollection(demographicConfig) != true).also { updated ->
        if (updated) {
            logger.breadcrumb("User demographic data updated successfully.")
        } else {
            logger.breadcrumb("User demographic data not updated yet, still waiting...")
        }
    }
}
