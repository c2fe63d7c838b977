package com.example

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.db.PracticeDao
import com.example.data.model.PracticeSessionEntity
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric keeps statics between tests while each test gets a new Application with its own
 * data folder. So around each test the AppDatabase singleton is closed and forgotten, and so is
 * the view-model factory that holds on to the first test's Application: every test starts on an
 * empty database.
 */
class FreshDatabaseRule : ExternalResource() {
    override fun before() = forgetDatabase()
    override fun after() = forgetDatabase()
}

fun forgetDatabase() {
    val database = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (database.get(null) as AppDatabase?)?.close()
    database.set(null, null)
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
}

fun dao(): PracticeDao = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).practiceDao()

fun insertSession(total: Int, correct: Int, timestamp: Long = System.currentTimeMillis(), mode: String = "PRACTICE_SKILLS") {
    runBlocking {
        dao().insertSession(PracticeSessionEntity(0, mode, "MULTIPLICATION", total, correct, total - correct, 30, timestamp))
    }
}

/** The answer to a question as the repository writes it: "7 × 4", "28 ÷ 7", "? × 6 = 42", "42 ÷ ? = 7". */
fun solve(question: String): Int {
    val parts = question.split(" = ")
    val (a, op, b) = parts[0].split(" ")
    val result = parts.getOrNull(1)?.toInt()
    val times = op == "×"
    return when {
        result == null -> if (times) a.toInt() * b.toInt() else a.toInt() / b.toInt()
        a == "?" -> if (times) result / b.toInt() else result * b.toInt()
        else -> if (times) result / a.toInt() else a.toInt() / result
    }
}

/** Runs the main looper until the check holds: Room answers on its own threads. */
fun waitOnMain(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!check()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun ComposeTestRule.textOf(tag: String): String =
    onNodeWithTag(tag).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("") { it.text }

fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/** Scrolls the list-th scrollable list of the screen to the node, then taps it. */
fun ComposeTestRule.scrollAndClick(matcher: SemanticsMatcher, list: Int = 0) {
    onAllNodes(hasScrollToNodeAction())[list].performScrollToNode(matcher)
    onNode(matcher).performClick()
}

fun ComposeTestRule.typeAnswer(answer: Int) {
    answer.toString().forEach { onNodeWithTag("key_$it").performClick() }
    onNodeWithTag("key_submit").performClick()
}

/** Answers the session's questions through the keypad, wrong where wrongAt says; returns them. */
fun ComposeTestRule.answerAll(wrongAt: Set<Int> = emptySet()): List<String> = (0 until 10).map { i ->
    val question = textOf("practice_question")
    typeAnswer(solve(question) + if (i in wrongAt) 1 else 0)
    question
}
