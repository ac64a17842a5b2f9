/*
 * Defines the app's Room database: the abstract class exposes one accessor per DAO, Room generates
 * the implementation, and getInstance builds one shared instance on first use. The companion holds
 * eight schema migrations, each moving the stored schema up by one version, covering versions 1
 * through 9. Room runs the chain upward from whatever version is on disk, so an install at version
 * 5 runs 5→6, 6→7, 7→8 and then 8→9 in that order. Queries and transactions both run on the shared
 * executor from ExecutorHolder.
 */
package com.draletro.reader.books.lighthouse.basic.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.chapter.dao.BookRecordDao
import app.chapter.dao.BookmarkDao
import app.book.UserReviewDao
import app.book.BookItemDao
import app.offline.OfflinePushRecordDao
import app.offline.UserBehaviorDao
import app.executor.ExecutorHolder
import app.preferences.DeviceIdentity
import search.DownloadTaskDao
import search.HotSearchDao
import app.signals.SharedState
import app.chapter.dao.ReadHistoryDao
import app.chapter.dao.ShelfDao

/**
 * Each abstract accessor returns a DAO whose code Room generates. bookmarkDao and txtBookmarkDao
 * return two different types that are both named BookmarkDao, one from app.book and one from
 * app.chapter.dao.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun bookRecordDao(): BookRecordDao
    abstract fun bookItemDao(): BookItemDao
    abstract fun userReviewDao(): UserReviewDao
    abstract fun readHistoryDao(): ReadHistoryDao
    abstract fun downloadTaskDao(): DownloadTaskDao
    abstract fun searchHistoryDao(): HotSearchDao
    abstract fun offlinePushRecordDao(): OfflinePushRecordDao
    abstract fun shelfDao(): ShelfDao
    abstract fun userBehaviorDao(): UserBehaviorDao
    abstract fun bookmarkDao(): app.book.BookmarkDao
    abstract fun txtBookmarkDao(): BookmarkDao


    companion object {
        /**
         * Volatile so that a thread reading INSTANCE outside the lock in getInstance sees a
         * reference that another thread has fully published.
         */
        @Volatile
        var INSTANCE: AppDatabase? = null

        /**
         * Adds two nullable text columns to BookItem, so existing rows read NULL in both.
         */
        val MIGRATION_1_2:Migration = object : Migration(1,2){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BookItem ADD COLUMN bookDetailUrl TEXT")
                database.execSQL("ALTER TABLE BookItem ADD COLUMN blockTitle TEXT")
            }
        }

        val MIGRATION_2_3 : Migration = object : Migration(2,3){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BookItem ADD COLUMN psid TEXT")
            }
        }

        val MIGRATION_3_4 : Migration = object : Migration(3,4){
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds three nullable ISBN columns, and rows already present read NULL for each.
                database.execSQL("ALTER TABLE BookItem ADD COLUMN isbn1 TEXT")
                database.execSQL("ALTER TABLE BookItem ADD COLUMN isbn2 TEXT")
                database.execSQL("ALTER TABLE BookItem ADD COLUMN isbn3 TEXT")
            }
        }

        val MIGRATION_4_5: Migration = object : Migration(4,5){
            override fun migrate(database: SupportSQLiteDatabase) {
                // All statements share one try block. If any of them throws, the error is printed,
                // the rest of the block is skipped and migrate returns normally.
                try {
                    database.execSQL("ALTER TABLE BookItem ADD COLUMN lastFileId TEXT NOT NULL DEFAULT \"\"")
                    database.execSQL("ALTER TABLE BookItem ADD COLUMN fileIds TEXT NOT NULL DEFAULT \"\"")
                    // The interpolated string is the literal bookId, so the SQL copies each row's
                    // bookId column into both new columns. A row with bookId "42" ends up with
                    // fileIds "42" and lastFileId "42".
                    database.execSQL("UPDATE BookItem SET fileIds = ${"bookId"}, lastFileId = ${"bookId"}")
                    // user_reviews is keyed by book_id alone, so it holds one review row per book.
                    // IF NOT EXISTS turns this statement into a no-op when the table is already
                    // there.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `user_reviews` (`file_id` TEXT NOT NULL, `book_id` TEXT NOT NULL, `book_name` TEXT, `author` TEXT, `comment` TEXT, `commented` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `review_id` TEXT, `score` TEXT, `subscribed` INTEGER NOT NULL, PRIMARY KEY(`book_id`))")
                } catch (e: Throwable){
                    e.printStackTrace()
                }
            }
        }


        val MIGRATION_5_6: Migration = object : Migration(5,6){
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // The user_behavior key is behavior_name plus first, so one name can hold one
                    // row per first value. offline_push_record is keyed by type plus timestamp.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `user_behavior` (`behavior_name` TEXT NOT NULL, `time` INTEGER NOT NULL, `first` INTEGER NOT NULL, PRIMARY KEY(`behavior_name`, `first`))")
                    database.execSQL("CREATE TABLE IF NOT EXISTS `offline_push_record` (`type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `last_push_time` INTEGER NOT NULL, `push_count` INTEGER NOT NULL, PRIMARY KEY(`type`, `timestamp`))")
                } catch (e: Throwable){
                    e.printStackTrace()
                }

            }
        }
        val MIGRATION_6_7: Migration = object : Migration(6,7){
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // shelf is created here with a single-column key on book_id. Migration 8→9
                    // later widens that key to include user_id.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `shelf` (`book_id` TEXT NOT NULL, `book_name` TEXT, `source` INTEGER NOT NULL, `cover_url` TEXT, `status` INTEGER NOT NULL, `block_title` TEXT, `block_id` TEXT, `search_name` TEXT, `search_author_name` TEXT, `psid` TEXT, `chapter_id` TEXT, `char_offset` INTEGER NOT NULL, `read_percent` REAL NOT NULL, `add_time` INTEGER NOT NULL, `read_time` INTEGER NOT NULL, `max_chapter_id` TEXT, PRIMARY KEY(`book_id`))")
                    // The key is book_id, chapter_id and char_offset, so a second mark at the same
                    // offset in the same chapter collides with the first.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `txt_bookmark` (`book_id` TEXT NOT NULL, `chapter_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `char_offset` INTEGER NOT NULL, `chapter_name` TEXT, `content` TEXT, `book_type` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`book_id`, `chapter_id`, `char_offset`))")
                } catch (e: Throwable){
                    e.printStackTrace()
                }
            }
        }


        val MIGRATION_7_8: Migration = object : Migration(7,8){
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE `shelf` ADD COLUMN `chapter_index` INTEGER NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE `shelf` ADD COLUMN `has_update` INTEGER NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE `shelf` ADD COLUMN `chapter_count` INTEGER NOT NULL DEFAULT 0")
                    // A NOT NULL column needs a DEFAULT before it can be added to a table that has
                    // rows. Existing shelf rows get 0 for the first three columns and -1 for
                    // downloaded_chapter_count.
                    database.execSQL("ALTER TABLE `shelf` ADD COLUMN `downloaded_chapter_count` INTEGER NOT NULL DEFAULT -1")

                    // epub_book_update is dropped without its rows being copied anywhere.
                    database.execSQL("DROP TABLE IF EXISTS `epub_book_update`")
                    database.execSQL("CREATE TABLE IF NOT EXISTS `book_record` (`book_id` TEXT NOT NULL, `first_open` INTEGER DEFAULT true, `first_scroll` INTEGER DEFAULT true, PRIMARY KEY(`book_id`))")
                } catch (e: Throwable){
                    e.printStackTrace()
                }
            }
        }

        val MIGRATION_8_9: Migration = object : Migration(8,9){
            override fun migrate(database: SupportSQLiteDatabase) {
                // This migration has no try block, so a failing statement propagates out of
                // migrate to Room.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS `read_history` (
                        `book_id` TEXT NOT NULL, 
                        `book_name` TEXT NOT NULL, 
                        `author_name` TEXT, 
                        `cover_id` TEXT NOT NULL, 
                        `source` INTEGER NOT NULL, 
                        `read_time` INTEGER NOT NULL, 
                        `chapter_id` TEXT NOT NULL, 
                        `chapter_index` INTEGER NOT NULL, 
                        `char_offset` INTEGER NOT NULL, 
                        `read_percent` REAL NOT NULL, 
                        `gaid` TEXT NOT NULL, 
                        `user_id` TEXT NOT NULL,
                        `sync_status` INTEGER NOT NULL, 
                        PRIMARY KEY(`book_id`, `user_id`)
                    )
                """.trimIndent())

                // Device and user identifiers are read once, at migration time, and stamped into
                // every existing shelf and txt_bookmark row below. Rows already stored are
                // therefore attributed to whichever user is current when the upgrade runs.
                val gaid = DeviceIdentity.gaid
                val userId = SharedState.getDefault().getUserId()


                // 2. 迁移 shelf 表
                // 创建临时表
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS shelf_tmp (
                        book_id TEXT NOT NULL, book_name TEXT, source INTEGER NOT NULL, 
                        cover_url TEXT, status INTEGER NOT NULL, block_title TEXT, 
                        block_id TEXT, search_name TEXT, search_author_name TEXT, 
                        psid TEXT, chapter_id TEXT, chapter_index INTEGER NOT NULL, 
                        char_offset INTEGER NOT NULL, read_percent REAL NOT NULL, 
                        add_time INTEGER NOT NULL, read_time INTEGER NOT NULL, 
                        max_chapter_id TEXT, has_update INTEGER NOT NULL, 
                        chapter_count INTEGER NOT NULL, downloaded_chapter_count INTEGER NOT NULL, 
                        gaid TEXT NOT NULL, user_id TEXT NOT NULL, sync_status INTEGER NOT NULL,
                        PRIMARY KEY (book_id, user_id)
                    );
                """)

                // 插入数据 (根据原始 shelf 字段列出，并补齐新增项)
                database.execSQL("""
                    INSERT INTO shelf_tmp (
                        book_id, book_name, source, cover_url, status, block_title, block_id, 
                        search_name, search_author_name, psid, chapter_id, chapter_index, 
                        char_offset, read_percent, add_time, read_time, max_chapter_id, 
                        has_update, chapter_count, downloaded_chapter_count, gaid, user_id, sync_status
                    ) 
                    SELECT 
                        book_id, 
                        book_name, 
                        source, 
                        cover_url, 
                        status, 
                        block_title, 
                        block_id, 
                        search_name, 
                        search_author_name, 
                        psid, 
                        chapter_id, 
                        chapter_index, 
                        char_offset, 
                        read_percent, 
                        add_time, 
                        read_time, 
                        max_chapter_id, 
                        has_update, 
                        chapter_count, 
                        downloaded_chapter_count, 
                        ?, 
                        ?, 
                        1 
                    FROM shelf;
                """.trimIndent(), arrayOf<Any?>(gaid.toString(), userId))

