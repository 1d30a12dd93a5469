/*
 * Defines four one-off events with no payload, each a singleton object, so a consumer only needs
 * to match on the type.
 */
package com.vellazo.ssn_form.state.mvi

internal sealed interface SSNFormSideEffect {
    data object OnBackClick: SSNFormSideEffect

    data object OnNavigateToCustomerSupport: SSNFormSideEffect

    data object FormSubmissionSucceeded: SSNFormSideEffect

    data object FormSubmissionFailed: SSNFormSideEffect
}
