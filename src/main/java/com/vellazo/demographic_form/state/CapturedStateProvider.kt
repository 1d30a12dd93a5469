/*
 * Function object that always returns the value it captured at construction.
 */
package com.vellazo.demographic_form.state

public class CapturedStateProvider(
    private val capturedState: Any,
) : () -> Any {
    override operator fun invoke(): Any = capturedState
}
