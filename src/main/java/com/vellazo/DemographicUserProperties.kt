/*
 * The demographic form's configuration: the message shown under the form and which of the optional
 * fields it asks for. The defaults hide the names and ask for the zip code.
 */
package com.vellazo

data class DemographicUserProperties(
    val formMessage: String = "",
    val firstAndLastName: Boolean = false,
    val zip: Boolean = true,
)
