package com.example

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 14: a session and its table progress are still there when the activity starts again. */
@RunWith(RobolectricTestRunner::class)
class DataStaysTest {
    @get:Rule(order = 0)
    val freshDatabase = FreshDatabaseRule()

    @get:Rule(order = 1)
    val composeRule = createEmptyComposeRule()

    @Test
    fun sessionsAndTableProgressOutliveARestart() {
        ActivityScenario.launch(MainActivity::class.java).use {
            composeRule.onNodeWithTag("nav_tabellen").performClick()
            composeRule.onNodeWithTag("practice_table_button").performClick()
            composeRule.answerAll(wrongAt = setOf(0))
            composeRule.onNodeWithTag("nav_home").performClick()
            composeRule.waitForText("90%")
        }
        // A new activity, view model and database instance read the same file.
        forgetDatabase()
        ActivityScenario.launch(MainActivity::class.java).use {
            composeRule.waitForText("90%")
            composeRule.onNodeWithText("10").assertExists()
            composeRule.onNodeWithText("9").assertExists()
            composeRule.onNodeWithTag("nav_tabellen").performClick()
            composeRule.waitForText("★9")
            composeRule.onNode(hasText("1×")).assertTextEquals("1×", "★9")
            composeRule.onNode(hasTestTag("range_btn_1-10")).assertTextEquals("1-10", "★ 9")
        }
    }
}
