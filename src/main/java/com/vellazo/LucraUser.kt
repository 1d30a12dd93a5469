/*
 * The signed-in user as the SDK knows it, with the private details that the demographic and SSN
 * forms collect. The date of birth is kept as the eight bare digits MMDDYYYY that both forms store.
 */
package com.vellazo

data class LucraUser(
    val privateInfo: PrivateInfo? = null,
) {
    data class PrivateInfo(
        val firstName: String? = null,
        val lastName: String? = null,
        val email: String? = null,
        val zip: String? = null,
        val dateOfBirth: String? = null,
    )

    /**
     * True while a field that the config asks for is blank: email and date of birth always, the
     * names when firstAndLastName is set, the zip code when zip is set.
     */
    fun requiresDemographicCollection(config: DemographicUserProperties): Boolean {
        val info = privateInfo ?: PrivateInfo()
        return info.email.isNullOrBlank() ||
            info.dateOfBirth.isNullOrBlank() ||
            (config.firstAndLastName && (info.firstName.isNullOrBlank() || info.lastName.isNullOrBlank())) ||
            (config.zip && info.zip.isNullOrBlank())
    }
}
