/*
 * Connects the SSN form view model to Compose. The route collects the view model's state and
 * passes it to the themed EnterSSNContent. User actions go back through onIntent or postSideEffect
 * and come back as side effects, which this route turns into navigation, a success snackbar or an
 * error dialog.
 */
package com.vellazo.ssn_form.presentation

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.ssn_form.presentation.components.SubmissionErrorDialog
import com.vellazo.ssn_form.state.SSNFormViewModel
import com.vellazo.ssn_form.state.mvi.SSNFormIntent
import com.vellazo.ssn_form.state.mvi.SSNFormSideEffect
import com.vellazo.ssn_form.state.mvi.SSNFormState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect

@Composable
internal fun SSNFormRoute(
    onBackClick: () -> Unit,
    onNavigateToCustomerSupport: () -> Unit,
    snackbarHostState: SnackbarHostState,
    sdkScope: CoroutineScope,
    viewModel: SSNFormViewModel = viewModel(factory = SSNFormViewModel.Factory(LocalSdkDependencies.current))
) {
    val uiState by viewModel.collectAsState()

    var showSubmissionErrorDialog by remember { mutableStateOf(false) }
    // The handler is remembered with every value it captures as a key, so it is rebuilt only when
    // the scope or one of the callbacks changes.
    val sideEffectHandler = remember<suspend (SSNFormSideEffect) -> Unit>(sdkScope, onBackClick, onNavigateToCustomerSupport, snackbarHostState) {
        { effect: SSNFormSideEffect ->
            when (effect) {
                SSNFormSideEffect.OnBackClick -> onBackClick()
                SSNFormSideEffect.OnNavigateToCustomerSupport -> onNavigateToCustomerSupport()
                SSNFormSideEffect.FormSubmissionFailed -> {
                    // The flag lives in remembered composition state rather than in the view
                    // model, so it resets to false if the route leaves composition.
                    showSubmissionErrorDialog = true
                }
                SSNFormSideEffect.FormSubmissionSucceeded -> {
                    // showSnackbar suspends until the snackbar is dismissed, so launching it in
                    // sdkScope lets onBackClick run at once instead of waiting.
                    sdkScope.launch {
                        snackbarHostState.showSnackbar("SSN verification successful")
                    }
                    onBackClick()
                }
            }
        }
    }
    viewModel.collectSideEffect(sideEffect = sideEffectHandler)

    if (showSubmissionErrorDialog) {
        val onDismiss = remember { { showSubmissionErrorDialog = false } }

        val onNavigate = remember(viewModel) {
            {
                // The dialog closes first, and navigation then goes through the view model so it
                // reaches the same handler branch as any other OnNavigateToCustomerSupport effect.
                showSubmissionErrorDialog = false
                viewModel.postSideEffect(SSNFormSideEffect.OnNavigateToCustomerSupport)
            }
        }

        SubmissionErrorDialog(
            onDismiss = onDismiss,
            onContactSupportClicked = onNavigate,
        )
    }

    // The references are remembered per view model, so SSNFormScreen gets the same function
    // instances on every recomposition.
    val onIntent = remember(viewModel) { viewModel::onIntent }
    val postSideEffect = remember(viewModel) { viewModel::postSideEffect }

    SSNFormScreen(
        onIntent = onIntent,
        postSideEffect = postSideEffect,
        uiState = uiState,
    )
}

@Composable
private fun SSNFormScreen(
    onIntent: (SSNFormIntent) -> Unit,
    postSideEffect: (SSNFormSideEffect) -> Unit,
    uiState: SSNFormState,
) {
    LucraTheme {
        EnterSSNContent(
            onIntent = onIntent,
            postSideEffect = postSideEffect,
            uiState = uiState,
        )
    }
}
