/*
 * Screen-level pieces shared by the SDK's screens: the top bar, a scrolling wrapper that keeps its
 * content at least a screen high, the powered-by banner and the progress indicator.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.onBackgroundColor

/** A bar with a leading icon button and, when given, a centred title. */
@Composable
fun LucraTopAppBar(navbarTitle: String?, leadingIcon: Painter, onClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().height(56.dp)) {
        IconButton(onClick = onClick, modifier = Modifier.align(Alignment.CenterStart)) {
            Image(painter = leadingIcon, contentDescription = "Close")
        }
        navbarTitle?.let {
            Text(
                text = it,
                modifier = Modifier.align(Alignment.Center),
                color = onBackgroundColor(),
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}

/** Scrolls its content and hands it the viewport height, to use as the content's minimum height. */
@Composable
fun ScrollableMinScreenWrapper(content: @Composable (minHeight: Dp) -> Unit) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val minHeight = maxHeight
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            content(minHeight)
        }
    }
}

@Composable
fun PoweredByLucraBanner(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(LucraIcons.poweredByLucraColored),
        contentDescription = "Powered by",
        modifier = modifier
    )
}

@Composable
fun LucraPrimaryCircularProgressIndicator(modifier: Modifier = Modifier) {
    CircularProgressIndicator(modifier = modifier, color = MaterialTheme.colorScheme.primary)
}
