/*
 * Gives the demographic form a fixed route string, which demographicFormGraph registers its
 * composable under.
 */
package com.vellazo.demographic_form.navigation

import com.vellazo.LucraNavigationDestination

object DemographicFormDestination : LucraNavigationDestination {
    override val route: String = "demographic_form_route"
    override val destination: String = "demographic_form_destination"
}
