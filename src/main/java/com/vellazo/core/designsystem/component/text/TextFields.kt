/*
 * The SDK's single-line text fields: a filled one with a placeholder, and an outlined one with a
 * label that shows its error message under the field.
 */
package com.vellazo.core.designsystem.component.text

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.VisualTransformation

/**
 * A filled field whose placeholder shows only while value is empty. The text colour is the same
 * whether focused or not, and all other colours, including those that isError switches on, stay at
 * the TextFieldDefaults values.
 */
@Suppress("LongParameterList")
@Composable
fun LucraTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholderState: String,
    isError: Boolean,
    shape: Shape,
    keyboardOptions: KeyboardOptions,
    textColor: Color,
    placeholderColor: Color,
    modifier: Modifier = Modifier,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = { Text(text = placeholderState, color = placeholderColor) },
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = true,
        shape = shape,
        colors = TextFieldDefaults.colors(focusedTextColor = textColor, unfocusedTextColor = textColor)
    )
}

/**
 * An outlined field with a floating label. The error text is shown whenever errorMessage is
 * non-null, whatever isError says, so the caller keeps the two in step.
 */
@Suppress("LongParameterList")
@Composable
fun LucraOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    isError: Boolean,
    errorMessage: String?,
    visualTransformation: VisualTransformation,
    keyboardOptions: KeyboardOptions,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
) {
    // A null placeholder or errorMessage becomes a null slot, so no empty space is kept for it
    // under or inside the field.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        supportingText = errorMessage?.let { { Text(it) } },
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = true
    )
}
