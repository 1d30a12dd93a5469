/*
 * Renders a form of text fields for name, email, zip code and birthday, whose values live in
 * MutableState objects owned by the caller. EnterInformationContent reads the screen state to
 * decide which fields appear, which hint each shows and whether each is in error, and writes every
 * keystroke straight back into the matching MutableState. Each field is followed by an animated
 * error row, built by ShowErrorText, that appears only while its error string is non-null. The
 * birthday field keeps only digits, at most eight, and leaves display formatting to
 * DateVisualTransformation. Two previews show the form with and without error strings.
 */
package com.vellazo.demographic_form.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.vellazo.core.designsystem.component.text.LucraTextField
import com.vellazo.core.designsystem.component.text.SingleLineError
import com.vellazo.core.designsystem.component.visual_transformations.DateVisualTransformation
import com.vellazo.core.designsystem.haptic.performErrorHaptic
import com.vellazo.core.designsystem.theme.onBackgroundVariantColor
import com.vellazo.demographic_form.state.mvi.EnterInformationScreenState

/**
 * The caller owns all five MutableState values and reads them back after input; this composable
 * never checks their contents itself, it only shows the error strings and visibility flags that
 * contentState carries.
 */
@Composable
internal fun EnterInformationContent(
    contentState: EnterInformationScreenState.EnterInformation,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    email: MutableState<String>,
    zipCode: MutableState<String>,
    birthdayString: MutableState<String>,
    modifier: Modifier = Modifier
) {
    // The View is read here, during composition, because CompositionLocals cannot be read inside
    // the onValueChange callback where the birthday field triggers its error haptic.
    val view = LocalView.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When showFirstAndLastName is false, both name fields and their error rows leave
        // composition entirely, so firstName and lastName keep their last values but cannot be
        // edited.
        if (contentState.showFirstAndLastName) {
            LucraTextField(
                modifier = Modifier.fillMaxWidth(),
                value = firstName.value,
                placeholderState = contentState.firstNameHint,
                isError = contentState.firstNameError != null,
                shape = RoundedCornerShape(14.dp),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text
                ),
                onValueChange = { firstName.value = it },
                textColor = onBackgroundVariantColor(),
                placeholderColor = onBackgroundVariantColor()
            )
            // The row animates in when the error becomes non-null and out when it becomes null;
            // the ?: fallback keeps the argument a String while the row is still animating out
            // after the error has cleared.
            AnimatedVisibility(contentState.firstNameError != null) {
                ShowErrorText(contentState.firstNameError ?: "")
            }

            LucraTextField(
                modifier = Modifier.fillMaxWidth(),
                value = lastName.value,
                placeholderState = contentState.lastNameHint,
                isError = contentState.lastNameError != null,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text
                ),
                shape = RoundedCornerShape(14.dp),
                onValueChange = { lastName.value = it },
                textColor = onBackgroundVariantColor(),
                placeholderColor = onBackgroundVariantColor()
            )
            AnimatedVisibility(contentState.lastNameError != null) {
                ShowErrorText(contentState.lastNameError ?: "")
            }
        }

        // The email field is always shown, with auto-capitalization off so addresses are not
        // altered as they are typed.
        LucraTextField(
            modifier = Modifier.fillMaxWidth(),
            value = email.value,
            placeholderState = contentState.emailHint,
            isError = contentState.emailError != null,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                keyboardType = KeyboardType.Email
            ),
            shape = RoundedCornerShape(14.dp),
            onValueChange = { email.value = it },
            textColor = onBackgroundVariantColor(),
            placeholderColor = onBackgroundVariantColor()
        )
        AnimatedVisibility(contentState.emailError != null) {
            ShowErrorText(contentState.emailError ?: "")
        }

        // The zip field appears only when showZip is true; its Number keyboard only suggests
        // digits, and since its onValueChange does not filter input, pasted non-digits are stored
        // as they are.
        if (contentState.showZip) {
            LucraTextField(
                modifier = Modifier.fillMaxWidth(),
                value = zipCode.value,
                placeholderState = contentState.zipCodeHint,
                isError = contentState.zipCodeError != null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                shape = RoundedCornerShape(14.dp),
                onValueChange = { zipCode.value = it },
                textColor = onBackgroundVariantColor(),
                placeholderColor = onBackgroundVariantColor()
            )
            AnimatedVisibility(contentState.zipCodeError != null) {
                ShowErrorText(contentState.zipCodeError ?: "")
            }
        }

        // birthdayString always holds bare digits, for example "03152023", and
        // DateVisualTransformation adds the separators only on screen; typing a ninth digit gives
        // numberOnly of length 9, so the state is left unchanged and the field keeps showing the
        // previous eight digits.
        LucraTextField(
            modifier = Modifier.fillMaxWidth(),
            value = birthdayString.value,
            placeholderState = contentState.birthdayHint,
            isError = contentState.dateOfBirthError != null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            shape = RoundedCornerShape(14.dp),
            visualTransformation = DateVisualTransformation(),
            onValueChange = {
                // Only digits are kept; more than 8 digits is rejected with an error haptic.
                val numberOnly = it.filter(Char::isDigit)
                if (numberOnly.length > 8) view.performErrorHaptic()
                else birthdayString.value = numberOnly
            },
            textColor = onBackgroundVariantColor(),
            placeholderColor = onBackgroundVariantColor()
        )
        AnimatedVisibility(contentState.dateOfBirthError != null) {
            ShowErrorText(contentState.dateOfBirthError ?: "")
        }
    }
}

/**
 * Wraps SingleLineError at full width with a 4dp top gap, so every field's error row has the same
 * layout.
 */
@Composable
private fun ShowErrorText(message: String) {
    SingleLineError(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        text = message
    )
}

/**
 * Preview that sets email, zip and birthday errors so their error rows are visible; its first
 * constructor argument is passed by position as true.
 */
@Preview
@Composable
fun EnterInformationContentPreview() {
    val firstName = rememberSaveable { mutableStateOf("John") }
    val lastName = rememberSaveable { mutableStateOf("Doe") }
    val email = rememberSaveable { mutableStateOf("john.doe@email.com") }
    val zipCode = rememberSaveable { mutableStateOf("12345") }
    // The birthday is given as eight bare digits, the same form the field's onValueChange stores,
    // so the preview shows it through the date transformation.
    val birthdayString = rememberSaveable { mutableStateOf("03152023") }

    EnterInformationContent(
        EnterInformationScreenState.EnterInformation(
            true,
            emailHint = "Email Address",
            emailError = "Invalid email format",
            zipCodeHint = "Zip Code",
            zipCodeError = "Invalid zip code",
            birthdayHint = "Date of Birth",
            dateOfBirthError = "Invalid date of birth",
        ),
        firstName = firstName,
        lastName = lastName,
        email = email,
        zipCode = zipCode,
        birthdayString = birthdayString
    )
}

/**
 * Preview using a default-constructed state, with empty name and birthday values so those fields
 * show their placeholders.
 */
@Preview
@Composable
fun EnterInformationContentWithoutErrorsPreview() {
    val firstName = rememberSaveable { mutableStateOf("") }
    val lastName = rememberSaveable { mutableStateOf("") }
    val email = rememberSaveable { mutableStateOf("jane.doe@email.com") }
    val zipCode = rememberSaveable { mutableStateOf("54321") }
    val birthdayString = rememberSaveable { mutableStateOf("") }

    EnterInformationContent(
        EnterInformationScreenState.EnterInformation(),
        firstName = firstName,
        lastName = lastName,
        email = email,
        zipCode = zipCode,
        birthdayString = birthdayString
    )
}
