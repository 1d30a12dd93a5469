/*
 * Runs a caller-supplied reducer through the Orbit container's reduce, always wrapped so that it
 * only changes states on the enter-information screen.
 */
package com.vellazo.demographic_form.state

import org.orbitmvi.orbit.syntax.ContainerContext
import com.vellazo.demographic_form.state.mvi.SideEffect
import com.vellazo.demographic_form.state.mvi.TopLevelState

public class SubmitReducerCaller(
    private val containerContext: ContainerContext<TopLevelState, SideEffect>,
) {
    public suspend operator fun invoke(reducer: (TopLevelState) -> TopLevelState) {
        containerContext.reduce(EnterInformationReducerWrapper(reducer))
    }
}
