/*
 * The SDK's dialogs: an API error with one button, a loading message, and a dialog whose colours,
 * texts and two buttons the caller sets.
 */
package com.vellazo.core.designsystem.component.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A back press or a tap outside runs the same onClick as Ok. The caller clears the error in that
 * one callback, since the dialog shows for as long as it stays in composition.
 */
@Composable
fun ApiErrorDialog(title: String, message: String, onClick: () -> Unit) {
    AlertDialog(
        onDismissRequest = onClick,
        confirmButton = { TextButton(onClick = onClick) { Text("Ok") } },
        title = { Text(title) },
        text = { Text(message) }
    )
}

/** A spinner with a message; cancelable lets back and a tap outside close it. */
@Composable
fun LoadingDialog(cancelable: Boolean, message: String) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = cancelable, dismissOnClickOutside = cancelable)
    ) {
        // Dialog draws no container of its own, so Surface supplies the theme's background and
        // content colour behind the row.
        Surface {
            // The spinner is fixed at 32dp, with the message 16dp to its right, both centred
            // vertically within 24dp of padding.
            Row(
                modifier = Modifier.padding(24.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(modifier = Modifier.size(32.dp))
                Text(message)
            }
        }
    }
}

/** A dialog with a title, a text, the caller's content below it, and two buttons. */
@Suppress("LongParameterList")
@Composable
fun SlottedDialog(
    content: @Composable () -> Unit,
    title: String,
    text: String,
    containerColor: Color,
    textColor: Color,
    confirmText: String,
    confirmButtonColor: Color,
    confirmButtonTextColor: Color,
    dismissText: String,
    dismissButtonColor: Color,
    dismissTextColor: Color,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Both buttons go through DialogButton, so they take the caller's colours. onDismissRequest is
    // separate from onDismiss, so a back press or an outside tap can run different code than the
    // dismiss button; SubmissionErrorDialog uses this split.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { DialogButton(confirmText, confirmButtonColor, confirmButtonTextColor, onConfirm) },
        dismissButton = { DialogButton(dismissText, dismissButtonColor, dismissTextColor, onDismiss) },
        title = { Text(title) },
        text = {
            Column {
                // The caller's content sits under the text inside the text slot, so any Text in it
                // without its own colour takes textColor.
                Text(text)
                content()
            }
        },
        containerColor = containerColor,
        titleContentColor = textColor,
        textContentColor = textColor
    )
}

/**
 * A filled button whose container and content colours both come from the caller. Its label
 * inherits the content colour.
 */
@Composable
private fun DialogButton(text: String, color: Color, textColor: Color, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = textColor)
    ) { Text(text) }
}
