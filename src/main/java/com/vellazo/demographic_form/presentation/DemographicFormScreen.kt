/*
 * Renders a demographic details form and connects it to an Orbit-style view model.
 * DemographicFormRoute collects the view model's state and one-off side effects, sends a load
 * analytic, and shows an API error dialog whenever the state's error dialog is not hidden.
 * DemographicFormScreen keeps the typed field values in saveable local state and seeds them from
 * any prefilled values. It sends every user action back as an Intent. Field values leave the
 * screen in two ways: through the content state's isSubmitEnabled check, which gates the button,
 * and through the SubmitForm intent sent on click. The view model answers with new state or a
 * NavigateBack side effect.
 */
package com.vellazo.demographic_form.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.core.designsystem.component.LucraPrimaryCircularProgressIndicator
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.ScrollableMinScreenWrapper
import com.vellazo.core.designsystem.component.button.PrimaryButton
import com.vellazo.core.designsystem.component.dialog.ApiErrorDialog
import com.vellazo.core.designsystem.ext.OnComposableAppear
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.BodySmallFont
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.demographic_form.analytic.DemographicFormAnalytics
import com.vellazo.demographic_form.presentation.component.TitleAndDescription
import com.vellazo.demographic_form.state.DemographicFormViewModel
import com.vellazo.demographic_form.state.mvi.EnterInformationScreenState
import com.vellazo.demographic_form.state.mvi.ErrorDialogState
import com.vellazo.demographic_form.state.mvi.Intent
import com.vellazo.demographic_form.state.mvi.SideEffect
import com.vellazo.demographic_form.state.mvi.TopLevelState
import com.vellazo.di.LocalSdkDependencies
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect

/**
 * Route-level entry point that owns the view model, built by default through a factory from the
 * SDK dependencies provided in composition, and hands the stateless screen only plain state plus
 * an intent callback.
 */
@Composable
internal fun DemographicFormRoute(
    onBackClick: () -> Unit,
    viewModel: DemographicFormViewModel = viewModel(
        factory = DemographicFormViewModel.Factory(deps = LocalSdkDependencies.current)
    )
) {
    // The delegated read makes this composable recompose whenever the view model publishes a new
    // TopLevelState.
    val screenState by viewModel.collectAsState()

    // Side effects are one-off events rather than state, so navigation happens once per emission.
    // The when covers every SideEffect, so a new subtype must be handled here.
    viewModel.collectSideEffect {
        when (it) {
            SideEffect.NavigateBack -> onBackClick()
        }
    }

    // The analytic goes through the same onIntent path as user actions, so the view model does the
    // tracking.
    OnComposableAppear {
        viewModel.onIntent(Intent.TrackAnalytic(DemographicFormAnalytics.LoadDemoCollection))
    }

    // Passing only state and a callback lets the preview below drive the screen with a literal
    // state and a no-op lambda.
    DemographicFormScreen(topLevelState = screenState, onIntent = viewModel::onIntent)

    // Any variant other than Hidden makes this visible and animates it in and out.
    AnimatedVisibility(
        visible = screenState.errorDialogState !is ErrorDialogState.Hidden,
        enter = expandIn(),
        exit = shrinkOut()
    ) {
        val errorDialogState = screenState.errorDialogState
        // The Shown check smart-casts the value so title and message can be read. While the exit
        // animation runs, the state is already Hidden, so no dialog is drawn then.
        if (errorDialogState is ErrorDialogState.Shown) {
            ApiErrorDialog(
                title = errorDialogState.title,
                message = errorDialogState.message,
                onClick = {
                    viewModel.onIntent(Intent.ClearErrorDialog)
                }
            )
        }
    }
}

/**
 * Field text is owned here, not by the view model, until the user submits.
 */
