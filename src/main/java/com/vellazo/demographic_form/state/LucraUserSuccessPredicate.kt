/*
 * Reports whether an asynchronous user result has succeeded, relying entirely on the Async
 * isSuccessful extension.
 */
package com.vellazo.demographic_form.state

import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.common.Async.Companion.isSuccessful

internal class LucraUserSuccessPredicate {
    suspend operator fun invoke(user: Async<LucraUser>): Boolean = user.isSuccessful
}
