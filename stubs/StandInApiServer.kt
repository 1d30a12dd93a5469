/*
 * Stand-in for the SDK's API server, which cannot be had here: it is not the real server. It keeps
 * one user, the demographic feature flag and the SDK configuration in memory, and answers the calls
 * of UserRepository, ConfigurationRepository, FeatureFlagRepository and DemographicInteractions
 * from what it is sent and what it stores, checking what a server would check.
 */
package com.vellazo.stubs

import com.vellazo.DemographicUserProperties
import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.common.validator.getCalendarFromDobString
import com.vellazo.data.demographic.DemographicInteractions
import com.vellazo.data.demographic.DemographicInteractions.DemographicFormError
import com.vellazo.data.demographic.DemographicInteractions.SubmitDemographicFormResult
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.SdkConfiguration
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class StandInApiServer(
    user: LucraUser?,
    private val demographicConfig: DemographicUserProperties,
    minAge: String,
) : UserRepository, ConfigurationRepository, FeatureFlagRepository, DemographicInteractions {

    private val currentUser = MutableStateFlow(user)

    override val latestConfiguration = MutableStateFlow<SdkConfiguration?>(SdkConfiguration(minAge))

    override fun getCurrentUserFlow(): Flow<Async<LucraUser>> =
        currentUser.map { user -> user?.let(::Success) ?: Fail(IllegalStateException(NO_USER)) }

    override suspend fun fetchDemographicConfig(): DemographicUserProperties = demographicConfig

    override suspend fun updateDemographicInformation(
        firstName: String,
        lastName: String,
        email: String,
        zip: String,
        birthday: String,
    ) {
        updatePrivateInfo {
            it.copy(firstName = firstName, lastName = lastName, email = email, zip = zip, dateOfBirth = birthday)
        }
    }

    /** Verified when the date of birth matches the one on record; with none on record, it is recorded. */
    override fun sendUserTaxInformation(dateOfBirth: Calendar, ssn: String): Flow<Async<Boolean>> = flow {
        emit(Loading)
        val user = currentUser.value
        if (user == null) {
            emit(Fail(IllegalStateException(NO_USER)))
            return@flow
        }
        val sent = SimpleDateFormat("MMddyyyy", Locale.US).format(dateOfBirth.time)
        val onRecord = user.privateInfo?.dateOfBirth
        if (onRecord.isNullOrBlank()) updatePrivateInfo { it.copy(dateOfBirth = sent) }
        emit(Success(onRecord.isNullOrBlank() || onRecord == sent))
    }

    override fun submitDemographicForm(
        day: Int,
        month: Int,
        year: Int,
        email: String,
        zip: String?,
        firstName: String?,
        lastName: String?,
        onResult: (SubmitDemographicFormResult) -> Unit,
    ) {
        val dob = String.format(Locale.US, "%02d%02d%04d", month, day, year)
        val birthDate = getCalendarFromDobString(dob)
        val minAge = latestConfiguration.value?.minAge?.toIntOrNull() ?: DEFAULT_MIN_AGE
        val latestAllowed = Calendar.getInstance().apply { add(Calendar.YEAR, -minAge) }
        val error = when {
            birthDate == null || birthDate.after(latestAllowed) -> DemographicFormError.InvalidDateOfBirth
            '@' !in email -> DemographicFormError.APIError("Enter a valid email address.")
            zip != null && !Regex("\\d{5}").matches(zip) -> DemographicFormError.APIError("Zip code must be five digits.")
            currentUser.value == null -> DemographicFormError.NotInitialized
            else -> null
        }
        if (error == null) {
            updatePrivateInfo {
                it.copy(
                    firstName = firstName ?: it.firstName,
                    lastName = lastName ?: it.lastName,
                    email = email,
                    zip = zip ?: it.zip,
                    dateOfBirth = dob
                )
            }
        }
        onResult(error?.let { SubmitDemographicFormResult.Failure(it) } ?: SubmitDemographicFormResult.Success)
    }

    private fun updatePrivateInfo(change: (LucraUser.PrivateInfo) -> LucraUser.PrivateInfo) {
        val user = currentUser.value ?: throw IllegalStateException(NO_USER)
        currentUser.value = user.copy(privateInfo = change(user.privateInfo ?: LucraUser.PrivateInfo()))
    }

    private companion object {
        const val NO_USER = "No user is signed in"
        const val DEFAULT_MIN_AGE = 18
    }
}
