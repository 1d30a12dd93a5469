/*
 * The demographic form's heading: a centred title with a description under it.
 */
package com.vellazo.demographic_form.presentation.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.BodySmallFont
import com.vellazo.core.designsystem.theme.H2Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundVariantColor

/**
 * textAlign centres each wrapped line within its Text, and the column centres each Text within its
 * width, so short and long texts both stay centred.
 */
@Composable
fun TitleAndDescription(title: String, description: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title uses headlineMedium with the on-background colour. The description sits 12dp
        // below it in bodySmall with the muted on-surface-variant colour.
        Text(text = title, color = onBackgroundColor(), textAlign = TextAlign.Center, style = H2Font())
        Text(
            text = description,
            color = onBackgroundVariantColor(),
            textAlign = TextAlign.Center,
            style = BodySmallFont()
        )
    }
}
