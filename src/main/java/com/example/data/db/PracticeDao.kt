/*
 * Declares the queries and writes on both tables. The Flow-returning queries emit a fresh result
 * whenever their table changes, and the suspend functions run once per call.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.PracticeSessionEntity
import com.example.data.model.TableProgressEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PracticeDao {
    /**
     * With REPLACE and an id of 0, a new row is inserted and its generated row id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSession(session: PracticeSessionEntity): Long

    @Query("SELECT * FROM practice_sessions ORDER BY timestamp DESC")
    fun getAllSessions(): Flow<List<PracticeSessionEntity>>

    @Query("SELECT * FROM table_progress ORDER BY tableNumber ASC")
    fun getAllTableProgress(): Flow<List<TableProgressEntity>>

    /**
     * The filter is on the primary key, so at most one row matches. The result is null for a table
     * number that has no row yet.
     */
    @Query("SELECT * FROM table_progress WHERE tableNumber = :tableNumber LIMIT 1")
    suspend fun getTableProgress(tableNumber: Int): TableProgressEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateTableProgress(progress: TableProgressEntity)

    @Query("SELECT COUNT(*) FROM practice_sessions")
    fun getTotalSessionsCount(): Flow<Int>

    /**
     * SUM yields NULL on an empty table, hence Int?. With no sessions it emits null, not 0.
     */
    @Query("SELECT SUM(correctAnswers) FROM practice_sessions")
    fun getTotalCorrectAnswers(): Flow<Int?>

    @Query("SELECT SUM(totalQuestions) FROM practice_sessions")
    fun getTotalQuestionsAttempted(): Flow<Int?>
}
