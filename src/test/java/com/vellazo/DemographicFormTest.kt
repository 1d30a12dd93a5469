package com.vellazo

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.vellazo.common.Async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DemographicFormTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * An empty field is found by its label text, and a filled one by the text it shows. That is
     * why later lookups use values such as field("1234").
     */
    private fun field(text: String) = rule.onNode(hasSetTextAction() and hasText(text))

    /**
     * Polls for up to five seconds until any node shows the text. The form shows a spinner until
     * its config and user have loaded.
     */
    private fun awaitText(text: String) = rule.waitUntil(5_000) {
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The defaults make a form that passes the checks. The birthday is typed as bare digits and
     * shown as 03/15/1990.
     */
    private fun fill(zip: String = "12345", birthday: String = "03151990") {
        awaitText("First Name")
        field("First Name").performTextInput("Ada")
        field("Last Name").performTextInput("Lovelace")
        field("Your Zip Code").performTextInput(zip)
        field("Birth Date").performTextInput(birthday)
    }

    /**
     * Reads the server's current user once, blocking the thread. It throws if the first value is
     * not Success or the user has no privateInfo.
     */
    private fun privateInfo() = runBlocking {
        Async.asSuccess(rule.activity.server.getCurrentUserFlow().first())!!().privateInfo!!
    }

    /**
     * The e-mail field is found by its prefilled value. The log check finds a page-level event,
     * which is one with no component.
     */
    @Test
    fun opensWithConfigAndPrefill() {
        awaitText("First Name")
        listOf("player@example.com", "Last Name", "Your Zip Code", "Birth Date").forEach { field(it).assertExists() }
        rule.onNodeWithText("We only use these details to confirm your eligibility.").assertExists()
        assertTrue(ShadowLog.getLogs().any { "relatedPage=DemoCollection, componentName=null" in it.msg })
        rule.saveScreen("demographic-form.png")
    }

    @Test
    fun editedPrefillSurvivesRecreation() {
        awaitText("First Name")
        field("player@example.com").performTextReplacement("ada@example.com")
        rule.activityRule.scenario.recreate()
        awaitText("First Name")
        field("ada@example.com").assertExists()
    }

    /**
     * Leaving pops the only back-stack entry, which finishes the activity. The stored user then
     * holds every typed field plus the prefilled e-mail.
     */
    @Test
    fun validSubmitIsSentAndLeaves() {
        fill()
        rule.onNodeWithText("Continue").performClick()
        rule.waitUntil(5_000) { rule.activity.isFinishing }
        assertEquals(
            LucraUser.PrivateInfo("Ada", "Lovelace", "player@example.com", "12345", "03151990"),
            privateInfo()
        )
        assertTrue(ShadowLog.getLogs().any { "componentName=Submit, action=Pressed" in it.msg })
        // It left on seeing the updated user, and the spinner showed while it waited.
        assertTrue(ShadowLog.getLogs().any { it.msg.endsWith("updated before moving on? true") })
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
    }

    /**
     * Continue is disabled while fields are blank and enabled once all are filled, even with month
     * 13. The date is rejected only on submit, and nothing reaches the server.
     */
    @Test
    fun failingCheckShowsTheFieldMessageAndSendsNothing() {
        awaitText("First Name")
        rule.onNodeWithText("Continue").assertIsNotEnabled()
        fill(birthday = "13452000")
        rule.onNodeWithText("Continue").assertIsEnabled().performClick()
        awaitText("Enter valid date of birth.")
        rule.saveScreen("demographic-field-error.png")
        assertNull(privateInfo().firstName)
    }

    /**
     * The message that comes back for the four-digit zip becomes the dialog text, and Ok must
     * remove it from the screen.
     */
    @Test
    fun serverRefusalShowsTheErrorDialogAndOkClearsIt() {
        fill(zip = "1234")
        rule.onNodeWithText("Continue").performClick()
        awaitText("Zip code must be five digits.")
        rule.saveScreen("demographic-error-dialog.png", root = 1)
        rule.onNodeWithText("Ok").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Zip code must be five digits.")).fetchSemanticsNodes().isEmpty() }

        // A refusal other than an API error shows the fixed retry text.
        val tenYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -10) }
        // Ten years back is a real past date, but it is younger than the minAge of 18 that
        // MainActivity sets.
        field("1234").performTextReplacement("12345")
        field("03/15/1990").performTextReplacement(SimpleDateFormat("MMddyyyy", Locale.US).format(tenYearsAgo.time))
        rule.onNodeWithText("Continue").performClick()
        awaitText("Failed to update user information. Try again.")
        assertNull(privateInfo().firstName)
    }

    /**
     * Close is the top bar icon's content description. With no earlier entry, onBackClick finishes
     * the activity.
     */
    @Test
    fun closeLeaves() {
        awaitText("First Name")
        rule.onNodeWithContentDescription("Close").performClick()
        rule.waitUntil(5_000) { rule.activity.isFinishing }
    }
}
