/*
 * Holds fixed analytic event descriptors for the demographic collection page, each built once as a
 * property of a singleton object.
 */
package com.vellazo.demographic_form.analytic

import com.vellazo.logger.model.AnalyticParts
import com.vellazo.logger.model.AnalyticsActions
import com.vellazo.logger.model.AnalyticsPages

object DemographicFormAnalytics {
    /**
     * Sets only the page, while SubmitPressed also names a component and an action.
     */
    val LoadDemoCollection = AnalyticParts(
        relatedPage = AnalyticsPages.DemoCollection
    )
    val SubmitPressed = AnalyticParts(
        relatedPage = AnalyticsPages.DemoCollection,
        componentName = "Submit",
        action = AnalyticsActions.Pressed
    )
}
