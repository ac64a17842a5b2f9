package app.bookcache;

import android.app.Application;

import androidx.collection.LruCache;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.database.BookDatabase;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import app.chapter.dao.ChapterDao;
import app.executor.ExecutorHolder;
import app.readhistory.ChapterEntry;
import app.storage.CachePathsKt;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Manages book text databases stored in external storage.
 * Provides caching and thread-safe access to chapter data.
 */
public class BookDatabaseManager {

    
    /**
     * volatile makes the double-checked locking in getInstance correct, so no thread sees a partly
     * constructed instance.
     */
    public static volatile BookDatabaseManager instance;
    
    // LRU cache with max 10 open databases
    public final LruCache<String, BookDatabase> databaseCache = new LruCache<String, BookDatabase>(10) {
        @Override
        public void entryRemoved(boolean evicted, String key, BookDatabase oldValue, BookDatabase newValue) {
            // Release the removed database
            synchronized (oldValue) {
                oldValue.close();
            }
        }
    };
    
    public final boolean storageAvailable;
    
    /**
     * storageAvailable is decided once. A false result persists for the singleton's lifetime, so
     * every read returns null, zero or empty.
     */
    public BookDatabaseManager() {
        Application app = LightHouseApp.instance;
        String booksPath = null;
        File externalFilesDir = app.getExternalFilesDir(null);
        String externalPath;
        // && binds tighter than ||. Storage is unusable when the dir is null, or when it is absent
        // and mkdirs fails.
        if (externalFilesDir == null || !externalFilesDir.exists() && !externalFilesDir.mkdirs()) {
            externalPath = null;
        } else {
            externalPath = externalFilesDir.getAbsolutePath();
        }
        if (externalPath != null) {
            File booksDir = new File(externalPath + File.separator + "books");
            if (booksDir.exists() || booksDir.mkdirs()) {
                booksPath = booksDir.getAbsolutePath();
            }
        }
        boolean available = false;
        if (booksPath != null) {
            File booksDir = new File(booksPath);
            if (booksDir.exists() || booksDir.mkdirs()) {
                available = true;
            }
        }
        storageAvailable = available;
    }
    
