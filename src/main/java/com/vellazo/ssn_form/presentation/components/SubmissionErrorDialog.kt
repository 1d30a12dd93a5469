/*
 * Shows a black dialog telling the user their SSN could not be verified, with options to just
 * close it or to close it and reach support, plus a preview that uses no-op callbacks.
 */
package com.vellazo.ssn_form.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.vellazo.core.designsystem.component.dialog.SlottedDialog

@Composable
fun SubmissionErrorDialog(
    onDismiss: () -> Unit,
    onContactSupportClicked: () -> Unit,
) {
    // Closes the dialog before handing off to support.
    val onDismissAndContactSupport = remember(onDismiss, onContactSupportClicked) {
        { onDismiss(); onContactSupportClicked() }
    }

    // Ok and a tap outside or back press only dismiss. The dismiss-slot button runs the combined
    // lambda, so Contact support closes the dialog first and then calls the support callback.
    SlottedDialog(
        content = {},
        title = "Unable to verify SSN",
        text = "We’re unable to verify your SSN. You can try again or contact our support for assistance.",
        containerColor = Color.Black,
        textColor = Color.White,
        confirmText = "Ok",
        confirmButtonColor = Color.Black,
        confirmButtonTextColor = Color.White,
        dismissText = "Contact support",
        dismissButtonColor = Color.Black,
        dismissTextColor = Color.White,
        onConfirm = onDismiss,
        onDismiss = onDismissAndContactSupport,
        onDismissRequest = onDismiss,
    )
}

@Preview
@Composable
private fun SubmissionErrorDialogPreview() {
    // Remembered no-op lambdas keep the preview's callbacks stable across recompositions.
    val onDismiss = remember { {} }
    val onContactSupportClicked = remember { {} }

    SubmissionErrorDialog(
        onDismiss = onDismiss,
        onContactSupportClicked = onContactSupportClicked,
    )
}
