/*
 * Drives an SSN and date-of-birth form with Orbit MVI: the container's state holds the age
 * minimum, validation errors and a submitting flag, and side effects report the submission result.
 * On creation it follows the configuration to keep the age minimum current. A submit intent
 * validates the inputs against that minimum. It then either stores the errors or sends the tax
 * details and maps each result to a side effect.
 */
package com.vellazo.ssn_form.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.common.isValidSSN
import com.vellazo.common.validator.getCalendarFromDobString
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.di.SdkDependencies
import com.vellazo.ssn_form.state.mvi.SSNFormErrorType
import com.vellazo.ssn_form.state.mvi.SSNFormIntent
import com.vellazo.ssn_form.state.mvi.SSNFormSideEffect
import com.vellazo.ssn_form.state.mvi.SSNFormState

import java.util.Calendar

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

import timber.log.Timber

@Suppress("TooManyFunctions")
internal class SSNFormViewModel(
  val userRepository: UserRepository,
  private val configurationRepository: ConfigurationRepository,
) : ViewModel(), ContainerHost<SSNFormState, SSNFormSideEffect> {
  /**
   * Orbit's repeatOnSubscription runs the configuration collection only while the UI is
   * subscribed, and restarts it on each new subscription.
   */
  override val container = container<SSNFormState, SSNFormSideEffect>(
    initialState = SSNFormState(),
    onCreate = {
      repeatOnSubscription { subscribeToConfig() }
    },
  )

  internal fun onIntent(intent: SSNFormIntent) {
    when (intent) {
      is SSNFormIntent.SubmitSSNForm -> submitForm(intent.ssn, intent.dob)
      // Replaces the error set with an empty one so the UI stops showing earlier validation
      // failures.
      SSNFormIntent.ClearFormErrors ->
        intent {
          reduce {
            state.copy(formErrors = setOf())
          }
        }
    }
  }

  internal fun postSideEffect(sideEffect: SSNFormSideEffect) {
    intent { postSideEffect(sideEffect) }
  }

  private fun subscribeToConfig() = intent {
    configurationRepository.latestConfiguration
      .filterNotNull()
      .collect { configuration ->
        val minimumAge = try {
          // A non-numeric minAge makes toInt throw, so the catch keeps the form usable with a
          // fallback minimum of 18.
          configuration.minAge.toInt()
        } catch (e: Exception) {
          Timber.e(e, "Error parsing minimum age from configuration, defaulting to 18")
          18
        }
        reduce { state.copy(minimumAgeRequirement = minimumAge) }
      }
  }

  @Suppress("TooGenericExceptionThrown")
  private fun submitForm(ssnInput: String, dobInput: String) = intent {
    val dobAsCalendar = getCalendarFromDobString(dobInput)

    // Validation reads minimumAgeRequirement from the current state, so a submit that arrives
    // before any configuration is checked against SSNFormState's initial value.
    val errors =
      checkForFormErrors(
        dobCalendar = dobAsCalendar,
        minimumAgeRequirement = state.minimumAgeRequirement,
        ssnInput = ssnInput,
      )

    if (errors.isEmpty()) {
      reduce { state.copy(submitting = true) }
      // The requireNotNull holds here: a null calendar always adds INVALID_DOB, so an empty error
      // set implies a parsed date. The result flow is launched in viewModelScope rather than
      // collected inside this intent.
      userRepository.sendUserTaxInformation(
        requireNotNull(dobAsCalendar) { "DOB calendar should not be null here" },
        ssnInput,
      )
        .onEach { result ->
          when (result) {
            is Fail -> {
              postSideEffect(SSNFormSideEffect.FormSubmissionFailed)
              reduce { state.copy(submitting = false) }
            }
            is Success -> {
              // Invoking the Success gives its Boolean value. On true, submitting stays true
              // because the form is done; only failures re-enable submission.
              if (result()) {
                postSideEffect(SSNFormSideEffect.FormSubmissionSucceeded)
              } else {
                postSideEffect(SSNFormSideEffect.FormSubmissionFailed)
                reduce { state.copy(submitting = false) }
              }
            }
            else -> {}
          }
        }
        .launchIn(viewModelScope)
    } else {
      reduce { state.copy(formErrors = errors) }
    }
  }

  companion object {
    /**
     * Builds a factory that pulls both repositories from the SDK dependencies, for use with
     * ViewModelProvider.
     */
    fun Factory(deps: SdkDependencies): ViewModelProvider.Factory =
      viewModelFactory {
        initializer { SSNFormViewModel(deps.userRepository, deps.configurationRepository) }
      }
  }

  private fun checkForFormErrors(
    dobCalendar: Calendar?,
    minimumAgeRequirement: Int,
    ssnInput: String,
  ): Set<SSNFormErrorType> =
    buildSet {
      val today = Calendar.getInstance()
      // Latest date of birth that still meets the minimum age
      val minimumDob = Calendar.getInstance()
      // Only year, month and day are moved back, so the time of day stays at now. With a minimum
      // of 18, a birthday exactly 18 years ago today is not after minimumDob and passes, while one
      // a day later fails.
      minimumDob.set(Calendar.YEAR, today.get(Calendar.YEAR) - minimumAgeRequirement)
      minimumDob.set(Calendar.MONTH, today.get(Calendar.MONTH))
      minimumDob.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH))

      // A date string that could not be parsed gives a null calendar and is reported as an invalid
      // date of birth.
      if (dobCalendar == null || dobCalendar.after(minimumDob)) {
        add(SSNFormErrorType.INVALID_DOB)
      }

      if (!isValidSSN(ssnInput)) {
        add(SSNFormErrorType.INVALID_SSN)
      }
    }
}
