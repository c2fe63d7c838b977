package com.example.data.model

/**
 * userAnswer and isCorrect are mutable and null until answered; changing them changes equality.
 */
data class QuestionItem(
    val id: Int,
    val num1: Int,
    val num2: Int,
    val operation: String,
    val questionText: String,
    val correctAnswer: Int,
    val missingPosition: Int = 2,
    var userAnswer: Int? = null,
    var isCorrect: Boolean? = null
)
