/*
 * Effects sent to the screen outside its state; the only one asks it to navigate back.
 */
package com.vellazo.demographic_form.state.mvi

sealed interface SideEffect {
    data object NavigateBack : SideEffect
}
