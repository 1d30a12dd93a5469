/*
 * Forwards top-level states to a flow collector while the enter-information screen is active, and
 * its Boolean result tells the caller whether to keep going.
 */
package com.vellazo.demographic_form.state

import com.vellazo.demographic_form.state.mvi.EnterInformationScreenState.EnterInformation
import com.vellazo.demographic_form.state.mvi.TopLevelState
import kotlinx.coroutines.flow.FlowCollector

public class EnterInformationFlowTransform {
    // Emits the state while it shows the enter-information screen; otherwise emits null and stops.
    public suspend operator fun invoke(
        collector: FlowCollector<TopLevelState?>,
        value: TopLevelState,
    ): Boolean =
        if (value.screenContentState is EnterInformation) {
            collector.emit(value)
            true
        } else {
            // The null gives downstream collectors a signal that the screen has moved away from
            // enter-information.
            collector.emit(null)
            false
        }
}
