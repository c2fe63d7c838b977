/*
 * Sits between the practice DAO and its callers: it passes through the DAO's live flows, stores
 * finished sessions, and keeps running totals per table with a mastery flag. It also builds
 * randomized question lists and memory-card decks. The three generators use only
 * kotlin.random.Random and their arguments, so they read no stored data and do not suspend. Only
 * recordSession and updateTableProgress suspend, because they call the DAO.
 */
package com.example.data.repository

import com.example.data.db.PracticeDao
import com.example.data.model.MemoryCard
import com.example.data.model.OperationFilter
import com.example.data.model.PracticeSessionEntity
import com.example.data.model.QuestionItem
import com.example.data.model.TableProgressEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.random.Random

class MathRepository(private val dao: PracticeDao) {
    
    // Live streams from the DAO
    val allSessions: Flow<List<PracticeSessionEntity>> = dao.getAllSessions()
    val tableProgressList: Flow<List<TableProgressEntity>> = dao.getAllTableProgress()
    val totalSessions: Flow<Int> = dao.getTotalSessionsCount()
    /**
     * The DAO's sum flows can emit null; mapping null to 0 lets collectors treat these as plain
     * counts.
     */
    val totalCorrect: Flow<Int> = dao.getTotalCorrectAnswers().map { it ?: 0 }
    val totalAttempted: Flow<Int> = dao.getTotalQuestionsAttempted().map { it ?: 0 }

    /**
     * Passes the session straight to the DAO and returns the Long that the insert gives back.
     */
    suspend fun recordSession(session: PracticeSessionEntity): Long {
        return dao.insertSession(session)
    }

    /**
     * Adds one session's results to the table's cumulative totals and writes the whole row again.
     * Example: a stored 5 correct of 6, plus a session of 4 of 4, gives 9 of 10. That is 90% over
     * 10 attempts, so the table is mastered.
     */
    suspend fun updateTableProgress(tableNumber: Int, correctCount: Int, totalCount: Int) {
        // A table with no row yet starts from TableProgressEntity(tableNumber) with its default
        // values.
        val current = dao.getTableProgress(tableNumber) ?: TableProgressEntity(tableNumber)
        val newAttempted = current.totalAttempted + totalCount
        val newCorrect = current.totalCorrect + correctCount
        // Each call counts as one practice, even when totalCount is 0. isMastered is recomputed
        // from the totals every time, so a table can lose mastery after weak sessions.
        val newSessions = current.timesPracticed + 1
        
        // Mastery threshold: 90% correct over at least 10 attempted questions
        val isMastered = (newCorrect.toDouble() / newAttempted.coerceAtLeast(1)) >= 0.90 && newAttempted >= 10
        
        // Arguments are positional, so their order must match the entity's constructor. The
        // timestamp is the wall-clock time of this update.
        dao.insertOrUpdateTableProgress(
            TableProgressEntity(
                tableNumber,
                newSessions,
                newCorrect,
                newAttempted,
                isMastered,
                System.currentTimeMillis()
            )
        )
    }

    // Generate randomized quiz question sets dynamically
    fun generatePracticeQuestions(
        count: Int = 10,
        operation: OperationFilter = OperationFilter.MULTIPLICATION,
        tableFilter: Int? = null, // If specified, question factors revolve around this number
        minFactor: Int = 1,
        maxFactor: Int = 10
    ): List<QuestionItem> {
        val questions = mutableListOf<QuestionItem>()
        // Builds exactly count questions with 1-based indexes; a count of 0 or less gives an empty
        // list.
        for (i in 1..count) {
            // MIXED flips a coin for each question, so a mixed set can by chance be all one kind.
            val isMult = when (operation) {
                OperationFilter.MULTIPLICATION -> true
                OperationFilter.DIVISION -> false
                OperationFilter.MIXED -> Random.nextBoolean()
            }

            // A set tableFilter replaces the min/max range entirely. Without it,
            // nextInt(minFactor, maxFactor + 1) needs maxFactor >= minFactor or it throws
            // IllegalArgumentException. The second factor is 1 to 9 because the upper bound is
            // exclusive. Example: tableFilter 7 and n2 4 give "7 × 4" with answer 28.
            if (isMult) {
                // Factor 1 is either tableFilter or random in range
                val n1 = tableFilter ?: Random.nextInt(minFactor, maxFactor + 1)
                // Factor 2 is random from 1 to 9
                val n2 = Random.nextInt(1, 10)
                val result = n1 * n2
                // missingPlaceholder 2 marks plain questions, where the result is what's asked.
                // This keeps them apart from the 0 and 1 operand positions used by the equation
                // generator.
                questions.add(
                    QuestionItem(
                        index = i,
                        factor1 = n1,
                        factor2 = n2,
                        operator = "×",
                        questionText = "$n1 × $n2",
                        correctAnswer = result,
                        missingPlaceholder = 2
                    )
                )
            } else {
                // Dividend is built as divisor × quotient so the result is a whole number
                val divisor = tableFilter ?: Random.nextInt(minFactor, maxFactor + 1)
                val quotient = Random.nextInt(1, 10)
                // Example: divisor 6 and quotient 3 give dividend 18, shown as "18 ÷ 6" with
                // answer 3. factor1 holds the dividend, not the divisor.
                val dividend = divisor * quotient
                questions.add(
                    QuestionItem(
                        index = i,
                        factor1 = dividend,
                        factor2 = divisor,
                        operator = "÷",
                        questionText = "$dividend ÷ $divisor",
                        correctAnswer = quotient,
                        missingPlaceholder = 2
                    )
                )
            }
        }
        return questions
    }

