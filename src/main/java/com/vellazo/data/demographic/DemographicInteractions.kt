/*
 * Submits the demographic form to the SDK's server and reports the outcome through a callback.
 * Fields that the form does not ask for are sent as null.
 */
package com.vellazo.data.demographic

interface DemographicInteractions {
    @Suppress("LongParameterList")
    fun submitDemographicForm(
        day: Int,
        month: Int,
        year: Int,
        email: String,
        zip: String?,
        firstName: String?,
        lastName: String?,
        onResult: (SubmitDemographicFormResult) -> Unit,
    )

    sealed interface SubmitDemographicFormResult {
        data object Success : SubmitDemographicFormResult
        data class Failure(val error: DemographicFormError) : SubmitDemographicFormResult
    }

    sealed interface DemographicFormError {
        /** The server refused the form; message says why. */
        data class APIError(val message: String) : DemographicFormError
        data object NotInitialized : DemographicFormError
        data object NotAllowed : DemographicFormError
        data object InvalidDateOfBirth : DemographicFormError
        data object Unknown : DemographicFormError
    }
}
