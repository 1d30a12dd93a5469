/*
 * Haptic feedback for rejected input.
 */
package com.vellazo.core.designsystem.haptic

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

/**
 * REJECT exists from API 30 (R) onwards; older devices get LONG_PRESS instead.
 */
fun View.performErrorHaptic() {
    performHapticFeedback(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.REJECT
        else HapticFeedbackConstants.LONG_PRESS
    )
}
