/*
 * Wraps a state reducer in a guard that passes any state not showing the enter-information screen
 * through untouched.
 */
package com.vellazo.demographic_form.state

import com.vellazo.demographic_form.state.mvi.EnterInformationScreenState.EnterInformation
import com.vellazo.demographic_form.state.mvi.TopLevelState

public class EnterInformationReducerWrapper(
    private val reducer: (TopLevelState) -> TopLevelState,
) : (TopLevelState) -> TopLevelState {
    // Applies the reducer only while the enter-information screen is shown.
    override operator fun invoke(state: TopLevelState): TopLevelState {
        if (state.screenContentState is EnterInformation) {
            return reducer(state)
        } else {
            // The same instance comes back, so other screens' state stays exactly as it was.
            return state
        }
    }
}
