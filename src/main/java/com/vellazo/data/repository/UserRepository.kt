/*
 * The current user and the calls that change the user's private details.
 */
package com.vellazo.data.repository

import com.vellazo.LucraUser
import com.vellazo.common.Async
import kotlinx.coroutines.flow.Flow
import java.util.Calendar

interface UserRepository {
    /** Emits the current user, and again on every change. */
    fun getCurrentUserFlow(): Flow<Async<LucraUser>>

    /** Writes the demographic details; birthday is the eight bare digits MMDDYYYY. */
    suspend fun updateDemographicInformation(
        firstName: String,
        lastName: String,
        email: String,
        zip: String,
        birthday: String,
    )

    /** Sends the SSN for verification; the result is true when it was verified. */
    fun sendUserTaxInformation(dateOfBirth: Calendar, ssn: String): Flow<Async<Boolean>>
}
