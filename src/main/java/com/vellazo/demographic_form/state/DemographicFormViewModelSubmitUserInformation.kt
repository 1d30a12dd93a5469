/*
 * Checks the typed birthday, submits the form data within a ten-second limit, and maps the outcome
 * onto the Orbit state held in syntax. A birthday that cannot be parsed stops the flow early with
 * an inline message, and nothing is submitted. On success, control passes to
 * waitForReflectedUserChangesThenExit. On failure, an error dialog is shown: API errors show the
 * API's own message, and every other error kind shows a fixed retry message. Each reduce copies
 * the screenContentState passed in, not the one in state, so the screen takes that snapshot with
 * updatingUserInfo set to false.
 */
package com.vellazo.demographic_form.state

import com.vellazo.common.validator.getCalendarFromDobString
import com.vellazo.data.demographic.DemographicInteractions.DemographicFormError
import com.vellazo.data.demographic.DemographicInteractions.SubmitDemographicFormResult
import com.vellazo.demographic_form.state.mvi.EnterInformationScreenState
import com.vellazo.demographic_form.state.mvi.ErrorDialogState
import com.vellazo.demographic_form.state.mvi.SideEffect
import com.vellazo.demographic_form.state.mvi.TopLevelState
import kotlinx.coroutines.withTimeoutOrNull
import org.orbitmvi.orbit.syntax.Syntax

@Suppress("LongParameterList")
internal suspend fun DemographicFormViewModel.submitUserInformation(
    syntax: Syntax<TopLevelState, SideEffect>,
    birthdayString: String,
    screenContentState: EnterInformationScreenState.EnterInformation,
    email: String,
    zipCode: String,
    firstName: String,
    lastName: String,
) {
    // A null result means getCalendarFromDobString could not turn the string into a date.
    val dateOfBirth = getCalendarFromDobString(birthdayString)

    if (dateOfBirth == null) {
        syntax.reduce {
            state.copy(
                screenContentState = screenContentState.copy(
                    dateOfBirthError = "Enter valid date of birth.",
                    updatingUserInfo = false,
                ),
            )
        }
        // Returning here keeps an invalid birthday from ever reaching submitDemographicForm.
        return
    }

    // A submission that does not finish in time is treated as an unknown failure.
    val submitResult = withTimeoutOrNull(10_000L) {
        submitDemographicForm(
            dateOfBirth = dateOfBirth,
            email = email,
            screenContentState = screenContentState,
            zipCode = zipCode,
            firstName = firstName,
            lastName = lastName,
        )
    } ?: SubmitDemographicFormResult.Failure(DemographicFormError.Unknown)

    when (submitResult) {
        is SubmitDemographicFormResult.Success -> {
            waitForReflectedUserChangesThenExit()
        }

        is SubmitDemographicFormResult.Failure -> {
            // APIError is the only case whose message reaches the user; all other kinds share one
            // generic dialog text.
            when (val error = submitResult.error) {
                is DemographicFormError.APIError -> {
                    syntax.reduce {
                        state.copy(
                            errorDialogState = ErrorDialogState.Shown(message = error.message),
                            screenContentState = screenContentState.copy(
                                updatingUserInfo = false,
                            ),
                        )
                    }
                }

                is DemographicFormError.NotInitialized,
                is DemographicFormError.NotAllowed,
                is DemographicFormError.InvalidDateOfBirth,
                is DemographicFormError.Unknown,
                -> {
                    // Only the generic failures are logged, with the error's string form in the
                    // breadcrumb, while the user sees a fixed message.
                    logger.breadcrumb("submitDemographicForm failed with error: $error")
                    syntax.reduce {
                        state.copy(
                            errorDialogState = ErrorDialogState.Shown(
                                message = "Failed to update user information. Try again.",
                            ),
                            screenContentState = screenContentState.copy(
                                updatingUserInfo = false,
                            ),
                        )
                    }
                }
            }
        }
    }
}
