/*
 * Shows the bare digits of a date as MM/DD/YYYY: a slash goes after the month and after the day
 * once a digit follows them. The stored text keeps only the digits.
 */
package com.vellazo.core.designsystem.component.visual_transformations

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class DateVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val digits = text.text
        val shown = buildString {
            digits.forEachIndexed { index, digit ->
                if (index == 2 || index == 4) append('/')
                append(digit)
            }
        }
        // A slash stands before the third and the fifth digit.
        val offsetMapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int =
                offset + (if (offset > 2) 1 else 0) + (if (offset > 4) 1 else 0)

            override fun transformedToOriginal(offset: Int): Int =
                offset - (if (offset > 2) 1 else 0) - (if (offset > 5) 1 else 0)
        }
        return TransformedText(AnnotatedString(shown), offsetMapping)
    }
}
