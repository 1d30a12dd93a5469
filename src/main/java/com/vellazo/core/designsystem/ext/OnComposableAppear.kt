/*
 * Runs a block once, when the calling composable first enters composition.
 */
package com.vellazo.core.designsystem.ext

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
fun OnComposableAppear(block: () -> Unit) {
    LaunchedEffect(Unit) { block() }
}
