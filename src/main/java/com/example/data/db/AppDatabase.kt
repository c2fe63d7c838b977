/*
 * Defines the Room database that stores practice sessions and table progress, and hands out one
 * process-wide instance. The instance is built lazily with double-checked locking, and callers
 * reach the data through practiceDao().
 */
package com.example.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.data.model.PracticeSessionEntity
import com.example.data.model.TableProgressEntity

@Database(
    entities = [PracticeSessionEntity::class, TableProgressEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun practiceDao(): PracticeDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The volatile read skips the lock once the instance exists. The application context
            // is used so the instance does not hold on to a short-lived context passed by the
            // caller.
            return INSTANCE ?: synchronized(this) {
                // Another thread may have stored an instance while this one waited for the lock.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "demobox_math_database"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
