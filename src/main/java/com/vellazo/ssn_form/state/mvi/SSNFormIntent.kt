/*
 * Defines two requests: clear all form errors, or submit the SSN and date of birth as plain
 * strings.
 */
package com.vellazo.ssn_form.state.mvi

internal sealed interface SSNFormIntent {
    data object ClearFormErrors: SSNFormIntent

    data class SubmitSSNForm(
        val ssn: String,
        val dob: String,
    ): SSNFormIntent
}
