/*
 * Robolectric UI tests that launch MainActivity on the SSN form route and drive the form through
 * the Compose test rule. Each test types into the fields, presses Continue and waits for the
 * resulting text, because results arrive asynchronously. State is read and changed through
 * rule.activity.server: its latestConfiguration sets the minimum age, and its user flow holds the
 * recorded birth date. Tests also assert on haptics, on drawn pixels via saveScreen, on the
 * Activity finishing and on started intents.
 */
package com.vellazo

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.HapticFeedbackConstants
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.vellazo.common.Async
import com.vellazo.data.repository.SdkConfiguration
import com.vellazo.ssn_form.navigation.SSNFormDestination
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * NATIVE graphics let saveScreen draw real pixels, which the screenshot and label-contrast checks
 * read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SSNFormTest {
    @get:Rule
    val rule = AndroidComposeTestRule(
        ActivityScenarioRule<MainActivity>(
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
                .putExtra(MainActivity.EXTRA_ROUTE, SSNFormDestination.route)
        )
    ) { scenarioRule ->
        var activity: MainActivity? = null
        // onActivity runs the block before returning, so activity is set by the time it is
        // dereferenced.
        scenarioRule.scenario.onActivity { activity = it }
        activity!!
    }

    /**
     * hasText also matches a field's label, so "SSN" finds the input even while it is empty. Once
     * the field holds input, it can also be found by its shown, slashed text.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    /**
     * Polls for up to five seconds until any node shows the text.
     */
    private fun awaitText(text: String) = rule.waitUntil(5_000) {
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Replacement overwrites whatever the fields hold, so one test can submit several times
     * without clearing them first.
     */
    private fun submit(ssn: String, dob: String) {
        field("SSN").performTextReplacement(ssn)
        field("Date of Birth").performTextReplacement(dob)
        rule.onNodeWithText("Continue").performClick()
    }

    /** MMDDYYYY of the day [years] years and [days] days before today. */
    private fun dob(years: Int, days: Int = 0): String = SimpleDateFormat("MMddyyyy", Locale.US).format(
        Calendar.getInstance().apply { add(Calendar.YEAR, -years); add(Calendar.DAY_OF_MONTH, -days) }.time
    )

    private fun dobOnRecord() = runBlocking {
        // Takes the user flow's current value. The !! fails the test when asSuccess gives null.
        Async.asSuccess(rule.activity.server.getCurrentUserFlow().first())!!().privateInfo?.dateOfBirth
    }

    /**
     * This is the Compose host view, whose Robolectric shadow records the last haptic feedback.
     */
    private fun composeView() = (rule.onRoot().fetchSemanticsNode().root as ViewRootForTest).view

    private fun dobMessage(age: Int) = "Please enter a valid date of birth. You must be $age or older to continue."

    @Test
    fun minimumAgeFollowsTheConfiguration() {
        rule.saveScreen("ssn-form.png")
        rule.activity.server.latestConfiguration.value = SdkConfiguration(minAge = "21")
        submit("123456789", dob(20))
        awaitText(dobMessage(21))
        rule.saveScreen("ssn-field-errors.png")

        // A minimum age that is not a number falls back to 18.
        rule.activity.server.latestConfiguration.value = SdkConfiguration(minAge = "twenty")
        // Nothing is resubmitted here: the shown message follows the configuration change on its
        // own.
        awaitText(dobMessage(18))
    }

    @Test
    fun validSubmitIsVerifiedShowsTheSnackbarAndLeaves() {
        submit("123456789", "01011990")
        awaitText("SSN verification successful")
        // The Activity is already finishing when the snackbar is seen, and the form has left the
        // tree.
        assertTrue(rule.activity.isFinishing)
        rule.onAllNodesWithText("Continue").assertCountEquals(0)
        assertEquals("01011990", dobOnRecord())
    }

    @Test
    fun invalidInputShowsTheMessagesAndTheNextAcceptedEditClearsThem() {
        // Area 666 breaks the SSN rule and February 30 breaks the date rule, so both messages
        // show.
        submit("666123456", "02302000")
        awaitText("Please enter a valid SSN")
        awaitText(dobMessage(18))

        // A ninth date digit is rejected with the error haptic, and the messages stay.
        field("Date of Birth").performTextInput("1")
        // The field holds eight digits at most, so the extra digit is refused and 02/30/2000 is
        // left unchanged.
        assertEquals(HapticFeedbackConstants.REJECT, shadowOf(composeView()).lastHapticFeedbackPerformed())
        field("02/30/2000").assertExists()
        awaitText("Please enter a valid SSN")

        // Non-digits are dropped, and the accepted edit clears every message.
        field("Date of Birth").performTextReplacement("01-01-1990")
        field("01/01/1990").assertExists()
        rule.waitUntil(5_000) {
            rule.onAllNodes(hasText("Please enter a valid SSN")).fetchSemanticsNodes().isEmpty() &&
                rule.onAllNodes(hasText(dobMessage(18))).fetchSemanticsNodes().isEmpty()
        }
    }

    @Test
    fun minimumAgeIsReachedOnTheBirthday() {
        // days = -1 moves the date one day later, so the user turns 18 tomorrow and is refused.
        // With days = 0 the birthday is today, and the submit passes.
        submit("123456789", dob(18, days = -1))
        awaitText(dobMessage(18))
        submit("123456789", dob(18))
        awaitText("SSN verification successful")
    }

    @Test
    fun refusedVerificationShowsTheDialogWhoseButtonsCloseItOrReachSupport() {
        runBlocking {
            // Puts 01011990 on record, so the 02021990 submitted next does not match and
            // verification is refused.
            rule.activity.server.updateDemographicInformation("Ada", "Lovelace", "player@example.com", "12345", "01011990")
        }
        submit("123456789", "02021990")
        awaitText("Unable to verify SSN")
        // Root 1 is the dialog window drawn above the Activity.
        val dialog = rule.saveScreen("ssn-error-dialog.png", root = 1)
        // The unmerged tree gives the text's own bounds rather than the whole button's.
        val label = rule.onNodeWithText("Contact support", useUnmergedTree = true).fetchSemanticsNode().boundsInWindow
        // Passes when at least one pixel inside the label has a red channel above 128.
        assertTrue("Contact support is not readable on its button", (label.left.toInt() until label.right.toInt()).any { x ->
            (label.top.toInt() until label.bottom.toInt()).any { y -> Color.red(dialog.getPixel(x, y)) > 128 }
        })
        rule.onNodeWithText("Ok").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Unable to verify SSN")).fetchSemanticsNodes().isEmpty() }

        // After a refusal the form stays enabled, and resubmitting the same fields brings the
        // dialog back.
        rule.onNodeWithText("Continue").assertIsEnabled().performClick()
        awaitText("Unable to verify SSN")
        rule.onNodeWithText("Contact support").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Unable to verify SSN")).fetchSemanticsNodes().isEmpty() }
        // Robolectric records started intents. Contact support must close the dialog and start a
        // SENDTO intent with a mailto URI.
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, started.action)
        assertEquals(Uri.parse("mailto:support@vellazo.example"), started.data)
    }

    @Test
    fun closeLeaves() {
        // The Close icon is found by its content description.
        rule.onNodeWithContentDescription("Close").performClick()
        rule.waitUntil(5_000) { rule.activity.isFinishing }
    }
}
