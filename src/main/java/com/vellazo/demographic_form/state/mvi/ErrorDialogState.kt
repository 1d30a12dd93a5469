/*
 * An error dialog is either hidden or shown with a message and a title that defaults to "Error".
 */
package com.vellazo.demographic_form.state.mvi

sealed interface ErrorDialogState {
    data class Shown(
        val title: String = "Error",
        val message: String
    ) : ErrorDialogState

    data object Hidden : ErrorDialogState
}
