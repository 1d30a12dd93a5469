/*
 * Adds the demographic form screen to a navigation graph under DemographicFormDestination's route,
 * wrapped in LucraTheme, and passes the caller's back handler straight through.
 */
@file:JvmName("DemographicFormDestinationKt")

package com.vellazo.demographic_form.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.demographic_form.presentation.DemographicFormRoute

fun NavGraphBuilder.demographicFormGraph(onBackClick: () -> Unit) {
    composable(DemographicFormDestination.route) {
        LucraTheme {
            DemographicFormRoute(
                onBackClick = onBackClick
            )
        }
    }
}
