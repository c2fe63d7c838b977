/*
 * Read-only snapshot of an arithmetic practice session, with one value per property. Its defaults
 * describe an unstarted multiplication session with no questions, empty input, zero counts and a
 * null tableFilter.
 */
package com.example.ui.viewmodel

import com.example.data.model.OperationFilter
import com.example.data.model.QuestionItem

data class PracticeState(
    val questions: List<QuestionItem> = listOf(),
    val currentIndex: Int = 0,
    val currentInput: String = "",
    val isCompleted: Boolean = false,
    val correctCount: Int = 0,
    val wrongCount: Int = 0,
    val durationSeconds: Long = 0L,
    val operationFilter: OperationFilter = OperationFilter.MULTIPLICATION,
    val isEquationCompletion: Boolean = false,
    val tableFilter: Int? = null,
    val answersHistory: List<QuestionItem> = listOf()
)
