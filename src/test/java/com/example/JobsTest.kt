package com.example

import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.data.model.TableProgressEntity
import com.example.ui.theme.AppPresetTheme
import com.example.ui.viewmodel.MainViewModel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 2 to 13 of JOBS.md, each tapped through from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    @get:Rule(order = 0)
    val freshDatabase = FreshDatabaseRule()

    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule<MainActivity>()

    private val viewModel get() = ViewModelProvider(composeRule.activity)[MainViewModel::class.java]

    private fun tapTag(tag: String) = composeRule.onNodeWithTag(tag).performClick()

    // Counters stand above the list of answers, whose wrong rows also read "Richtig: n".
    private fun assertCounts(correct: Int, wrong: Int) = listOf("Richtig: $correct", "Falsch: $wrong").forEach {
        composeRule.onNode(hasText(it) and !hasAnyAncestor(hasScrollToNodeAction())).assertExists()
    }

    private fun openTable(n: Int) {
        tapTag("nav_tabellen")
        composeRule.scrollAndClick(hasTestTag("range_btn_${(n - 1) / 10 * 10 + 1}-${(n - 1) / 10 * 10 + 10}"), 0)
        composeRule.scrollAndClick(hasText("$n×"), 1)
    }

    @Test
    fun gradeLevelBoundsPracticeTables() {
        composeRule.onNodeWithText("Kl. 1-2").performClick()
        composeRule.onNodeWithText("Kl. 1-2").assertIsSelected()
        composeRule.scrollAndClick(hasTestTag("practice_skills_tile"))
        composeRule.answerAll().forEach { assertTrue(it, it.substringBefore(" ×").toInt() in 1..5) }
    }

    @Test
    fun scorecardSumsAllStoredSessions() {
        insertSession(total = 10, correct = 8)
        insertSession(total = 20, correct = 17)
        composeRule.waitForText("83%")
        composeRule.onNodeWithText("30").assertExists()
        composeRule.onNodeWithText("25").assertExists()
    }

    @Test
    fun tabsTilesAndBackButtonsOpenTheirScreens() {
        tapTag("nav_tabellen"); composeRule.onNodeWithTag("range_btn_1-10").assertExists()
        tapTag("nav_memory"); composeRule.onNodeWithText("2. Multiplikation Memory").assertExists()
        tapTag("memory_back_button"); composeRule.onNodeWithTag("range_btn_1-10").assertExists()
        tapTag("nav_uben"); composeRule.onNodeWithText("3. Üben & Skills").assertExists()
        tapTag("nav_statistik"); composeRule.onNodeWithTag("stats_back_button").assertExists()
        tapTag("stats_back_button"); composeRule.onNodeWithTag("range_btn_1-10").assertExists()
        tapTag("nav_home")
        composeRule.scrollAndClick(hasTestTag("stats_tile")); composeRule.onNodeWithTag("stats_back_button").assertExists()
        tapTag("nav_home")
        composeRule.scrollAndClick(hasTestTag("memory_game_tile")); composeRule.onNodeWithTag("memory_restart_button").assertExists()
        tapTag("nav_home")
        composeRule.scrollAndClick(hasTestTag("learn_tables_tile")); composeRule.onNodeWithTag("practice_table_button").assertExists()
    }

    @Test
    fun learnTableShowsItsRowsAndStoredStars() {
        runBlocking { dao().insertOrUpdateTableProgress(TableProgressEntity(23, 1, 9, 10, true)) }
        openTable(26)
        composeRule.onNodeWithText("Tabelle 26").assertExists()
        (1..10).forEach { m -> composeRule.scrollAndClick(hasText("$m × 26 = ${m * 26}"), 2) }
        composeRule.waitForText("★ 9")
        composeRule.scrollAndClick(hasText("23×"), 1)
        composeRule.onNode(hasText("23×")).assertTextEquals("23×", "★9")
        composeRule.onNode(hasTestTag("range_btn_1-10")).assertTextEquals("1-10", "★ 0")
    }

    @Test
    fun practisingOneTableStoresItsProgressAndMastery() {
        openTable(7)
        tapTag("practice_table_button")
        composeRule.answerAll().forEach { assertTrue(it, it.startsWith("7 × ")) }
        assertCounts(10, 0)
        tapTag("home_button")
        composeRule.waitForText("★10")
        composeRule.onNode(hasTestTag("range_btn_1-10")).assertTextEquals("1-10", "★ 10")
        tapTag("nav_statistik")
        composeRule.onNodeWithText("1 / 50 Tabellen").assertExists()
    }

    @Test
    fun practiceTakesNoEmptyAnswerAndEndsOnCheckAnswers() {
        tapTag("nav_uben")
        composeRule.onNodeWithTag("practice_progress").assertTextEquals("1 / 10")
        tapTag("key_submit")
        composeRule.onNodeWithTag("practice_progress").assertTextEquals("1 / 10")
        tapTag("key_4"); tapTag("key_2")
        composeRule.onNodeWithTag("practice_input").assertTextEquals("42")
        tapTag("key_delete"); tapTag("key_delete")
        composeRule.onNodeWithTag("practice_input").assertTextEquals("")
        composeRule.answerAll(wrongAt = setOf(0, 5))
        composeRule.onNodeWithText("Antworten Prüfen").assertExists()
        assertCounts(8, 2)
    }

    @Test
    fun fillTheEquationAsksForAMissingOperand() {
        composeRule.scrollAndClick(hasTestTag("fill_equation_tile"))
        composeRule.onNodeWithText("4. Gleichung Ergänzen").assertExists()
        composeRule.answerAll().forEach { assertTrue(it, "?" in it && " = " in it) }
        assertCounts(10, 0)
        tapTag("nav_statistik")
        composeRule.waitForText("FILL_EQUATION")
    }

    @Test
    fun checkAnswersListsEachAnswerRetriesTheSameTableAndGoesToTheMenu() {
        openTable(3)
        tapTag("practice_table_button")
        val first = composeRule.answerAll(wrongAt = setOf(0)).first()
        assertCounts(9, 1)
        composeRule.onNodeWithText("= ${solve(first) + 1}").assertExists()
        composeRule.onNode(hasText("Richtig: ${solve(first)}") and hasAnyAncestor(hasScrollToNodeAction())).assertExists()
        tapTag("retry_practice_button")
        composeRule.onNodeWithTag("practice_progress").assertTextEquals("1 / 10")
        assertTrue(composeRule.textOf("practice_question").startsWith("3 × "))
        composeRule.answerAll()
        tapTag("home_button")
        composeRule.onNodeWithTag("practice_table_button").assertExists()
    }

    @Test
    fun memoryGameMatchesPairsTurnsMismatchesBackAndIsWon() {
        tapTag("nav_memory")
        val cards = viewModel.memoryState.value.cards
        assertEquals(16, cards.size)
        val pairs = cards.groupBy { it.pairId }.values.map { pair -> pair.map { "memory_card_${it.id}" } }

        composeRule.scrollAndClick(hasTestTag(pairs[0][0]))
        composeRule.scrollAndClick(hasTestTag(pairs[1][0]))
        composeRule.scrollAndClick(hasTestTag(pairs[2][0]))  // ignored while the two turn back
        composeRule.onNodeWithText("0 / 8").assertExists()
        composeRule.onNodeWithTag(pairs[1][0]).assertIsNotEnabled()
        composeRule.onNodeWithTag(pairs[2][0]).assertIsEnabled()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        composeRule.onNodeWithTag(pairs[0][0]).assertIsEnabled()
        composeRule.onNodeWithTag(pairs[1][0]).assertIsEnabled()

        pairs.forEach { (a, b) -> composeRule.scrollAndClick(hasTestTag(a)); composeRule.scrollAndClick(hasTestTag(b)) }
        composeRule.onNodeWithText("Super gemacht!").assertExists()
        composeRule.onNodeWithText("8 Paare - 9 Züge!").assertExists()
        tapTag("memory_play_again")
        composeRule.onNodeWithText("0 / 8").assertExists()
        assertTrue(viewModel.memoryState.value.cards.none { it.isMatched })
    }

    @Test
    fun statisticsShowPeriodsMasteryAndHistory() {
        tapTag("nav_statistik")
        composeRule.onNodeWithText("Noch keine Sitzungen absolviert").assertExists()
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        insertSession(total = 10, correct = 9)
        insertSession(total = 20, correct = 20, timestamp = now - 3 * day)
        insertSession(total = 40, correct = 30, timestamp = now - 20 * day)
        insertSession(total = 80, correct = 80, timestamp = now - 40 * day)
        listOf("9 / 10 Richtig", "10", "30", "70").forEach { composeRule.waitForText(it) }
        composeRule.onNodeWithText("Täglich").assertExists()
        composeRule.onNodeWithText("0 / 50 Tabellen").assertExists()
        composeRule.onNodeWithText("🥉 🥉 Bronze-Medaille").assertExists()
        composeRule.onNodeWithText("Noch keine Sitzungen absolviert").assertDoesNotExist()
    }

    @Test
    fun pickedLanguageChangesTheTexts() {
        tapTag("action_language")
        composeRule.onNodeWithText("Sprache Wählen").assertExists()
        composeRule.onNodeWithText("English").performClick()
        composeRule.onNodeWithText("Select Language").assertDoesNotExist()
        composeRule.onNodeWithText("🇬🇧").assertExists()
        composeRule.onNodeWithText("Solved").assertExists()
        composeRule.onNodeWithText("Tables").assertExists()
    }

    @Test
    fun themeDialogSwitchesModePresetAndCustomColours() {
        tapTag("action_theme")
        composeRule.onNodeWithText("Dunkelmodus").assertExists()
        composeRule.onNode(isToggleable()).performClick()
        composeRule.onNodeWithText("Hellmodus").assertExists()
        composeRule.onNodeWithText("Hoher Kontrast (Schwarz/Weiß)").performScrollTo().performClick()
        val fields = composeRule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("#123456")
        fields[1].performTextInput("nope")
        composeRule.onNodeWithText("Apply").performScrollTo().performClick()
        val theme = viewModel.themeConfig.value
        assertEquals(AppPresetTheme.HIGH_CONTRAST, theme.preset)
        assertEquals(Color(0xFF123456), theme.backgroundColor)
        assertEquals(Color(0xFFF0F0F0), theme.cardColor) // the bad hex falls back to the preset
        composeRule.onNodeWithText("Reset").performScrollTo().performClick()
        assertEquals(Color(0xFFFFFFFF), viewModel.themeConfig.value.backgroundColor)
    }
}
