package com.ralvanix.seeai.models.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Tables: discussions, messages (deleted with their discussion) and attachments (deleted with
 * their message). The implementation is AppDatabase_Impl.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun chatDao(): ChatDao
    abstract fun discussionDao(): DiscussionDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "chat_database")
                    .build()
                    .also { instance = it }
            }
        }
    }
}
