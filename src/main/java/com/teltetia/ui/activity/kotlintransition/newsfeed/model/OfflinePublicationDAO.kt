/*
 * Queues posts to publish and deletions to send while offline, each as a JSON text row, in the
 * TO_PUBLISH and TO_DELETE tables, and reads them back in id order. The four public readers,
 * writers and deleters each pass their table to one of the three private helpers.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.model

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.teltetia.database.TeltetiaDatabase.Companion.TO_DELETE
import com.teltetia.database.TeltetiaDatabase.Companion.TO_PUBLISH

/**
 * Reads and writes the offline publications and deletions of the local store.
 */
class OfflinePublicationDAO(private val db: SQLiteOpenHelper) {

    fun getPostDtoToPublish(): List<PostDtoToPublish> = rows(TO_PUBLISH).map { PostDtoToPublish(it.second, it.first) }

    fun getPostDtoToDelete(): List<PostDtoToDelete> = rows(TO_DELETE).map { PostDtoToDelete(it.second, it.first) }

    fun insertPostDtoToPublish(post: PostDtoToPublish) = insert(TO_PUBLISH, post.json)

    fun insertPostDtoToDelete(post: PostDtoToDelete) = insert(TO_DELETE, post.json)

    fun deletePostDtoToPublish(id: Int) = delete(TO_PUBLISH, id)

    fun deletePostDtoToDelete(id: Int) = delete(TO_DELETE, id)

    fun deleteAllPostDtoToPublish() {
        db.writableDatabase.delete(TO_PUBLISH, null, null)
    }

    /**
     * Rows come back in ascending id order as (id, json) pairs, and the callers swap them into the
     * (json, id) constructors. An empty table gives an empty list, and the cursor is closed by
     * use.
     */
    private fun rows(table: String): List<Pair<Int, String>> =
        db.readableDatabase.query(table, arrayOf("id", "json"), null, null, null, null, "id").use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) to c.getString(1) else null }.toList()
        }

    /**
     * Only "json" is written, so the row's id is left to the table to assign.
     */
    private fun insert(table: String, json: String) {
        db.writableDatabase.insert(table, null, ContentValues().apply { put("json", json) })
    }

    /**
     * Removes just the row with this id; an unknown id deletes nothing.
     */
    private fun delete(table: String, id: Int) {
        db.writableDatabase.delete(table, "id = ?", arrayOf(id.toString()))
    }
}
