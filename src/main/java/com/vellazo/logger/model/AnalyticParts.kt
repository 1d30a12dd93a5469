/*
 * The parts of an analytics event: the page it happened on and, for a user action, the component
 * and the action.
 */
package com.vellazo.logger.model

data class AnalyticParts(
    val relatedPage: AnalyticsPages,
    val componentName: String? = null,
    val action: AnalyticsActions? = null,
)

enum class AnalyticsPages {
    DemoCollection,
}

enum class AnalyticsActions {
    Pressed,
}
