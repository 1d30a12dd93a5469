/*
 * Names the SSN form screen's route and destination strings used for navigation.
 */
package com.vellazo.ssn_form.navigation

import com.vellazo.LucraNavigationDestination

internal object SSNFormDestination : LucraNavigationDestination {
    override val route: String = "ssn_form_route"
    override val destination: String = "ssn_form_destination"
}
