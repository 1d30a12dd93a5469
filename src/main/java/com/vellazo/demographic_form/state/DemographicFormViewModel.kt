/*
 * Runs a demographic information form on Orbit MVI. When the container is created, it loads a
 * demographic config from the feature flag repository and the current user, then shows the entry
 * screen with fields filled from the user's private info. UI events come in through onIntent,
 * which hands each to IntentHandler: back, submit, clearing the error dialog, or analytics. A
 * submission checks the fields, sends them through the demographic interactions, then waits up to
 * five seconds for the user to no longer need demographic data before posting a navigate-back side
 * effect. On failure it shows an error dialog.
 */
package com.vellazo.demographic_form.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.DemographicUserProperties
import com.vellazo.common.Async
import com.vellazo.common.Success
import com.vellazo.data.demographic.DemographicInteractions
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.demographic_form.analytic.DemographicFormAnalytics
import com.vellazo.demographic_form.state.mvi.EnterInformationScreenState
import com.vellazo.demographic_form.state.mvi.Intent
import com.vellazo.demographic_form.state.mvi.SideEffect
import com.vellazo.demographic_form.state.mvi.TopLevelState
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.annotation.OrbitExperimental
import org.orbitmvi.orbit.viewmodel.container

internal class DemographicFormViewModel(
    internal val userRepository: UserRepository,
    internal val featureFlagRepository: FeatureFlagRepository,
    internal val logger: LucraLogger,
    internal val demographicInteractions: DemographicInteractions
) : ViewModel(),
    ContainerHost<TopLevelState, SideEffect> {

    /**
     * Holds the most recently fetched config and starts with default properties. The catch branch
     * reads it, so if the fetch itself throws, the form is built from whatever value is still
     * stored here.
     */
    internal var demographicConfig = DemographicUserProperties()

    /**
     * The lambda passed to container is its creation step, so config and user loading is started
     * from here and not from the UI.
     */
    override val container: Container<TopLevelState, SideEffect> = container(TopLevelState()) {
        fetchConfigAndCurrentUser()
    }

    private fun fetchConfigAndCurrentUser() = intent {
        try {
            // The config fetch runs on the IO dispatcher, and its result is stored before the user
            // lookup so that later failures still have it.
            demographicConfig = withContext(Dispatchers.IO) {
                featureFlagRepository.fetchDemographicConfig()
            }

            // The lookup suspends until the user flow emits a Success value.
            // Async.asSuccess(...)?.invoke() then extracts the user, which may be null, so every
            // prefill below uses safe calls.
            val user = Async.asSuccess(
                userRepository.getCurrentUserFlow().first { it is Success }
            )?.invoke()

            // Blank values from the user's private info are treated as missing
            reduce {
                state.copy(
                    formMessage = demographicConfig.formMessage,
                    screenContentState = EnterInformationScreenState.EnterInformation(
                        demographicConfig.firstAndLastName,
                        demographicConfig.zip,
                        preFilledFirstName = user?.privateInfo?.firstName?.takeIf { it.isNotBlank() },
                        preFilledLastName = user?.privateInfo?.lastName?.takeIf { it.isNotBlank() },
                        preFilledEmail = user?.privateInfo?.email?.takeIf { it.isNotBlank() },
                        preFilledZip = user?.privateInfo?.zip?.takeIf { it.isNotBlank() }
                    )
                )
            }
        } catch (e: Exception) {
            // Any failure in loading falls back to the config-only form with no prefilled fields,
            // so the screen still leaves its initial state.
            logger.logNonFatalException(e)
            reduce {
                state.copy(
                    formMessage = demographicConfig.formMessage,
                    screenContentState = EnterInformationScreenState.EnterInformation(
                        demographicConfig.firstAndLastName,
                        demographicConfig.zip
                    )
                )
            }
        }
    }

    internal fun onIntent(intent: Intent) = intent {
        // IntentHandler routes each Intent to its effect.
        IntentHandler(intent, this@DemographicFormViewModel).handle(this)
    }

    // region Form submission
    /** Tracks the submit press, then checks the entered information and submits it. */
    @OptIn(OrbitExperimental::class)
    internal fun handleSubmitForm(
        firstName: String,
        lastName: String,
        email: String,
        zipCode: String,
        birthdayString: String
    ) = intent {
        // The submit press is tracked before the state check, so it is recorded even when no
        // submission follows.
        logger.trackFromParts(DemographicFormAnalytics.SubmitPressed)
        runOn<TopLevelState> {
            val screenContentState = state.screenContentState
            // Submission happens only from the entry screen. In any other screen state, the press
            // is tracked and then ignored.
            if (screenContentState is EnterInformationScreenState.EnterInformation) {
                SubmitFormUpdate(
                    syntax = this@intent,
                    email = email,
                    zipCode = zipCode,
                    firstName = firstName,
                    lastName = lastName,
                    birthdayString = birthdayString,
                    viewModel = this@DemographicFormViewModel
                ).run(state)
            }
        }
    }
    // endregion

    // region User data change
    private fun submitUserInformation(
        firstName: String,
        lastName: String,
        email: String,
        zipCode: String,
        birthdayString: String,
        screenContentState: EnterInformationScreenState.EnterInformation
    ) = intent {
        try {
            userRepository.updateDemographicInformation(
                firstName = firstName,
                lastName = lastName,
                email = email,
                zip = zipCode,
                birthday = birthdayString
            )
            // This is reached only if the update call returns without throwing. The exit waits in
            // a separate intent.
            waitForReflectedUserChangesThenExit()
        } catch (e: Exception) {
            logger.logNonFatalException(e)
            // Puts back the entry state captured when the submission was dispatched. This replaces
            // any screen content set in the meantime, so the user sees the form again.
            reduce { state.copy(screenContentState = screenContentState) }
        }
    }

    internal fun waitForReflectedUserChangesThenExit() = intent {
        logger.breadcrumb("Waiting for user demographic data to be updated...")
        // Waits for a user that no longer needs demographic data. If none arrives within 5000 ms,
        // the result is null and the code moves on anyway.
        val waitForReflectedUserChanges = withTimeoutOrNull(timeMillis = 5_000) {
            waitForReflectedUserChangesResult()
        }
        logger.breadcrumb("Now proceeding. Demographic data updated before moving on? ${waitForReflectedUserChanges != null}")
        // Navigation back is posted whether or not the updated user was seen before the timeout.
        postSideEffect(SideEffect.NavigateBack)
    }
    // endregion

    companion object {
        /**
         * Builds the view model from the repositories and logger supplied by SdkDependencies.
         */
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                DemographicFormViewModel(
                    deps.userRepository,
                    deps.featureFlagRepository,
                    deps.lucraLogger,
                    deps.demographicInteractions
                )
            }
        }
    }
}
