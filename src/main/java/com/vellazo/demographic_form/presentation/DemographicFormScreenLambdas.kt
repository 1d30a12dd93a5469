/*
 * Keeps two composable lambdas as shared values: a non-cancelable loading dialog run in an
 * animated visibility scope, and DemographicFormScreen drawn with a default TopLevelState.
 */
package com.vellazo.demographic_form.presentation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.vellazo.core.designsystem.component.dialog.LoadingDialog
import com.vellazo.demographic_form.state.mvi.Intent
import com.vellazo.demographic_form.state.mvi.TopLevelState

/**
 * Shared composable lambdas of the demographic form screen.
 */
object DemographicFormScreenLambdas {
  internal val updatingInformationDialog: @Composable AnimatedVisibilityScope.() -> Unit = {
    LoadingDialog(
        cancelable = false,
        message = "Updating Information"
    )
  }
  internal val defaultDemographicFormScreen: @Composable () -> Unit = {
    DemographicFormScreen(
        topLevelState = TopLevelState(),
        onIntent = remember {
          { it: Intent ->
          }
        }
    )
  }
}