    public static BookDatabaseManager getInstance() {
        // The unlocked first check lets calls after creation skip synchronization.
        if (instance == null) {
            synchronized (BookDatabaseManager.class) {
                if (instance == null) {
                    instance = new BookDatabaseManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Get the database for a book, creating it if necessary.
     * @param bookId the book identifier
     * @return the Room database or null if storage unavailable
     */
    public final synchronized BookDatabase getDatabase(String bookId) {
        if (!storageAvailable) {
            return null;
        }
        
        // Check cache first
        BookDatabase db = databaseCache.get(bookId);
        // A cached database is reused only while isOpen() holds. Otherwise a new one is built and
        // stored under the same key.
        if (db != null && db.isOpen()) {
            return db;
        }
        
        // Create database path
        String dbPath = CachePathsKt.getBookTextFile(bookId);
        File dbDir = new File(dbPath);
        // getBookTextFile is used as a directory. For example, bookId "42" gives that directory
        // plus /42.db.
        if (!dbDir.exists()) {
            if (!dbDir.mkdirs()) {
                // An uncreatable directory yields null, just like missing storage, and the writers
                // then silently do nothing.
                return null;
            }
        }
        String dbFilePath = dbPath + File.separator + bookId + ".db";
        
        RoomDatabase.Builder<BookDatabase> builder = Room.databaseBuilder(LightHouseApp.instance, BookDatabase.class, dbFilePath);
        // The migrations chain 1 to 2, then 2 to 3, so a version-1 file passes through both in
        // order.
        builder.addMigrations(MIGRATION_1_2,MIGRATION_2_3);
        Executor executor = ExecutorHolder.executor;
        builder.setQueryExecutor(executor);
        builder.setTransactionExecutor(executor);
        db = builder.build();
        
        // The database is cached only after a successful build. A build that throws leaves the
        // cache unchanged.
        databaseCache.put(bookId, db);
        return db;
    }
    
    /**
     * Get all chapters for a book.
     * @param bookId the book identifier
     * @return list of chapters, or empty list if storage unavailable
     */
    public List<ChapterEntry> getAllChapters(String bookId) {
        // Every Throwable, Errors included, is passed to Intrinsics.checkNotNullParameter and becomes an empty list.
        try {
            BookDatabase db = getDatabase(bookId);
            if (db == null) {
                return Collections.emptyList();
            }
            // Locking on the database object serializes DAO use for one book with the save and
            // update methods.
            synchronized (db) {
                return ((ChapterDao) db.chapterDao()).getAllChapters();
            }
        } catch (Throwable th) {
            Intrinsics.checkNotNullParameter(th, "<this>");
            return Collections.emptyList();
        }
    }
    
    /**
     * Get chapter count for a book.
     * @param bookId the book identifier
     * @return the number of chapters in the database
     */
    public int getChapterCount(String bookId) {
        // Failures yield 0, which cannot be told apart from a book with no chapters.
        try {
            BookDatabase db = getDatabase(bookId);
            if (db == null) {
                return 0;
            }
            return db.countChapters();
        } catch (Throwable th) {
            Intrinsics.checkNotNullParameter(th, "<this>");
            return 0;
        }
    }
    
    /**
     * Get a single chapter by ID.
     * @param bookId the book identifier
     * @param chapterId the chapter identifier
     * @return the chapter entry or null if not found
     */
    public ChapterEntry getChapter(String bookId, String chapterId) {
        // Unlike the list readers, exceptions here reach the caller. Only unavailable storage
        // yields null.
        BookDatabase db = getDatabase(bookId);
        if (db == null) {
            return null;
        }
        synchronized (db) {
            return ((ChapterDao) db.chapterDao()).getChapter(chapterId);
        }
    }
    
    /**
     * Get the chapters that follow a chapter index.
     * @param bookId the book identifier
     * @param start the chapter index the range starts after
     * @param end the largest number of chapters returned
     * @return list of chapters in the range, or empty list if storage unavailable
     */
    public List<ChapterEntry> getChapterRange(String bookId, int start, int end) {
        try {
            BookDatabase db = getDatabase(bookId);
            if (db == null) {
                return Collections.emptyList();
            }
            synchronized (db) {
                return ((ChapterDao) db.chapterDao()).getChaptersAfter(start, end);
            }
        } catch (Throwable th) {
            Intrinsics.checkNotNullParameter(th, "<this>");
            return Collections.emptyList();
        }
    }

    /**
     * Get the chapters that precede a chapter index, nearest first.
     * @param bookId the book identifier
     * @param index the chapter index the range ends before
     * @param limit the largest number of chapters returned
     * @return list of chapters in the range, or empty list if storage unavailable
     */
    public List<ChapterEntry> getChaptersBefore(String bookId, int index, int limit) {
        try {
            BookDatabase db = getDatabase(bookId);
            if (db == null) {
                return Collections.emptyList();
            }
            synchronized (db) {
                return ((ChapterDao) db.chapterDao()).getChaptersBefore(index, limit);
            }
        } catch (Throwable th) {
            Intrinsics.checkNotNullParameter(th, "<this>");
            return Collections.emptyList();
        }
    }
    
    /**
     * Save a single chapter to the database.
     * @param bookId the book identifier
     * @param chapter the chapter to save
     */
    public void saveChapter(String bookId, ChapterEntry chapter) {
        BookDatabase db = getDatabase(bookId);
        if (db == null) {
            return;
        }
        synchronized (db) {
            ChapterDao dao = (ChapterDao) db.chapterDao();
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            // setTransactionSuccessful() is reached only if the insert returns normally, while
            // endTransaction() runs either way.
            try {
                dao.insertionAdapter.insert(chapter);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        }
    }
    
    /**
     * Save multiple chapters to the database (batch operation).
     * @param bookId the book identifier
     * @param chapters the chapters to save
     */
    public void saveChapters(String bookId, List<ChapterEntry> chapters) {
        BookDatabase db = getDatabase(bookId);
        if (db == null) {
            return;
        }
        synchronized (db) {
            ChapterDao dao = (ChapterDao) db.chapterDao();
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                // The whole list is written in one call under a single hold of the lock.
                dao.insertionAdapter.insert(chapters);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        }
    }

    /** Deletes one chapter row of a book; does nothing when the database is unavailable. */
    public void deleteChapterByChapterId(String bookId, String chapterId) {
        BookDatabase db = getDatabase(bookId);
        if (db == null) {
            return;
        }
        synchronized (db) {
            ((ChapterDao) db.chapterDao()).deleteByChapterId(chapterId);
        }
    }

    /** Stores the sync timestamp of a book's chapter list; does nothing when the database is unavailable. */
    public void saveTimestamp(String bookId, long timestamp) {
        BookDatabase db = getDatabase(bookId);
        if (db == null) {
            return;
        }
        synchronized (db) {
            ((ChapterDao) db.chapterDao()).updateTimestamp(timestamp);
        }
    }

    /**
     * Same locked sequence as saveChapter, but through updateAdapter. It does nothing when the
     * database is unavailable.
     */
    public void updateChapter(String bookId, ChapterEntry chapter) {
        BookDatabase db = getDatabase(bookId);
        if (db == null) {
            return;
        }
        synchronized (db) {
            ChapterDao dao = (ChapterDao) db.chapterDao();
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                dao.updateAdapter.handle(chapter);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        }
    }
    
    
	/**
	 * Any failing ALTER is printed and swallowed, and the statements after it still run, so the
	 * upgrade still completes.
	 */
	public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
		@Override
		public void migrate(SupportSQLiteDatabase database) {
			// SQLite allows NOT NULL on ADD COLUMN only with a non-null default, which is why ts
			// and offline use DEFAULT 0.
			String[] statements = {
				"ALTER TABLE `txt_chapter` ADD COLUMN `status` INTEGER DEFAULT 1",
				"ALTER TABLE `txt_chapter` ADD COLUMN `ts` INTEGER NOT NULL DEFAULT 0",
				"ALTER TABLE `txt_chapter` ADD COLUMN `offline` INTEGER NOT NULL DEFAULT 0"
			};
			for (String sql : statements) {
				try {
					database.execSQL(sql);
				} catch (Throwable ignore) {
					ignore.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Rebuilds txt_chapter through a copy table so chapter_id becomes the primary key. The copy
	 * must exist before the DROP.
	 */
	public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        // INSERT OR REPLACE keeps one row per chapter_id. A null chapter_id or chapter_index
        // aborts the insert, since those columns have no default.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS txt_chapter_tmp AS SELECT * FROM txt_chapter;");
            database.execSQL("DROP TABLE IF EXISTS txt_chapter;");

            database.execSQL("CREATE TABLE IF NOT EXISTS `txt_chapter` (`chapter_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `chapter_name` TEXT, `status` INTEGER, `ts` INTEGER NOT NULL, `offline` INTEGER NOT NULL, PRIMARY KEY(`chapter_id`))");
            database.execSQL("INSERT OR REPLACE INTO txt_chapter (chapter_id, chapter_index, chapter_name, status, ts, offline ) SELECT chapter_id, chapter_index, chapter_name, status, ts, offline FROM txt_chapter_tmp;");
            database.execSQL("DROP TABLE IF EXISTS txt_chapter_tmp;");
        }
    };
}
