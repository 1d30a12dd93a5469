/*
 * Stands in for the demographic form's fields while its config and user are loading.
 */
package com.vellazo.demographic_form.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.LucraPrimaryCircularProgressIndicator

@Composable
internal fun LoadingContent(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        LucraPrimaryCircularProgressIndicator(modifier = Modifier.size(64.dp))
    }
}
