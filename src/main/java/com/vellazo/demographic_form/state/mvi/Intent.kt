/*
 * Sealed set of actions the demographic form screen sends, so a handler can match every case
 * exhaustively.
 */
package com.vellazo.demographic_form.state.mvi

import com.vellazo.logger.model.AnalyticParts

sealed interface Intent {
    data object BackPressed : Intent
    /**
     * Every field arrives as raw text, and the birthday is not parsed here.
     */
    data class SubmitForm(
        val firstName: String,
        val lastName: String,
        val email: String,
        val zipCode: String,
        val birthdayString: String,
    ) : Intent
    data class TrackAnalytic(val fromParts: AnalyticParts): Intent
    data object ClearErrorDialog: Intent
}
