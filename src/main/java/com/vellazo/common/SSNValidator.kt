/*
 * Checks the shape of a US Social Security Number typed as nine bare digits.
 */
package com.vellazo.common

/**
 * Nine digits whose area is not 000, 666 or 9xx, whose group is not 00 and whose serial is not
 * 0000.
 */
fun isValidSSN(ssn: String): Boolean =
    Regex("(?!000|666|9)\\d{3}(?!00)\\d{2}(?!0000)\\d{4}").matches(ssn)