    // Generate equation questions where the student fills in a missing operand
    fun generateEquationCompletionQuestions(
        count: Int = 10,
        minFactor: Int = 1,
        maxFactor: Int = 10
    ): List<QuestionItem> {
        val questions = mutableListOf<QuestionItem>()
        for (i in 1..count) {
            // Each question picks × or ÷ and the hidden operand on its own. Unlike
            // generatePracticeQuestions, there is no operation or table filter here.
            val isMult = Random.nextBoolean()
            // Generate missing placeholder position: 
            // 0 -> missing 1st operand (e.g., "? × B = P")
            // 1 -> missing 2nd operand (e.g., "A × ? = P")
            val missingPos = Random.nextInt(0, 2)

            if (isMult) {
                // The first factor comes from the min/max range and the second from 1 to 9, so the
                // range of the hidden value depends on missingPos. Example: n1 6, n2 7 and
                // missingPos 0 give "? × 7 = 42" with answer 6.
                val n1 = Random.nextInt(minFactor, maxFactor + 1)
                val n2 = Random.nextInt(1, 10)
                val res = n1 * n2
                val qText = if (missingPos == 0) "? × $n2 = $res" else "$n1 × ? = $res"
                val correctAns = if (missingPos == 0) n1 else n2
                questions.add(
                    QuestionItem(
                        index = i,
                        factor1 = n1,
                        factor2 = n2,
                        operator = "×",
                        questionText = qText,
                        correctAnswer = correctAns,
                        missingPlaceholder = missingPos
                    )
                )
            } else {
                // Picking divisor and quotient
                val n2 = Random.nextInt(minFactor, maxFactor + 1)
                val ans = Random.nextInt(1, 10)
                // The dividend is built as divisor × quotient, so every division comes out exact.
                // Example: n2 4, ans 5 and missingPos 1 give "20 ÷ ? = 5" with answer 4. With
                // missingPos 0 it is "? ÷ 4 = 5" with answer 20.
                val n1 = n2 * ans
                // "? ÷ Divisor = Quotient" -> Missing 1st Operand
                // "Product ÷ ? = Quotient" -> Missing 2nd Operand
                val qText = if (missingPos == 0) "? ÷ $n2 = $ans" else "$n1 ÷ ? = $ans"
                val correctAns = if (missingPos == 0) n1 else n2
                questions.add(
                    QuestionItem(
                        index = i,
                        factor1 = n1,
                        factor2 = n2,
                        operator = "÷",
                        questionText = qText,
                        correctAnswer = correctAns,
                        missingPlaceholder = missingPos
                    )
                )
            }
        }
        return questions
    }

    // Generates random memory flip cards deck
    fun generateMemoryCards(gridPairsCount: Int = 8): List<MemoryCard> {
        val cards = mutableListOf<MemoryCard>()
        val usedPairs = mutableSetOf<String>()
        var pairIdCounter = 1

        // Draws random pairs until gridPairsCount distinct keys are collected; a count of 0 or
        // less returns an empty list. Keys are ordered, so 3*4 and 4*3 count as different pairs.
        // Only 81 multiplication keys and 81 division keys exist, so the loop can finish only for
        // counts up to 162.
        while (usedPairs.size < gridPairsCount) {
            val isMult = Random.nextBoolean()
            val n1 = Random.nextInt(1, 10)
            val n2 = Random.nextInt(1, 10)
            
            // A division key records product and divisor: n1 3 and n2 4 give "12/3". The different
            // separator keeps it from clashing with a multiplication key.
            val pairKey = if (isMult) "$n1*$n2" else "${n1*n2}/$n1"
            // A repeated draw is dropped before any card is added, so cards and usedPairs stay in
            // step.
            if (pairKey in usedPairs) continue
            usedPairs.add(pairKey)

            val questionText: String
            val answerText: String
            if (isMult) {
                questionText = "$n1 × $n2"
                answerText = (n1 * n2).toString()
            } else {
                // The division card shows product ÷ n1, and its answer is n2.
                val prod = n1 * n2
                questionText = "$prod ÷ $n1"
                answerText = n2.toString()
            }

            // Pair k gets id 2k−1 for its question card and 2k for its answer card, so pair 3 gets
            // ids 5 and 6. The shared pairId links the two cards.
            cards.add(
                MemoryCard(
                    id = pairIdCounter * 2 - 1,
                    text = questionText,
                    pairId = pairIdCounter
                )
            )
            cards.add(
                MemoryCard(
                    id = pairIdCounter * 2,
                    text = answerText,
                    pairId = pairIdCounter
                )
            )
            // The closing shuffled() returns a reordered copy, so card positions are random while
            // ids stay tied to their pairs.
            pairIdCounter++
        }

        // Return fully shuffled cards
        return cards.shuffled()
    }
}
