/*
 * Immutable screen state whose defaults describe the first render: fixed titles and detail text,
 * an empty form message, a hidden error dialog and a loading body.
 */
package com.vellazo.demographic_form.state.mvi

data class TopLevelState(
    val navbarTitle: String? = "ACCOUNT SETUP",
    val pageTitle: String = "Before the fun begins...",
    val pageDetail: String = "One quick step: share a few basics so we can customize your experience and keep everything running smoothly.",
    val formMessage: String = "",
    val errorDialogState: ErrorDialogState = ErrorDialogState.Hidden,
    //Hardcodeamos el estado inicial como en loading
    val screenContentState: ScreenContentState = EnterInformationScreenState.Loading,
)
