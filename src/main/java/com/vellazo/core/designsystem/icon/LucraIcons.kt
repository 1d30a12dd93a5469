/*
 * The drawables that the SDK's screens show.
 */
package com.vellazo.core.designsystem.icon

import com.vellazo.R

object LucraIcons {
    val closeIcon = R.drawable.close_icon
    val poweredByLucraColored = R.drawable.powered_by_logo
}
