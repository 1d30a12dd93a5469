/*
 * Registers the SSN form screen in a navigation graph. The composable at SSNFormDestination.route
 * renders SSNFormRoute and passes the back and support callbacks, the shared snackbar host and the
 * SDK coroutine scope through unchanged.
 */
package com.vellazo.ssn_form.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.vellazo.ssn_form.presentation.SSNFormRoute
import kotlinx.coroutines.CoroutineScope

internal fun NavGraphBuilder.ssnFormGraph(
    onBackClick: () -> Unit,
    onNavigateToCustomerSupport: () -> Unit,
    snackbarHostState: SnackbarHostState,
    sdkScope: CoroutineScope,
) {
    composable(
        route = SSNFormDestination.route,
    ) {
        SSNFormRoute(
            onBackClick = onBackClick,
            onNavigateToCustomerSupport = onNavigateToCustomerSupport,
            snackbarHostState = snackbarHostState,
            sdkScope = sdkScope,
        )
    }
}
