package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * lastPracticed defaults to the construction time in epoch milliseconds, not zero.
 */
@Entity(tableName = "table_progress")
data class TableProgressEntity(
    @PrimaryKey
    val tableNumber: Int,
    val timesPracticed: Int = 0,
    val totalCorrect: Int = 0,
    val totalAttempted: Int = 0,
    val isMastered: Boolean = false,
    val lastPracticed: Long = System.currentTimeMillis()
) {
    // The right answers given on this table. Computed, so it is no column of table_progress.
    val score: Int
        get() = totalCorrect
}
