/*
 * Submits a validated form through the demographic interactions and suspends until its callback
 * delivers the result. Fields that the screen hides are sent as null.
 */
package com.vellazo.demographic_form.state

import com.vellazo.data.demographic.DemographicInteractions
import com.vellazo.demographic_form.state.mvi.EnterInformationScreenState
import java.util.Calendar
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

private class SubmitUserInformationResult(
    private val viewModel: DemographicFormViewModel,
    private val dateOfBirth: Calendar,
    private val email: String,
    private val screenContentState: EnterInformationScreenState.EnterInformation,
    private val zipCode: String,
    private val firstName: String,
    private val lastName: String,
) {

    suspend fun run(): DemographicInteractions.SubmitDemographicFormResult =
        suspendCancellableCoroutine { continuation ->
            viewModel.demographicInteractions.submitDemographicForm(
                dateOfBirth.get(Calendar.DAY_OF_MONTH),
                dateOfBirth.get(Calendar.MONTH) + 1,
                dateOfBirth.get(Calendar.YEAR),
                email,
                if (screenContentState.showZip) zipCode else null,
                if (screenContentState.showFirstAndLastName) firstName else null,
                if (screenContentState.showFirstAndLastName) lastName else null,
            ) { result ->
                if (continuation.isActive)
                    // Resuming only while active drops a callback that arrives after cancellation
                    // or after an earlier resume.
                    continuation.resume(result)
            }
        }

}

/** Submits the checked form through the view model's demographic interactions. */
@Suppress("LongParameterList")
internal suspend fun DemographicFormViewModel.submitDemographicForm(
    dateOfBirth: Calendar,
    email: String,
    screenContentState: EnterInformationScreenState.EnterInformation,
    zipCode: String,
    firstName: String,
    lastName: String,
): DemographicInteractions.SubmitDemographicFormResult = SubmitUserInformationResult(
    this, dateOfBirth, email, screenContentState, zipCode, firstName, lastName
).run()
