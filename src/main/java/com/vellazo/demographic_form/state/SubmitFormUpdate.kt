/*
 * Validates submitted demographic fields against the current entry screen, writes per-field error
 * messages or a cleared valid state, and only then passes the values on for submission. run reads
 * the EnterInformation screen from the given state, reduces once, and calls submitUserInformation
 * only when no check failed. Zip and name checks apply only when the screen shows those fields.
 */
package com.vellazo.demographic_form.state

import com.vellazo.common.validator.isValidDateOfBirthString
import com.vellazo.demographic_form.state.mvi.EnterInformationScreenState
import com.vellazo.demographic_form.state.mvi.SideEffect
import com.vellazo.demographic_form.state.mvi.TopLevelState
import org.orbitmvi.orbit.syntax.SubStateContainerContext
import org.orbitmvi.orbit.syntax.SubStateSyntax
import org.orbitmvi.orbit.syntax.Syntax

internal class SubmitFormUpdate(
    private val syntax: Syntax<TopLevelState, SideEffect>,
    private val email: String,
    private val zipCode: String,
    private val firstName: String,
    private val lastName: String,
    private val birthdayString: String,
    private val viewModel: DemographicFormViewModel,
) {
    suspend fun run(subStateData: TopLevelState?) {
        // A null state means there is nothing to validate, so nothing is reduced or submitted.
        if (subStateData == null) return
        // Sub-state syntax whose state is the emitted top-level state, sharing the parent's container
        val containerContext = syntax.containerContext
        // Reads state from subStateData while sending reductions through the parent container's
        // reduce.
        val subStateSyntax = SubStateSyntax(
            SubStateContainerContext(
                containerContext.settings,
                containerContext.postSideEffect,
                { subStateData },
                { reducer -> containerContext.reduce(reducer) },
                containerContext.subscribedCounter,
            )
        )
        // Requires the screen to be EnterInformation; any other screen state throws
        // ClassCastException here.
        val currentState = subStateSyntax.state.screenContentState as EnterInformationScreenState.EnterInformation
        // True when email has content, so the email error is set only for a blank address.
        val emailSpecified = email.isNotBlank()
        val zipCodeError = currentState.showZip && zipCode.isBlank()
        val emailError: String? = if (emailSpecified) null else "Enter email address."
        val zipError: String? = if (zipCodeError) "Enter zip code." else null
        val firstNameError = currentState.showFirstAndLastName && firstName.isBlank()
        val lastNameError = currentState.showFirstAndLastName && lastName.isBlank()
        val firstNameErrorMessage: String? = if (firstNameError) "Enter first name." else null
        val lastNameErrorMessage: String? = if (lastNameError) "Enter last name." else null
        val dateOfBirthValid = birthdayString.isValidDateOfBirthString()
        val dateError: String? = if (dateOfBirthValid) null else "Enter valid date of birth."
        // Example: email filled, zip blank with showZip true, names hidden, valid date: only
        // zipCodeError is true, so anyError holds and only the zip message is set.
        val anyError = !emailSpecified || zipCodeError || firstNameError || lastNameError || !dateOfBirthValid
        val newState = if (anyError) {
            // updatingUserInfo is not touched on this path, so copy keeps its current value.
            currentState.copy(
                emailError = emailError,
                zipCodeError = zipError,
                firstNameError = firstNameErrorMessage,
                lastNameError = lastNameErrorMessage,
                dateOfBirthError = dateError,
            )
        } else {
            currentState.copy(
                emailError = null,
                zipCodeError = null,
                firstNameError = null,
                lastNameError = null,
                dateOfBirthError = null,
                updatingUserInfo = true,
            )
        }
        // The state is reduced before submission starts, so the errors or updating flag are written
        // first.
        subStateSyntax.reduce { state.copy(screenContentState = newState) }
        if (!anyError) {
            // Receives currentState as read before this reduction, not newState.
            viewModel.submitUserInformation(
                syntax, birthdayString, currentState,
                email, zipCode, firstName, lastName
            )
        }
    }

}
