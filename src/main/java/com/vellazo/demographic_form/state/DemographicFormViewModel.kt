/*
 * Runs a demographic information form on Orbit MVI. When the container is created, it loads a
 * demographic config from the feature flag repository and the current user, then shows the entry
 * screen with fields filled from the user's private info. UI events come in through onIntent,
 * which either records analytics and submits, submits directly, or replaces the screen content
 * state. A submission writes the entered values through the user repository, then waits up to five
 * seconds for the user flow to emit again before posting a navigate-back side effect. On failure
 * it logs the error and restores the entry screen.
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
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first

import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.annotation.OrbitExperimental
import org.orbitmvi.orbit.viewmodel.container

internal class DemographicFormViewModel(
    private val userRepository: UserRepository,
    private val featureFlagRepository: FeatureFlagRepository,
    private val logger: LucraLogger,
    private val demographicInteractions: DemographicInteractions
) : ViewModel(),
    ContainerHost<TopLevelState, SideEffect> {

    /**
     * Holds the most recently fetched config and starts with default properties. The catch branch
     * reads it, so if the fetch itself throws, the form is built from whatever value is still
     * stored here.
     */
    private var demographicConfig = DemographicUserProperties()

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
                        firstName = user?.privateInfo?.firstName?.takeIf { it.isNotBlank() },
                        lastName = user?.privateInfo?.lastName?.takeIf { it.isNotBlank() },
                        email = user?.privateInfo?.email?.takeIf { it.isNotBlank() },
                        zipCode = user?.privateInfo?.zip?.takeIf { it.isNotBlank() }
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
        // For SubmitUserInformation, the cast means the current screen content must already be
        // EnterInformation. That captured state is handed on so a failed submit can restore it.
        when (intent) {
            is Intent.SubmitForm -> handleSubmitForm(
                firstName = intent.firstName,
                lastName = intent.lastName,
                email = intent.email,
                zipCode = intent.zipCode,
                birthdayString = intent.birthdayString
            )

            is Intent.SubmitUserInformation -> submitUserInformation(
                firstName = intent.firstName,
                lastName = intent.lastName,
                email = intent.email,
                zipCode = intent.zipCode,
                birthdayString = intent.birthdayString,
                screenContentState = state.screenContentState as EnterInformationScreenState.EnterInformation
            )

            is Intent.UpdateScreenContentState -> reduce {
                // Replaces only the screen content and keeps formMessage and the other state
                // fields.
                state.copy(screenContentState = intent.newState)
            }
        }
    }

    // region Form submission
    /** Tracks the submit press, then submits the entered information. */
    @OptIn(OrbitExperimental::class)
    private fun handleSubmitForm(
        firstName: String,
        lastName: String,
        email: String,
        zipCode: String,
        birthdayString: String
    ) = intent {
        // The submit press is tracked before the state check, so it is recorded even when no
        // submission follows.
        logger.trackFromParts(DemographicFormAnalytics.submitPressed)
        runOn<TopLevelState> {
            val screenContentState = state.screenContentState
            // Submission happens only from the entry screen. In any other screen state, the press
            // is tracked and then ignored.
            if (screenContentState is EnterInformationScreenState.EnterInformation) {
                submitUserInformation(
                    firstName = firstName,
                    lastName = lastName,
                    email = email,
                    zipCode = zipCode,
                    birthdayString = birthdayString,
                    screenContentState = screenContentState
                )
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

    private fun waitForReflectedUserChangesThenExit() = intent {
        logger.breadcrumb("Waiting for user demographic data to be updated...")
        // drop(1) skips the flow's first emission, so first() waits for a later one. If none
        // arrives within 5000 ms, the result is null and the code moves on anyway.
        val waitForReflectedUserChanges = withTimeoutOrNull(timeMillis = 5_000) {
            userRepository.getCurrentUserFlow().drop(1).first()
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