@Composable
internal fun DemographicFormScreen(topLevelState: TopLevelState, onIntent: (Intent) -> Unit) {
    // rememberSaveable keeps typed text across configuration changes and saved-state restoration;
    // every field starts empty.
    val firstName = rememberSaveable { mutableStateOf("") }
    val lastName = rememberSaveable { mutableStateOf("") }
    val email = rememberSaveable { mutableStateOf("") }
    val zipCode = rememberSaveable { mutableStateOf("") }
    // Birthday has no prefilled value, so it is only ever filled by the user.
    val birthdayString = rememberSaveable { mutableStateOf("") }
    // Saved with the fields, so the prefill below is applied once and not over restored text.
    val prefilled = rememberSaveable { mutableStateOf(false) }
    val safePadding = LocalSafePadding.current

    // This first when exists only to seed the fields. The Loading branch deliberately does
    // nothing.
    when (val screenContentState = topLevelState.screenContentState) {
        is EnterInformationScreenState.EnterInformation -> {
            // Keyed on Unit, the effect runs when this branch enters composition, not when a later
            // EnterInformation state carries different prefills, and seeds the fields only the
            // first time. A null prefill leaves that field's current text untouched.
            LaunchedEffect(Unit) {
                if (prefilled.value) return@LaunchedEffect
                prefilled.value = true
                screenContentState.preFilledFirstName?.let {
                    firstName.value = it
                }
                screenContentState.preFilledLastName?.let {
                    lastName.value = it
                }
                screenContentState.preFilledEmail?.let {
                    email.value = it
                }
                screenContentState.preFilledZip?.let {
                    zipCode.value = it
                }
            }
        }

        is EnterInformationScreenState.Loading -> {
            /* No-op */
        }
    }

    // The wrapper supplies a minimum height as `it`. With heightIn(min = it), the weighted spacer
    // can push the button and logo to the bottom when content is short.
    ScrollableMinScreenWrapper {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = it)
                .background(backgroundColor())
                .padding(top = safePadding.top, bottom = safePadding.bottom),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The close icon only sends BackPressed; leaving the screen waits for the view model
            // to emit NavigateBack.
            LucraTopAppBar(
                navbarTitle = topLevelState.navbarTitle,
                leadingIcon = painterResource(LucraIcons.closeIcon),
                onClick = { onIntent(Intent.BackPressed) }
            )

            TitleAndDescription(
                title = topLevelState.pageTitle,
                description = topLevelState.pageDetail,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 38.dp, bottom = 40.dp)
            )

            // The form content is chosen from the same content state that drove the prefill above.
            when (val screenContentState = topLevelState.screenContentState) {
                is EnterInformationScreenState.EnterInformation -> {
                    EnterInformationContent(
                        contentState = screenContentState,
                        firstName = firstName,
                        lastName = lastName,
                        email = email,
                        zipCode = zipCode,
                        birthdayString = birthdayString,
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .padding(bottom = 38.dp)
                    )

                    // The spinner appears below the fields while the user info update is in
                    // progress.
                    AnimatedVisibility(visible = screenContentState.updatingUserInfo) {
                        LucraPrimaryCircularProgressIndicator(
                            modifier = Modifier
                                .size(64.dp)
                        )
                    }
                }

                is EnterInformationScreenState.Loading -> {
                    LoadingContent(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .padding(bottom = 38.dp)
                    )
                }
            }


            // isNotBlank hides both empty and whitespace-only messages.
            if (topLevelState.formMessage.isNotBlank()) {
                Text(
                    text = topLevelState.formMessage,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = onBackgroundColor(),
                    textAlign = TextAlign.Center,
                    style = BodySmallFont()
                )
            }

            // The weight takes up the leftover height of the min-height column, keeping the button
            // near the bottom.
            Spacer(modifier = Modifier.weight(1f))

            // The .value reads subscribe to the field states, so the enabled flag is recomputed on
            // every keystroke.
            val isSubmitEnabled = when (val screenContentState = topLevelState.screenContentState) {
                is EnterInformationScreenState.EnterInformation -> screenContentState.isSubmitEnabled(
                    firstName = firstName.value,
                    lastName = lastName.value,
                    email = email.value,
                    zipCode = zipCode.value,
                    birthdayString = birthdayString.value
                )

                // While loading there are no fields, so submission is always disabled.
                EnterInformationScreenState.Loading -> false
            }

            // The lambda reads the field values at click time, so the intent carries whatever text
            // is current when the button is pressed.
            PrimaryButton(
                text = "Continue",
                onClick = {
                    onIntent(
                        Intent.SubmitForm(
                            firstName = firstName.value,
                            lastName = lastName.value,
                            email = email.value,
                            zipCode = zipCode.value,
                            birthdayString = birthdayString.value
                        )
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                isEnabled = isSubmitEnabled,
            )

            // The logo is tinted with the on-background color so it matches the current theme.
            Image(
                painter = painterResource(LucraIcons.poweredByLucraColored),
                contentDescription = "Powered by Lucra",
                modifier = Modifier
                    .width(105.dp)
                    .padding(top = 34.dp, bottom = 42.dp),
                colorFilter = ColorFilter.tint(onBackgroundColor())
            )
        }
    }
}

/**
 * The preview shows the form state with prefilled name, email and zip. The names are hidden and the
 * zip is shown beside the email and birth date, so those fields can be checked visually. The error
 * dialog is hidden.
 */
@Preview
@Composable
private fun DemographicFormScreenPreview() {
    LucraTheme {
        DemographicFormScreen(
            topLevelState = TopLevelState(
                navbarTitle = null,
                pageTitle = "Just a few more details about you!",
                pageDetail = "This helps us confirm your eligibility for the offer and send you to the best partner possible",
                formMessage = "",
                screenContentState = EnterInformationScreenState.EnterInformation(
                    preFilledFirstName = "Jane",
                    preFilledLastName = "Sample",
                    preFilledEmail = "jane.sample@mail.example",
                    preFilledZip = "12345",
                    showFirstAndLastName = false,
                    showZip = true,
                    updatingUserInfo = false
                ),
                errorDialogState = ErrorDialogState.Hidden
            ),
            onIntent = {}
        )
    }
}
