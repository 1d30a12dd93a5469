/*
 * Models the information-entry screen as either a loading placeholder or a form that carries field
 * visibility, hints, prefilled values and per-field error messages, and decides from the raw field
 * text whether submit is enabled.
 */
package com.vellazo.demographic_form.state.mvi

sealed interface EnterInformationScreenState : ScreenContentState {
    data object Loading : EnterInformationScreenState

    data class EnterInformation(
        val showFirstAndLastName: Boolean = false,
        val showZip: Boolean = true,
        val firstNameHint: String = "First Name",
        val preFilledFirstName: String? = null,
        val firstNameError: String? = null,
        val lastNameHint: String = "Last Name",
        val preFilledLastName: String? = null,
        val lastNameError: String? = null,
        val emailHint: String = "Email",
        val preFilledEmail: String? = null,
        val emailError: String? = null,
        val zipCodeHint: String = "Your Zip Code",
        val preFilledZip: String? = null,
        val zipCodeError: String? = null,
        val birthdayHint: String = "Birth Date",
        val dateOfBirthError: String? = null,
        val updatingUserInfo: Boolean = false
    ) : EnterInformationScreenState {
        /**
         * Whitespace-only input counts as unfilled, and email and birthday are required whatever
         * the visibility flags say.
         */
        fun isSubmitEnabled(
            firstName: String,
            lastName: String,
            email: String,
            zipCode: String,
            birthdayString: String
        ): Boolean {
            // Name and zip fields only count when they are shown
            val namesFilled = !showFirstAndLastName || (firstName.isNotBlank() && lastName.isNotBlank())
            val zipFilled = !showZip || zipCode.isNotBlank()
            // For example, with the defaults (names hidden, zip shown), a blank first name still
            // passes, but a blank zip code returns false.
            return namesFilled && email.isNotBlank() && zipFilled && birthdayString.isNotBlank()
        }
    }
}
