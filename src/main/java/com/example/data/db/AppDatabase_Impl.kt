/*
 * Implements the abstract database: it creates the two tables and checks their layout on every
 * open. It links the invalidation tracker to both tables and builds the DAO lazily. Room calls
 * createOpenDelegate when a connection opens. The delegate creates the tables on a fresh file,
 * then validates the existing schema against the column layout the entities expect. Writes through
 * the DAO mark the tracked tables dirty, and the tracker makes the DAO's Flow queries emit again.
 */
package com.example.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST"])
public class AppDatabase_Impl : AppDatabase() {
    /**
     * Built on the first practiceDao() call. The default lazy is synchronized, so every caller
     * shares one DAO per database object.
     */
    private val _practiceDao: Lazy<PracticeDao> = lazy { PracticeDao_Impl(this) }

    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // Version 1 must match the @Database version. The first hash is the same value that
        // createAllTables writes into room_master_table.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "d22b14aae7d2a76b110deb7a02a402f6", "704ee83ee5852694d883d33dde38b6e2") {
            public override fun createAllTables(connection: SQLiteConnection) {
                // The columns mirror PracticeSessionEntity's fields. AUTOINCREMENT lets an insert
                // whose id is 0 receive the next id.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `practice_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mode` TEXT NOT NULL, `operationType` TEXT NOT NULL, `totalQuestions` INTEGER NOT NULL, `correctAnswers` INTEGER NOT NULL, `wrongAnswers` INTEGER NOT NULL, `durationSeconds` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)")
                // tableNumber is the primary key, so a REPLACE insert for an existing table number
                // overwrites that row instead of adding a second one. isMastered is stored as
                // INTEGER.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `table_progress` (`tableNumber` INTEGER NOT NULL, `timesPracticed` INTEGER NOT NULL, `totalCorrect` INTEGER NOT NULL, `totalAttempted` INTEGER NOT NULL, `isMastered` INTEGER NOT NULL, `lastPracticed` INTEGER NOT NULL, PRIMARY KEY(`tableNumber`))")
                // A one-row table records the schema's identity hash so that later opens can
                // compare it with the hash above.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd22b14aae7d2a76b110deb7a02a402f6')")
            }

            // Only the two entity tables are dropped. room_master_table is left in place.
            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `practice_sessions`")
                connection.execSQL("DROP TABLE IF EXISTS `table_progress`")
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                // Sets up change tracking on every open, so observers of the two tables are
                // notified after writes.
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                // Runs before any migration step.
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // For each table, it builds the expected TableInfo from column name, type, not-null
            // flag and primary-key position. It then compares that with the table as it exists in
            // the file and returns a failure holding both descriptions on the first mismatch.
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsPracticeSessions: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // The fourth argument is the column's position in the primary key. Here it is 1
                // for id and 0 for every other column, meaning those are not part of the key.
                _columnsPracticeSessions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPracticeSessions.put("mode", TableInfo.Column("mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPracticeSessions.put("operationType", TableInfo.Column("operationType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPracticeSessions.put("totalQuestions", TableInfo.Column("totalQuestions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPracticeSessions.put("correctAnswers", TableInfo.Column("correctAnswers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPracticeSessions.put("wrongAnswers", TableInfo.Column("wrongAnswers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPracticeSessions.put("durationSeconds", TableInfo.Column("durationSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPracticeSessions.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPracticeSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesPracticeSessions: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoPracticeSessions: TableInfo = TableInfo("practice_sessions", _columnsPracticeSessions, _foreignKeysPracticeSessions, _indicesPracticeSessions)
                // Reads the live table's columns, foreign keys and indices from the open
                // connection.
                val _existingPracticeSessions: TableInfo = TableInfo.read(connection, "practice_sessions")
                // Any difference in a column's type, nullability or key position fails the whole
                // check. The early return means table_progress is not examined at all.
                if (!_infoPracticeSessions.equals(_existingPracticeSessions)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |practice_sessions(com.example.data.model.PracticeSessionEntity).
                            | Expected:
                            |${_infoPracticeSessions}
                            | Found:
                            |${_existingPracticeSessions}
                            """.trimMargin())
                }
                val _columnsTableProgress: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // tableNumber alone forms the key, at position 1, matching PRIMARY
                // KEY(`tableNumber`) in createAllTables.
                _columnsTableProgress.put("tableNumber", TableInfo.Column("tableNumber", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTableProgress.put("timesPracticed", TableInfo.Column("timesPracticed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTableProgress.put("totalCorrect", TableInfo.Column("totalCorrect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTableProgress.put("totalAttempted", TableInfo.Column("totalAttempted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTableProgress.put("isMastered", TableInfo.Column("isMastered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTableProgress.put("lastPracticed", TableInfo.Column("lastPracticed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTableProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesTableProgress: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoTableProgress: TableInfo = TableInfo("table_progress", _columnsTableProgress, _foreignKeysTableProgress, _indicesTableProgress)
                val _existingTableProgress: TableInfo = TableInfo.read(connection, "table_progress")
                if (!_infoTableProgress.equals(_existingTableProgress)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |table_progress(com.example.data.model.TableProgressEntity).
                            | Expected:
                            |${_infoTableProgress}
                            | Found:
                            |${_existingTableProgress}
                            """.trimMargin())
                }
                // Both tables matched, so the open proceeds.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
        // No shadow tables or views exist, so the tracker watches just these two table names.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "practice_sessions", "table_progress")
    }

    public override fun clearAllTables() {
        // Deletes the rows of both tables. room_master_table is not in the list.
        super.performClear(false, "practice_sessions", "table_progress")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // Lists the converters PracticeDao_Impl declares, so Room can check they were supplied to
        // the builder.
        _typeConvertersMap.put(PracticeDao::class, PracticeDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        // No auto-migration specs are declared, so the set stays empty.
        return _autoMigrationSpecsSet
    }

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        // An empty list, so no schema migrations are registered for this version.
        return _autoMigrations
    }

    /**
     * Every call returns the same lazily created DAO.
     */
    public override fun practiceDao(): PracticeDao = _practiceDao.value
}
