/*
 * Reads the dates of birth that both forms store as eight bare digits, MMDDYYYY.
 */
package com.vellazo.common.validator

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The date that dob names, or null when it is not eight digits or not a real date (parsed
 * strictly, so 02302000 is null).
 */
fun getCalendarFromDobString(dob: String): Calendar? {
    if (!Regex("\\d{8}").matches(dob)) return null
    val format = SimpleDateFormat("MMddyyyy", Locale.US).apply { isLenient = false }
    return try {
        Calendar.getInstance().apply { time = format.parse(dob)!! }
    } catch (e: ParseException) {
        null
    }
}

/** A real date that is not in the future. */
fun String.isValidDateOfBirthString(): Boolean =
    getCalendarFromDobString(this)?.let { !it.after(Calendar.getInstance()) } ?: false
