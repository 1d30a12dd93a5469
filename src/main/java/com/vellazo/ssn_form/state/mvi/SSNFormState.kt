/*
 * Holds immutable form state where every field has a default, so SSNFormState() is a complete
 * starting state; hasError and getErrorMessage both work from formErrors and
 * minimumAgeRequirement.
 */
package com.vellazo.ssn_form.state.mvi

internal data class SSNFormState(
    val navbarTitle: String = "SSN VERIFICATION",
    val ssnFormTitle: String = "One Last Step",
    val ssnFormSubtitle: String =
        "Before you can withdraw funds, we'll need your Social Security Number to meet federal tax requirements." +
            "\n\n" +
            "Please enter your Social Security Number and date of birth below.",
    val minimumAgeRequirement: Int = 18,

    val formErrors: Set<SSNFormErrorType> = emptySet(),
    val submitting: Boolean = false,
) {
    /**
     * formErrors is a Set, so a repeated error counts once, and an empty set makes this false for
     * every type.
     */
    fun hasError(errorType: SSNFormErrorType): Boolean =
        errorType in formErrors

    fun getErrorMessage(forError: SSNFormErrorType): String =
        when (forError) {
            SSNFormErrorType.INVALID_SSN -> "Please enter a valid SSN"
            // The age is filled in from minimumAgeRequirement, so with the default of 18 the
            // message reads "You must be 18 or older".
            SSNFormErrorType.INVALID_DOB -> "Please enter a valid date of birth. You must be $minimumAgeRequirement or older to continue."
        }
}
