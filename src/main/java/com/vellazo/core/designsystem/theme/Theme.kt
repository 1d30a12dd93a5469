/*
 * The SDK's theme: plain Material 3, with the colours, text styles and safe-area padding that the
 * screens read.
 */
package com.vellazo.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun LucraTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}

/** Space kept clear at the top and bottom of a screen, for system bars the screen draws under. */
data class SafePadding(val top: Dp = 0.dp, val bottom: Dp = 0.dp)

val LocalSafePadding = staticCompositionLocalOf { SafePadding() }

@Composable
fun backgroundColor(): Color = MaterialTheme.colorScheme.background

@Composable
fun backgroundDimColor(): Color = MaterialTheme.colorScheme.surfaceDim

@Composable
fun onBackgroundColor(): Color = MaterialTheme.colorScheme.onBackground

@Composable
fun onBackgroundVariantColor(): Color = MaterialTheme.colorScheme.onSurfaceVariant

@Composable
fun BodySmallFont(): TextStyle = MaterialTheme.typography.bodySmall

@Composable
fun H2Font(): TextStyle = MaterialTheme.typography.headlineMedium
