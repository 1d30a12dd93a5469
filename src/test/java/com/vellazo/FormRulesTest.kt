/*
 * Plain JUnit checks of the form rules that need no Activity: SSN validity, strict date-of-birth
 * parsing, the slash-inserting date transformation with its cursor mapping, when submit is
 * enabled, and when a user still needs demographic collection. Dates near today come from
 * Calendar.getInstance() at run time, so those cases hold on any day.
 */
package com.vellazo

import androidx.compose.ui.text.AnnotatedString
import com.vellazo.common.isValidSSN
import com.vellazo.common.validator.getCalendarFromDobString
import com.vellazo.common.validator.isValidDateOfBirthString
import com.vellazo.core.designsystem.component.visual_transformations.DateVisualTransformation
import com.vellazo.demographic_form.state.mvi.EnterInformationScreenState.EnterInformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FormRulesTest {
    @Test
    fun ssnRejectsReservedAreasGroupsAndSerials() {
        assertTrue(isValidSSN("123456789"))
        // Each case breaks one rule: area 000, 666 or in the 900s, group 00, serial 0000, eight or
        // ten characters, or a non-digit. The message names the rejected input.
        listOf("000123456", "666123456", "900123456", "123006789", "123450000", "12345678", "1234567890", "12345678a")
            .forEach { assertFalse(it, isValidSSN(it)) }
    }

    @Test
    fun datesOfBirthParseStrictlyAndMayNotLieInTheFuture() {
        val leapDay = getCalendarFromDobString("02291996")!!
        // Calendar.MONTH is zero-based, so February compares as Calendar.FEBRUARY rather than 2.
        assertEquals(listOf(1996, Calendar.FEBRUARY, 29), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH).map(leapDay::get))
        // Parsing is strict: February 29 of a non-leap year, month 13 or 00, and day 32 give null
        // instead of rolling over. A seven-digit string and a slashed one also give null.
        listOf("02291997", "13012000", "00102000", "01322000", "0101200", "01/01/2000", "")
            .forEach { assertNull(it, getCalendarFromDobString(it)) }

        assertTrue("01011990".isValidDateOfBirthString())
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        assertFalse(SimpleDateFormat("MMddyyyy", Locale.US).format(tomorrow.time).isValidDateOfBirthString())
        assertFalse("13452000".isValidDateOfBirthString())
    }

    @Test
    fun dateTransformationAddsTheSlashesAndKeepsTheCursorInPlace() {
        val transformed = DateVisualTransformation().filter(AnnotatedString("0315199"))
        assertEquals("03/15/199", transformed.text.text)
        // In the seven digits, cursor positions 0 to 2 stay as they are, 3 and 4 move past the
        // first slash (+1), and 5 to 7 move past both (+2). For example, original 5 maps to 7.
        assertEquals(listOf(0, 1, 2, 4, 5, 7, 8, 9), (0..7).map(transformed.offsetMapping::originalToTransformed))
        // A position just after a slash maps back to the same place as the one before it. For
        // example, transformed 2 and 3 both give 2.
        assertEquals(listOf(0, 1, 2, 2, 3, 4, 4, 5, 6, 7), (0..9).map(transformed.offsetMapping::transformedToOriginal))
        // Two digits get no trailing slash; a slash is added only once a digit follows it.
        assertEquals("03", DateVisualTransformation().filter(AnnotatedString("03")).text.text)
    }

    @Test
    fun submitIsEnabledOnceEveryShownFieldIsFilled() {
        val defaults = EnterInformation()
        // The default screen hides the names, so empty names still enable submit. The zip must be
        // non-blank, so a single space fails.
        assertTrue(defaults.isSubmitEnabled("", "", "a@b.c", "12345", "01011990"))
        assertFalse(defaults.isSubmitEnabled("", "", "a@b.c", " ", "01011990"))
        assertFalse(defaults.isSubmitEnabled("", "", "", "12345", "01011990"))
        assertFalse(defaults.isSubmitEnabled("", "", "a@b.c", "12345", ""))

        val namesWithoutZip = EnterInformation(showFirstAndLastName = true, showZip = false)
        // With the names shown, each of them is required, while the hidden zip may stay empty.
        assertFalse(namesWithoutZip.isSubmitEnabled("Ada", "", "a@b.c", "", "01011990"))
        assertTrue(namesWithoutZip.isSubmitEnabled("Ada", "Lovelace", "a@b.c", "", "01011990"))
    }

    @Test
    fun userNeedsDemographicsWhileAFieldTheConfigAsksForIsBlank() {
        val complete = LucraUser(LucraUser.PrivateInfo("Ada", "Lovelace", "a@b.c", "12345", "01011990"))
        assertFalse(complete.requiresDemographicCollection(DemographicUserProperties(firstAndLastName = true)))

        val emailAndBirthDate = LucraUser(LucraUser.PrivateInfo(email = "a@b.c", dateOfBirth = "01011990"))
        assertFalse(emailAndBirthDate.requiresDemographicCollection(DemographicUserProperties(zip = false)))
        // The default configuration, or one that also asks for names, turns the fields this user
        // lacks into required ones.
        assertTrue(emailAndBirthDate.requiresDemographicCollection(DemographicUserProperties()))
        assertTrue(emailAndBirthDate.requiresDemographicCollection(DemographicUserProperties(firstAndLastName = true, zip = false)))

        val blankEmail = LucraUser(LucraUser.PrivateInfo(email = " ", dateOfBirth = "01011990"))
        // A blank email counts as missing, just as a user with no private info at all does.
        assertTrue(blankEmail.requiresDemographicCollection(DemographicUserProperties(zip = false)))
        assertTrue(LucraUser().requiresDemographicCollection(DemographicUserProperties(zip = false)))
    }
}
