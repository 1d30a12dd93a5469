/*
 * Routes each screen intent to its effect: back posts a navigation side effect, submit goes to the
 * view model's validation, clearing hides the error dialog by reduction, and analytics go to the
 * logger.
 */
package com.vellazo.demographic_form.state

import com.vellazo.demographic_form.state.mvi.ErrorDialogState
import com.vellazo.demographic_form.state.mvi.Intent
import com.vellazo.demographic_form.state.mvi.SideEffect
import com.vellazo.demographic_form.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.Syntax

internal class IntentHandler(
    private val intent: Intent,
    private val viewModel: DemographicFormViewModel,
) {

    /**
     * As an expression, the when must cover every Intent; .let {} discards branch results so
     * handle returns Unit.
     */
    suspend fun handle(syntax: Syntax<TopLevelState, SideEffect>) = when (intent) {
        Intent.BackPressed -> syntax.postSideEffect(SideEffect.NavigateBack)
        is Intent.SubmitForm -> with (intent) {
            viewModel.handleSubmitForm(
                firstName, lastName,
                email, zipCode, birthdayString
            )
        }
        Intent.ClearErrorDialog -> syntax.reduce { state.clearErrorDialog() }
        is Intent.TrackAnalytic -> viewModel.logger.trackFromParts(this.intent.fromParts)
    }.let {}

    /**
     * Only errorDialogState changes; every other field carries over through copy.
     */
    private fun TopLevelState.clearErrorDialog() = copy(errorDialogState = ErrorDialogState.Hidden)

}
