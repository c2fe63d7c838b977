/*
 * Immutable holder for solved, correct and accuracy-percent counts, each defaulting to zero.
 */
package com.example.ui.viewmodel

data class TimePeriodStats(
    val solvedCount: Int = 0,
    val correctCount: Int = 0,
    val accuracyPercent: Int = 0
)
