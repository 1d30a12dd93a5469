/*
 * Lists the two kinds of invalid input that SSNFormState collects in formErrors and maps to
 * messages.
 */
package com.vellazo.ssn_form.state.mvi

internal enum class SSNFormErrorType {
    INVALID_SSN,
    INVALID_DOB,
}
