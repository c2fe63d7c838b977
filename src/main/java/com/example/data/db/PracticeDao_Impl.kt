package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.data.model.PracticeSessionEntity
import com.example.data.model.TableProgressEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Written by hand in the shape that Room 2.7 generates, like AppDatabase_Impl. Flows watch their
 * table, so they query again after each write.
 */
public class PracticeDao_Impl(private val __db: RoomDatabase) : PracticeDao {
    // nullif(?, 0) lets SQLite assign the AUTOINCREMENT id to a new session with id 0.
    private val __insertAdapterOfPracticeSessionEntity = object : EntityInsertAdapter<PracticeSessionEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `practice_sessions` (`id`,`mode`,`operationType`,`totalQuestions`,`correctAnswers`,`wrongAnswers`,`durationSeconds`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: PracticeSessionEntity) {
            statement.bindLong(1, entity.id)
            statement.bindText(2, entity.mode)
            statement.bindText(3, entity.operationType)
            statement.bindLong(4, entity.totalQuestions.toLong())
            statement.bindLong(5, entity.correctAnswers.toLong())
            statement.bindLong(6, entity.wrongAnswers.toLong())
            statement.bindLong(7, entity.durationSeconds)
            statement.bindLong(8, entity.timestamp)
        }
    }

    private val __insertAdapterOfTableProgressEntity = object : EntityInsertAdapter<TableProgressEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `table_progress` (`tableNumber`,`timesPracticed`,`totalCorrect`,`totalAttempted`,`isMastered`,`lastPracticed`) VALUES (?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: TableProgressEntity) {
            statement.bindLong(1, entity.tableNumber.toLong())
            statement.bindLong(2, entity.timesPracticed.toLong())
            statement.bindLong(3, entity.totalCorrect.toLong())
            statement.bindLong(4, entity.totalAttempted.toLong())
            statement.bindLong(5, if (entity.isMastered) 1L else 0L)
            statement.bindLong(6, entity.lastPracticed)
        }
    }

    override suspend fun insertSession(session: PracticeSessionEntity): Long =
        performSuspending(__db, false, true) { connection ->
            __insertAdapterOfPracticeSessionEntity.insertAndReturnId(connection, session)
        }

    override fun getAllSessions(): Flow<List<PracticeSessionEntity>> {
        val sql = "SELECT * FROM practice_sessions ORDER BY timestamp DESC"
        return createFlow(__db, false, arrayOf("practice_sessions")) { connection ->
            val stmt: SQLiteStatement = connection.prepare(sql)
            try {
                val idxId = getColumnIndexOrThrow(stmt, "id")
                val idxMode = getColumnIndexOrThrow(stmt, "mode")
                val idxOperationType = getColumnIndexOrThrow(stmt, "operationType")
                val idxTotalQuestions = getColumnIndexOrThrow(stmt, "totalQuestions")
                val idxCorrectAnswers = getColumnIndexOrThrow(stmt, "correctAnswers")
                val idxWrongAnswers = getColumnIndexOrThrow(stmt, "wrongAnswers")
                val idxDurationSeconds = getColumnIndexOrThrow(stmt, "durationSeconds")
                val idxTimestamp = getColumnIndexOrThrow(stmt, "timestamp")
                val result = mutableListOf<PracticeSessionEntity>()
                while (stmt.step()) {
                    result.add(
                        PracticeSessionEntity(
                            stmt.getLong(idxId),
                            stmt.getText(idxMode),
                            stmt.getText(idxOperationType),
                            stmt.getLong(idxTotalQuestions).toInt(),
                            stmt.getLong(idxCorrectAnswers).toInt(),
                            stmt.getLong(idxWrongAnswers).toInt(),
                            stmt.getLong(idxDurationSeconds),
                            stmt.getLong(idxTimestamp)
                        )
                    )
                }
                result
            } finally {
                stmt.close()
            }
        }
    }

    override fun getAllTableProgress(): Flow<List<TableProgressEntity>> {
        val sql = "SELECT * FROM table_progress ORDER BY tableNumber ASC"
        return createFlow(__db, false, arrayOf("table_progress")) { connection ->
            val stmt: SQLiteStatement = connection.prepare(sql)
            try {
                readTableProgressRows(stmt)
            } finally {
                stmt.close()
            }
        }
    }

    override suspend fun getTableProgress(tableNumber: Int): TableProgressEntity? {
        val sql = "SELECT * FROM table_progress WHERE tableNumber = ? LIMIT 1"
        return performSuspending(__db, true, false) { connection ->
            val stmt: SQLiteStatement = connection.prepare(sql)
            try {
                stmt.bindLong(1, tableNumber.toLong())
                readTableProgressRows(stmt).firstOrNull()
            } finally {
                stmt.close()
            }
        }
    }

    override suspend fun insertOrUpdateTableProgress(progress: TableProgressEntity) {
        performSuspending(__db, false, true) { connection ->
            __insertAdapterOfTableProgressEntity.insert(connection, progress)
        }
    }

    override fun getTotalSessionsCount(): Flow<Int> =
        createFlow(__db, false, arrayOf("practice_sessions")) { connection ->
            queryFirstInt(connection, "SELECT COUNT(*) FROM practice_sessions") ?: 0
        }

    override fun getTotalCorrectAnswers(): Flow<Int?> =
        createFlow(__db, false, arrayOf("practice_sessions")) { connection ->
            queryFirstInt(connection, "SELECT SUM(correctAnswers) FROM practice_sessions")
        }

    override fun getTotalQuestionsAttempted(): Flow<Int?> =
        createFlow(__db, false, arrayOf("practice_sessions")) { connection ->
            queryFirstInt(connection, "SELECT SUM(totalQuestions) FROM practice_sessions")
        }

    // The first column of the first row, or null where it is NULL (SUM over no rows).
    private fun queryFirstInt(connection: SQLiteConnection, sql: String): Int? {
        val stmt: SQLiteStatement = connection.prepare(sql)
        try {
            return if (stmt.step() && !stmt.isNull(0)) stmt.getLong(0).toInt() else null
        } finally {
            stmt.close()
        }
    }

    private fun readTableProgressRows(stmt: SQLiteStatement): List<TableProgressEntity> {
        val idxTableNumber = getColumnIndexOrThrow(stmt, "tableNumber")
        val idxTimesPracticed = getColumnIndexOrThrow(stmt, "timesPracticed")
        val idxTotalCorrect = getColumnIndexOrThrow(stmt, "totalCorrect")
        val idxTotalAttempted = getColumnIndexOrThrow(stmt, "totalAttempted")
        val idxIsMastered = getColumnIndexOrThrow(stmt, "isMastered")
        val idxLastPracticed = getColumnIndexOrThrow(stmt, "lastPracticed")
        val result = mutableListOf<TableProgressEntity>()
        while (stmt.step()) {
            result.add(
                TableProgressEntity(
                    stmt.getLong(idxTableNumber).toInt(),
                    stmt.getLong(idxTimesPracticed).toInt(),
                    stmt.getLong(idxTotalCorrect).toInt(),
                    stmt.getLong(idxTotalAttempted).toInt(),
                    stmt.getLong(idxIsMastered).toInt() != 0,
                    stmt.getLong(idxLastPracticed)
                )
            )
        }
        return result
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
