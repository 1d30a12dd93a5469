/*
 * Sealed marker for the screen body's variants, which must be declared in this module and package.
 */
package com.vellazo.demographic_form.state.mvi

sealed interface ScreenContentState
