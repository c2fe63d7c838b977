/*
 * One row of practice_sessions. The id of 0 lets the insert assign the next value. The timestamp
 * defaults to the current epoch milliseconds, and getAllSessions sorts by it, newest first.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "practice_sessions")
data class PracticeSessionEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val mode: String,
    val operationType: String,
    val totalQuestions: Int,
    val correctAnswers: Int,
    val wrongAnswers: Int,
    val durationSeconds: Long,
    val timestamp: Long = System.currentTimeMillis()
)