// 1. 删除原始的 shelf 表
                database.execSQL("DROP TABLE IF EXISTS shelf;")

// 2. 将临时表 shelf_tmp 重命名为 shelf
                database.execSQL("ALTER TABLE shelf_tmp RENAME TO shelf;")


                // 3. 重建 txt_bookmark 表
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS `txt_bookmark_tmp` (`mark_id` TEXT NOT NULL, `book_id` TEXT NOT NULL, `chapter_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `char_offset` INTEGER NOT NULL, `chapter_name` TEXT, `content` TEXT, `book_type` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `gaid` TEXT NOT NULL, `user_id` TEXT NOT NULL, `sync_status` INTEGER NOT NULL, PRIMARY KEY(`book_id`, `chapter_id`, `char_offset`, `user_id`)
                    )
                """.trimIndent())

                // Old rows carry create_time into add_time and get an empty mark_id. They also get
                // the same gaid and user_id as the shelf rows, plus sync_status 1. Adding user_id
                // to the key lets the same position exist once per user.
                database.execSQL("""
                    INSERT INTO txt_bookmark_tmp (
                        book_id, chapter_id, chapter_index, char_offset, chapter_name, 
                        content, book_type, add_time, type, mark_id, gaid, user_id, sync_status
                    )
                    SELECT 
                        book_id, chapter_id, chapter_index, char_offset, chapter_name, 
                        content, book_type, create_time, type, '',
                        ?, ?, 1 
                    FROM txt_bookmark;
                """.trimIndent(), arrayOf<Any?>(gaid.toString(), userId))
                // The drop has to come before the rename, because renaming txt_bookmark_tmp to a
                // name that still exists fails. The shelf rebuild above uses the same order.
                database.execSQL("DROP TABLE IF EXISTS txt_bookmark;")
                database.execSQL("ALTER TABLE txt_bookmark_tmp RENAME TO txt_bookmark;")

            }
        }






        /**
         * Double-checked locking: the fast path returns the stored instance without taking the
         * lock. The second check inside synchronized stops two racing callers from each building a
         * database. applicationContext is passed so the database never holds on to a shorter-lived
         * Activity context.
         */
        fun getInstance(context: Context): AppDatabase{
            return INSTANCE ?: synchronized(this){
                // synchronized is inline, so this return exits getInstance directly with the
                // stored or newly built instance.
                return INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "LightHouse.db"
                )
                    .setQueryExecutor(ExecutorHolder.executor)
                    .setTransactionExecutor(ExecutorHolder.executor)
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7,MIGRATION_7_8, MIGRATION_8_9)
                    .build().also{
                        // Stored while the lock is still held, so every later caller takes the
                        // lock-free path.
                        INSTANCE = it
                    }
            }
        }
    }
}
