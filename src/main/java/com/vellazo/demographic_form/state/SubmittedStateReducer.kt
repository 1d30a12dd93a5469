/*
 * Builds an Orbit reducer that replaces only the screen content of the current top-level state
 * with an enter-information state fixed at construction, copying every other field unchanged.
 */
package com.vellazo.demographic_form.state

import com.vellazo.demographic_form.state.mvi.EnterInformationScreenState.EnterInformation
import com.vellazo.demographic_form.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.IntentContext

internal class SubmittedStateReducer(
    private val newState: EnterInformation,
) : (IntentContext<TopLevelState>) -> TopLevelState {
    override operator fun invoke(context: IntentContext<TopLevelState>): TopLevelState =
        context.state.copy(screenContentState = newState)
}
