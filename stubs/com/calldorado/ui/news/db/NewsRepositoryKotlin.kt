// Stand-in for the Calldorado SDK's live-news store: the headlines (and fetched article texts) in a
// SQLite table, one row per headline id; reads run off the main thread and answer through a callback.
package com.calldorado.ui.news.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.calldorado.ui.news.data.NewsItemKotlin
import java.util.concurrent.Executors
import java.util.function.Consumer
import unnamed.NewsListResponse
import unnamed.SourceItemKotlin

class NewsRepositoryKotlin(context: Context) {

    private val helper = Helper.get(context.applicationContext)

    fun insertNewsItem(item: NewsItemKotlin) {
        val values = ContentValues().apply {
            put("article_id", item.articleId)
            put("title", item.title)
            put("description", item.description)
            put("text", item.text)
            put("url", item.url)
            put("image_url", item.imageUrl)
            put("published_at", item.publishedAt)
            put("country_id", item.countryId)
            put("created_at", item.createdAt)
            put("locale", item.locale)
            put("source_name", item.source?.sourceName)
            put("source_url", item.source?.sourceHeadlineUrl)
            put("category", item.category)
        }
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The stored headlines of one topic, newest first, handed to callback on a worker thread. */
    fun fetchNewsByCategory(category: String, callback: Consumer<NewsListResponse?>) {
        reader.execute {
            val items = query("category = ?", arrayOf(category))
            callback.accept(NewsListResponse(items))
        }
    }

    fun getAllNews(): List<NewsItemKotlin> = query(null, null)

    fun updateText(articleId: String, text: String) {
        val values = ContentValues().apply { put("text", text) }
        helper.writableDatabase.update(TABLE, values, "article_id = ?", arrayOf(articleId))
    }

    fun deleteNewsItem(articleId: String) {
        helper.writableDatabase.delete(TABLE, "article_id = ?", arrayOf(articleId))
    }

    private fun query(selection: String?, args: Array<String>?): List<NewsItemKotlin> =
        helper.readableDatabase.query(TABLE, null, selection, args, null, null, "published_at DESC").use { c ->
            generateSequence { if (c.moveToNext()) read(c) else null }.toList()
        }

    private fun read(c: Cursor): NewsItemKotlin {
        fun s(column: String) = c.getString(c.getColumnIndexOrThrow(column)) ?: ""
        return NewsItemKotlin(
            s("article_id"), s("title"), s("description"), s("text"), s("url"), s("image_url"),
            s("published_at"), s("country_id"), s("created_at"), s("locale"),
            SourceItemKotlin(s("source_name"), s("source_url")), s("category")
        )
    }

    private class Helper(context: Context) : SQLiteOpenHelper(context, "cdo_livenews.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE (article_id TEXT PRIMARY KEY, title TEXT, description TEXT, text TEXT, " +
                    "url TEXT, image_url TEXT, published_at TEXT, country_id TEXT, created_at TEXT, locale TEXT, " +
                    "source_name TEXT, source_url TEXT, category TEXT)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

        companion object {
            private var instance: Pair<Context, Helper>? = null

            /** One helper per application, so concurrent first opens don't race to create the table. */
            @Synchronized
            fun get(app: Context): Helper =
                instance?.takeIf { it.first === app }?.second ?: Helper(app).also { instance = app to it }
        }
    }

    companion object {
        private const val TABLE = "livenews"
        private val reader = Executors.newSingleThreadExecutor()
    }
}
