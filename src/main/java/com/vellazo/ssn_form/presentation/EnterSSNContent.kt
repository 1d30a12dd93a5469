/*
 * Renders the SSN and date-of-birth entry screen. The typed values live in local saveable state,
 * while titles, field errors and the submitting flag come from SSNFormState. User actions leave
 * through two callbacks: intents for form changes and submission, and a side effect for closing
 * the screen. Each field keeps only digits, caps their count with an error haptic, and clears any
 * shown form errors on a valid edit. The Continue button sends both raw digit strings in one
 * SubmitSSNForm intent, and a preview renders the screen with no-op callbacks.
 */
package com.vellazo.ssn_form.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.PoweredByLucraBanner
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.button.PrimaryButton
import com.vellazo.core.designsystem.component.text.LucraOutlinedTextField
import com.vellazo.core.designsystem.component.visual_transformations.DateVisualTransformation
import com.vellazo.core.designsystem.haptic.performErrorHaptic
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.BodySmallFont
import com.vellazo.core.designsystem.theme.H2Font
import com.vellazo.core.designsystem.theme.backgroundDimColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundVariantColor
import com.vellazo.ssn_form.state.mvi.SSNFormErrorType
import com.vellazo.ssn_form.state.mvi.SSNFormIntent
import com.vellazo.ssn_form.state.mvi.SSNFormSideEffect
import com.vellazo.ssn_form.state.mvi.SSNFormState

/**
 * The field values stay inside this composable rather than in uiState, so the caller sees them
 * only when SubmitSSNForm is sent.
 */
@Composable
internal fun EnterSSNContent(
    onIntent: (SSNFormIntent) -> Unit,
    postSideEffect: (SSNFormSideEffect) -> Unit,
    uiState: SSNFormState,
    modifier: Modifier = Modifier
) {
    val view = LocalView.current
    // rememberSaveable keeps the digits across configuration changes, and they are stored without
    // separators, for example "123456789".
    var ssn by rememberSaveable { mutableStateOf("") }
    // Holds digits only, such as "01311990"; the visual transformation on the field changes how it
    // is displayed, never this stored value.
    var dob by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = modifier
            .background(color = backgroundDimColor())
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Keyed on postSideEffect so the lambda keeps the same identity across recompositions
        // unless the callback itself changes.
        val callback = remember(postSideEffect) {
            { postSideEffect(SSNFormSideEffect.OnBackClick) }
        }
        LucraTopAppBar(
            navbarTitle = uiState.navbarTitle,
            leadingIcon = painterResource(LucraIcons.closeIcon),
            onClick = callback
        )

        Text(
            modifier = Modifier.padding(top = 20.dp, bottom = 30.dp),
            text = uiState.ssnFormTitle,
            color = onBackgroundColor(),
            textAlign = TextAlign.Center,
            style = H2Font()
        )

        Text(
            modifier = Modifier.padding(bottom = 32.dp),
            text = uiState.ssnFormSubtitle,
            color = onBackgroundVariantColor(),
            textAlign = TextAlign.Center,
            style = BodySmallFont()
        )

        // Keeps digits only; input beyond 9 digits is rejected with an error haptic
        val ssnOnValueChange = remember(view, ssn, uiState, onIntent) {
            { ssnValue: String ->
                val digitsOnly = ssnValue.filter { it.isDigit() }
                // A too-long edit is dropped whole rather than truncated: pasting "123-45-67890"
                // filters to ten digits, so ssn keeps its previous value and only the haptic
                // fires.
                if (digitsOnly.length > 9) {
                    view.performErrorHaptic()
                } else {
                    ssn = digitsOnly
                    // The check means ClearFormErrors is sent only while errors exist, not on
                    // every keystroke; it clears all errors, including a date-of-birth error.
                    if (uiState.formErrors.isNotEmpty()) {
                        onIntent(SSNFormIntent.ClearFormErrors)
                    }
                }
            }
        }
        // PasswordVisualTransformation masks the digits on screen while ssn still holds them in
        // plain form for submission.
        LucraOutlinedTextField(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            value = ssn,
            label = "SSN",
            onValueChange = ssnOnValueChange,
            isError = uiState.hasError(SSNFormErrorType.INVALID_SSN),
            errorMessage = if (uiState.hasError(SSNFormErrorType.INVALID_SSN)) {
                // The message is looked up only when hasError is true, so the field gets null when
                // there is no SSN error.
                uiState.getErrorMessage(SSNFormErrorType.INVALID_SSN)
            } else null,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )

        // Keeps digits only; input beyond 8 digits (MMDDYYYY) is rejected with an error haptic
        val dobOnValueChange = remember(view, dob, uiState, onIntent) {
            { dobValue: String ->
                val digitsOnly = dobValue.filter { it.isDigit() }
                // For example, typing a ninth digit after "01311990" gives nine digits, so the
                // edit is rejected and dob stays at eight.
                if (digitsOnly.length > 8) {
                    view.performErrorHaptic()
                } else {
                    dob = digitsOnly
                    // As with the SSN field, any accepted edit here clears every current form
                    // error.
                    if (uiState.formErrors.isNotEmpty()) {
                        onIntent(SSNFormIntent.ClearFormErrors)
                    }
                }
            }
        }
        LucraOutlinedTextField(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            value = dob,
            label = "Date of Birth",
            placeholder = "MM/DD/YYYY",
            onValueChange = dobOnValueChange,
            isError = uiState.hasError(SSNFormErrorType.INVALID_DOB),
            errorMessage = if (uiState.hasError(SSNFormErrorType.INVALID_DOB)) {
                uiState.getErrorMessage(SSNFormErrorType.INVALID_DOB)
            } else null,
            visualTransformation = DateVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )

        // The weighted spacer takes the leftover height, pushing the button and banner to the
        // bottom of the column.
        Spacer(modifier = Modifier
            .fillMaxHeight()
            .weight(1f))

        // Keyed on ssn and dob so the lambda submits the current values. No validation happens
        // here; any failures come back as uiState.formErrors.
        val onClick = remember(onIntent, ssn, dob) {
            {
                onIntent(SSNFormIntent.SubmitSSNForm(
                    ssn = ssn,
                    dob = dob
                ))
            }
        }
        // While uiState.submitting is true the button shows its loading state.
        PrimaryButton(
            text = "Continue",
            onClick = onClick,
            isLoading = uiState.submitting
        )

        PoweredByLucraBanner(
            modifier = Modifier
                .width(104.dp)
                .padding(top = 34.dp, bottom = 42.dp)
        )
    }
}

@Preview
@Composable
fun EnterSSNContentPreview() {
    // No-op callbacks let the preview render without any state holder behind it.
    val onIntent = remember {
        { intent: SSNFormIntent -> }
    }

    val postSideEffect = remember {
        { sideEffect: SSNFormSideEffect -> }
    }

    // A default SSNFormState supplies the titles and an empty error list for the preview.
    EnterSSNContent(
        onIntent = onIntent,
        postSideEffect = postSideEffect,
        uiState = SSNFormState()
    )
}
