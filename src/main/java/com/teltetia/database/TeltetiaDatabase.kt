/*
 * Opens the SQLite file teltetia.db through one shared helper and hands out the offline
 * publication DAO bound to it. Two tables, one for posts to publish and one for posts to delete,
 * each hold rows of an id plus JSON text.
 */
package com.teltetia.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.OfflinePublicationDAO as Dao

/**
 * The app's local store (SQLite): the publications and deletions made offline, kept as JSON until
 * they are sent.
 */
class TeltetiaDatabase private constructor(context: Context, private val path: String) :
    SQLiteOpenHelper(context.applicationContext, path, null, 1) {

    private val dao = Dao(this)

    override fun onCreate(db: SQLiteDatabase) {
        // This runs only when the file is first created; both tables get the same two columns.
        for (table in TABLES) db.execSQL("CREATE TABLE $table (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun OfflinePublicationDAO(): Dao = dao

    fun clearAllTables() {
        // Removes the rows but keeps both tables, so the DAO can go on using them.
        for (table in TABLES) writableDatabase.delete(table, null, null)
    }

    companion object {
        const val TO_PUBLISH = "post_to_publish"
        const val TO_DELETE = "post_to_delete"
        private val TABLES = listOf(TO_PUBLISH, TO_DELETE)
        private var instance: TeltetiaDatabase? = null

        /**
         * A new helper is built only when none exists or when this context's database path differs
         * from the stored helper's path.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): TeltetiaDatabase = context.getDatabasePath("teltetia.db").path.let { path ->
            instance?.takeIf { it.path == path } ?: TeltetiaDatabase(context, path).also { instance = it }
        }
    }
}
