/*
 * One arithmetic question with its correct answer; userAnswer and isCorrect start null and are
 * mutable.
 */
package com.example.data.model

data class QuestionItem(
    val index: Int,
    val factor1: Int,
    val factor2: Int,
    val operator: String,
    val questionText: String,
    val correctAnswer: Int,
    val missingPlaceholder: Int = 2,
    var userAnswer: Int? = null,
    var isCorrect: Boolean? = null
)
