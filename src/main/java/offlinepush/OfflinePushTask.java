/*
 * Chooses at most one offline message per run and shows it either as a popup activity or as a
 * custom notification. Recurring config items are tried first between 07:00 and midnight. When
 * none of them qualify, the latest due timed message that has not been sent is used instead. The
 * chosen template's placeholder is filled by rotating through cached books, categories or hot
 * search words, with each position kept in the repository's pushChannel store, and the button
 * action becomes a deep link URI. After delivery a record keyed by message type and timestamp (0
 * for recurring messages) is written, and both selection helpers read those records to throttle
 * later runs, all through the OfflinePushRepository singleton.
 */
package offlinepush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.basic.constant.HomeTab;
import com.draletro.reader.basic.datasource.CategoryItemListType;
import com.draletro.reader.basic.datasource.CategoryResponseListType;
import com.draletro.reader.basic.offlinepush.constant.OfflinePushAction;
import com.draletro.reader.basic.offlinepush.constant.OfflinePushStyle;
import com.draletro.reader.basic.offlinepush.constant.OfflinePushType;
import com.draletro.reader.basic.offlinepush.ui.OfflinePushPopup;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.activity.SchemeActivity;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;
import com.draletro.reader.books.lighthouse.basic.model.OfflineBookItem;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel.OnTimeMessageBean;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel.PushConfigItem;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel.PushMessageBean;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;

import analytics.AnalyticsEvent;
import app.book.Book;
import app.book.BookItemDaoImpl;
import app.repository.BookDataHub;
import app.util2.JsonUtil;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import com.bumptech.glide.request.target.NotificationTarget;
import app.push.PushUiData;
import app.offline.OfflinePushRecordDaoImpl;
import app.offline.OfflinePushRecordItem;
import app.offlinepush.OfflinePushRepository;
import app.storage.CachePathsKt;
import app.util.AppUtilsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;

public class OfflinePushTask extends BaseOfflinePush {

    public OfflinePushTask(Context context) {
        super(context);
    }

    /**
     * Runs synchronously from start to end. The same local timestamp decides which record is read
     * during selection and which record is written after delivery, so the two stay in step.
     */
    @Override
    public void execute() {
        List<PushConfigItem> pushItems = OfflinePushRepository.getInstance().pushItems;
        List<OfflinePushConfigModel.PushMessageBean> messageList = new ArrayList<>();
        if (pushItems != null && !pushItems.isEmpty()) {
            // HOUR_OF_DAY is 0–23, so this window covers 07:00 through 23:59. Before seven,
            // recurring items are not considered, but the timed fallback below still runs.
            int hour = Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY);
            // 只在 7 点到 24 点之间推送
            if (hour >= 7 && hour < 24) {
                messageList.addAll(findMatchMessageList());
            }
        }
        // A copy, so the timed fallback can append to it without touching the recurring list; a
        // single run only ever draws from one of the two sources.
        List<PushMessageBean> delayList = new ArrayList<>(messageList);
        // Stays 0 for recurring messages. For a timed message it becomes that message's scheduled
        // time, which is the key used to store the record and so mark that schedule as sent.
        long timestamp = 0;
        if (delayList.isEmpty()) {
            List<OnTimeMessageBean> timedMessages = OfflinePushRepository.getInstance().timedMessages;
            OnTimeMessageBean onTimeMessageBean = findMatchDelayTask(timedMessages);
            // If there is no due, unsent timed message, or the one found has no body, the run ends
            // with no push and no record.
            if (onTimeMessageBean == null || onTimeMessageBean.getMessage() == null) {
                return;
            }
            delayList.add(onTimeMessageBean.getMessage());
            timestamp = onTimeMessageBean.getPushTimestamp();
        }
        PushMessageBean pushMessageBean;
        // With several candidates, the choice depends on whether any push has ever been recorded
        // in offline_push_record.
        if (delayList.size() > 1) {
            OfflinePushRecordDaoImpl recordDao = (OfflinePushRecordDaoImpl) OfflinePushRepository.getInstance().pushRecordDao;
            RoomSQLiteQuery countQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM offline_push_record", 0);
            recordDao.database.assertNotSuspendingTransaction();
            // The cursor and the pooled query are released in finally, so a failed read does not
            // leak them; an empty cursor counts as zero records.
            Cursor countCursor = DBUtil.query(recordDao.database, countQuery, false, null);
            int count;
            try {
                count = countCursor.moveToFirst() ? countCursor.getInt(0) : 0;
            } finally {
                countCursor.close();
                countQuery.release();
            }
            // 已有推送记录时随机选择一条
            if (count > 0) {
                // Math.random() is in [0,1), so the cast gives 0..size-1; with 3 candidates, a
                // draw of 0.7 gives 2.1, which truncates to index 2. Before any record exists, the
                // first candidate is always used.
                pushMessageBean = delayList.get((int) (Math.random() * delayList.size()));
            } else {
                pushMessageBean = delayList.get(0);     // 此时默认使用
            }
        } else {
            pushMessageBean = delayList.get(0);
        }
        // Wraps the chosen message and collects the fill results: title, message, placeholder,
        // content item, link and analytics block names.
        PushUiData uiData = new PushUiData(pushMessageBean);
        boolean available;
        // A wrapper already marked checked reuses its stored availability. Otherwise checked is
        // set first, and the template is then validated and filled below.
        if (uiData.checked) {
            available = uiData.available;
        } else {
            uiData.checked = true;
            PushMessageBean messageBean = uiData.messageBean;
            if (messageBean == null) {
                uiData.available = false;
                available = false;
            } else {
                String titleTemplate = messageBean.getTitleTemplate();
                String messageTemplate = uiData.messageBean.getMessageTemplate();
                // Both the title template and the message template must be non-empty, or the
                // message is dropped.
                if (TextUtils.isEmpty(titleTemplate) || TextUtils.isEmpty(messageTemplate)) {
                    uiData.available = false;
                    available = false;
                } else {
                    // Counts how many distinct placeholder kinds appear across title and message
                    // together, and placeholder ends up as the last kind found. For example, a
                    // title with %bookTitle% and a message with %hotSearch% give 2, so the message
                    // is skipped.
                    int placeholderCount = 0;
                    if (titleTemplate.contains("%bookTitle%") || messageTemplate.contains("%bookTitle%")) {
                        uiData.placeholder = "%bookTitle%";
                        placeholderCount = 1;
                    }
                    if (titleTemplate.contains("%hotGenre%") || messageTemplate.contains("%hotGenre%")) {
                        placeholderCount++;
                        uiData.placeholder = "%hotGenre%";
                    }
                    if (titleTemplate.contains("%hotSearch%") || messageTemplate.contains("%hotSearch%")) {
                        placeholderCount++;
                        uiData.placeholder = "%hotSearch%";
                    }
                    // 同时包含多个占位符时不推送
                    if (placeholderCount >= 2) {
                        uiData.available = false;
                        available = false;
                    } else {
                        // filled turns false only when the placeholder's data source yields no
                        // item. replacement stays null when the template carries no placeholder,
                        // so the text is used as written.
                        boolean filled = true;
                        String replacement;
                        if ("%bookTitle%".equals(uiData.placeholder)) {
                            List<OfflineBookItem> books;
                            OfflineBookItem bookItem;
                            if ((titleTemplate.contains("%bookTitle%") || messageTemplate.contains("%bookTitle%"))
                                    && (books = OfflinePushRepository.getInstance().getCachedBooks()) != null
                                    && !books.isEmpty()) {
                                int size = books.size();
                                // The stored index is clamped before use: a negative value becomes
                                // 0 and a value past the end wraps by modulo. With 4 books, a
                                // stored 9 picks index 1 and stores 2; the last item stores 0, so
                                // successive pushes cycle through the list.
                                int index = OfflinePushRepository.getInstance().pushChannel.getInt("book_resource_index", 0);
                                if (index < 0) {
                                    index = 0;
                                } else if (index > size - 1) {
                                    index %= size;
                                }
                                bookItem = books.get(index);
                                int next = index + 1;
                                int nextIndex = next > size - 1 ? 0 : next;
                                // The next index is saved as soon as an item is taken, so the next
                                // run picks the following book.
                                OfflinePushRepository.getInstance().pushChannel.putInt("book_resource_index", nextIndex);
                            } else {
                                bookItem = null;
                            }
                            uiData.bookData = bookItem;
                            if (bookItem == null) {
                                filled = false;
                                replacement = null;
                            } else {
                                replacement = bookItem.getBookName();
                                // The blockId_bookId pair is later added to the link and sent with
                                // the analytics event.
                                uiData.blockId = uiData.bookData.getBlockId() + "_" + uiData.bookData.getBookId();
                            }
                        } else if ("%hotGenre%".equals(uiData.placeholder)) {
                            CategoryItem categoryItem;
                            if (titleTemplate.contains("%hotGenre%") || messageTemplate.contains("%hotGenre%")) {
                                // Categories come from the cached categories.json; without a cache
                                // path, no category is chosen at all.
                                String cachePath = CachePathsKt.getCacheFile("categories.json");
                                HttpResponse response;
                                if (cachePath == null) {
                                    response = null;
                                } else {
                                    File cacheFile = new File(cachePath);
                                    Object cached;
                                    if (cacheFile.exists()) {
                                        try {
                                            String json = FilesKt.readText(cacheFile, Charsets.UTF_8);
                                            cached = JsonUtil.getGson().fromJson(json,
                                                new CategoryResponseListType().getType());
                                        } catch (Throwable e) {
                                            cached = null;
                                        }
                                    } else {
                                        cached = null;
                                    }
                                    // 缓存不可用时读取内置的分类
                                    if (cached == null || !((HttpResponse) cached).isSuccessful()) {
                                        try {
                                            String json = JsonUtil.readAsset("categories.json");
                                            Collection categories = (List) JsonUtil.getGson().fromJson(json,
                                                new CategoryItemListType().getType());
                                            // The asset replaces the cache only when it parses to
                                            // a non-empty list. Otherwise the cached value,
                                            // possibly an unsuccessful response, is kept and its
                                            // data is read as is.
                                            if (categories != null && !categories.isEmpty()) {
                                                cached = HttpResponse.success(categories);
                                            }
                                        } catch (Throwable e) {
                                            // 解析失败时保留缓存结果
                                        }
                                    }
                                    response = (HttpResponse) cached;
                                }
                                List categories;
                                if (response != null) {
                                    categories = (List) response.getData();
                                } else {
                                    categories = null;
                                }
                                if (categories != null && !categories.isEmpty()) {
                                    int size = categories.size();
                                    // Uses the same clamp-and-wrap rotation as for books, under
                                    // its own key, so each source advances independently.
                                    int index = OfflinePushRepository.getInstance().pushChannel.getInt("category_resource_index", 0);
                                    if (index < 0) {
                                        index = 0;
                                    } else if (index > size - 1) {
                                        index %= size;
                                    }
                                    categoryItem = (CategoryItem) categories.get(index);
                                    int next = index + 1;
                                    int nextIndex = next > size - 1 ? 0 : next;
                                    OfflinePushRepository.getInstance().pushChannel.putInt("category_resource_index", nextIndex);
                                } else {
                                    categoryItem = null;
                                }
                            } else {
                                categoryItem = null;
                            }
                            uiData.categoryData = categoryItem;
                            if (categoryItem == null) {
                                filled = false;
                                replacement = null;
                            } else {
                                replacement = categoryItem.getCategoryName();
                            }
                        } else if (!"%hotSearch%".equals(uiData.placeholder)) {
                            // Reached only when no known placeholder was found: the templates are
                            // used verbatim and filled stays true.
                            uiData.title = titleTemplate;
                            uiData.message = messageTemplate;
                            replacement = null;
                        } else {
                            HotSearchItem hotSearchItem;
                            if (titleTemplate.contains("%hotSearch%") || messageTemplate.contains("%hotSearch%")) {
                                // Hot search words come from the local data source and rotate
                                // under their own stored index.
                                HotSearchModel model = BookDataHub.localSource.loadHotSearch();
                                List<HotSearchItem> keyRankDataInfos;
                                if (model != null) {
                                    keyRankDataInfos = model.getKeyRankDataInfos();
                                } else {
                                    keyRankDataInfos = null;
                                }
                                if (keyRankDataInfos != null && !keyRankDataInfos.isEmpty()) {
                                    int size = keyRankDataInfos.size();
                                    int index = OfflinePushRepository.getInstance().pushChannel.getInt("hot_words_resource_index", 0);
                                    if (index < 0) {
                                        index = 0;
                                    } else if (index > size - 1) {
                                        index %= size;
                                    }
                                    hotSearchItem = keyRankDataInfos.get(index);
                                    int next = index + 1;
                                    int nextIndex = next > size - 1 ? 0 : next;
                                    OfflinePushRepository.getInstance().pushChannel.putInt("hot_words_resource_index", nextIndex);
                                } else {
                                    hotSearchItem = null;
                                }
                            } else {
                                hotSearchItem = null;
                            }
                            uiData.hotSearchData = hotSearchItem;
                            if (hotSearchItem == null) {
                                filled = false;
                                replacement = null;
                            } else {
                                replacement = hotSearchItem.getKeyword();
                            }
                        }
                        if (filled) {
                            if (replacement != null) {
                                // Long names are cut to their first 30 characters, so a
                                // 45-character name keeps only 30 in both title and message.
                                if (replacement.length() > 30) {
                                    replacement = replacement.substring(0, 30);
                                }
                                // The placeholders contain no regex metacharacters, so they match
                                // literally and every occurrence is replaced. quoteReplacement
                                // stops a $ or \ in the name from being read as a group reference.
                                uiData.title = titleTemplate.replaceAll(uiData.placeholder,
                                    Matcher.quoteReplacement(replacement));
                                uiData.message = messageTemplate.replaceAll(uiData.placeholder,
                                    Matcher.quoteReplacement(replacement));
                            }
                            uiData.available = true;
                            // From here on, the message counts as available even if no link can be
                            // built; the action alone picks the destination.
                            uiData.action = OfflinePushAction.of(uiData.messageBean.getButtonAction());
                            uiData.offlinePushType = OfflinePushType.of(uiData.messageBean.getMessageType());
                            OfflinePushAction action = uiData.action;
                            Uri.Builder uriBuilder;
                            // Tab actions open the main screen on the matching HomeTab. Each one
                            // also sets the block name that is later sent as blockTitle and to
                            // analytics.
                            if (action == OfflinePushAction.BOOK_SHELF) {
                                uriBuilder = Uri.parse("/main/activity").buildUpon()
                                    .appendQueryParameter("tab", HomeTab.SHELF.name());
                                uiData.recommendBlock = "bookshelf";
                            } else if (action == OfflinePushAction.SEARCH) {
                                uriBuilder = Uri.parse("/search/activity").buildUpon();
                                uiData.recommendBlock = "search";
                            } else if (action == OfflinePushAction.EXPLORE) {
                                uriBuilder = Uri.parse("/main/activity").buildUpon()
                                    .appendQueryParameter("tab", HomeTab.EXPLORE.name());
                                uiData.recommendBlock = "explore";
                            } else if (action == OfflinePushAction.CREATE) {
                                uriBuilder = Uri.parse("/main/activity").buildUpon()
                                    .appendQueryParameter("tab", HomeTab.CREATE.name());
                                uiData.recommendBlock = "create";
                            } else if (action == OfflinePushAction.ME) {
                                uriBuilder = Uri.parse("/main/activity").buildUpon()
                                    .appendQueryParameter("tab", HomeTab.ME.name());
                                uiData.recommendBlock = "me";
                            } else if (action == OfflinePushAction.BOOK_DETAIL && uiData.bookData != null) {
                                // Popup-style messages tag the block as offpop, and all other
                                // styles as offpush.
                                if (uiData.messageBean.getStyle() == OfflinePushStyle.POPUP_WINDOW.getStyle()) {
                                    uiData.recommendBlock = "offpop";
                                } else {
                                    uiData.recommendBlock = "offpush";
                                }
                                uriBuilder = Uri.parse("/detail/activity").buildUpon()
                                    .appendQueryParameter("bookId", uiData.bookData.getBookId());
                            } else if (action == OfflinePushAction.BOOK_READ) {
                                // 查询最近阅读的书籍
                                BookItemDaoImpl bookDao = (BookItemDaoImpl) OfflinePushRepository.getInstance().cacheDao;
                                RoomSQLiteQuery bookQuery = RoomSQLiteQuery.acquire(
                                    "select * from BookItem ORDER BY readTime DESC LIMIT 1", 0);
                                bookDao.database.assertNotSuspendingTransaction();
                                Cursor bookCursor = DBUtil.query(bookDao.database, bookQuery, false, null);
                                Book lastReadBook;
                                try {
                                    int bookIdIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "bookId");
                                    int lastFileIdIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "lastFileId");
                                    int fileIdsIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "fileIds");
                                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "localPath");
                                    int bookNameIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "bookName");
                                    int downLoadUrlIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "downLoadUrl");
                                    int sizeBIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "sizeB");
                                    int sourceIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "source");
                                    int coverPathIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "coverPath");
                                    int blockIdIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "blockId");
                                    int blockTitleIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "blockTitle");
                                    int searchNameIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "searchName");
                                    int searchAuthorNameIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "searchAuthorName");
                                    int bookDetailUrlIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "bookDetailUrl");
                                    int psidIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "psid");
                                    int isbn1Index = CursorUtil.getColumnIndexOrThrow(bookCursor, "isbn1");
                                    int isbn2Index = CursorUtil.getColumnIndexOrThrow(bookCursor, "isbn2");
                                    int isbn3Index = CursorUtil.getColumnIndexOrThrow(bookCursor, "isbn3");
                                    int positionIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "position");
                                    int position2Index = CursorUtil.getColumnIndexOrThrow(bookCursor, "position2");
                                    int readPercentIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "readPercent");
                                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "userId");
                                    int readTimeIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "readTime");
                                    int addTimeIndex = CursorUtil.getColumnIndexOrThrow(bookCursor, "addTime");
                                    // An empty table yields no book and therefore no link, though
                                    // the block name is still set to read.
                                    if (bookCursor.moveToFirst()) {
                                        // The stored integer source is mapped back through the
                                        // DAO's resolver, and the nullable position and percent
                                        // columns stay null instead of becoming 0.
                                        BookFileSource source = bookDao.__bookFileSourceResolver.findByValue(
                                            bookCursor.getInt(sourceIndex));
                                        Long position = bookCursor.isNull(positionIndex) ? null
                                            : Long.valueOf(bookCursor.getLong(positionIndex));
                                        Long position2 = bookCursor.isNull(position2Index) ? null
                                            : Long.valueOf(bookCursor.getLong(position2Index));
                                        Float readPercent = bookCursor.isNull(readPercentIndex) ? null
                                            : Float.valueOf(bookCursor.getFloat(readPercentIndex));
                                        lastReadBook = new Book(bookCursor.getString(bookIdIndex),
                                            bookCursor.getString(lastFileIdIndex), bookCursor.getString(fileIdsIndex),
                                            bookCursor.getString(localPathIndex), bookCursor.getString(bookNameIndex),
                                            bookCursor.getString(downLoadUrlIndex), bookCursor.getLong(sizeBIndex),
                                            source, bookCursor.getString(coverPathIndex),
                                            bookCursor.getString(blockIdIndex), bookCursor.getString(blockTitleIndex),
                                            bookCursor.getString(searchNameIndex),
                                            bookCursor.getString(searchAuthorNameIndex),
                                            bookCursor.getString(bookDetailUrlIndex), bookCursor.getString(psidIndex),
                                            bookCursor.getString(isbn1Index), bookCursor.getString(isbn2Index),
                                            bookCursor.getString(isbn3Index), position, position2, readPercent,
                                            bookCursor.getString(userIdIndex), bookCursor.getLong(readTimeIndex),
                                            bookCursor.getLong(addTimeIndex));
                                    } else {
                                        lastReadBook = null;
                                    }
                                } finally {
                                    bookCursor.close();
                                    bookQuery.release();
                                }
                                if (lastReadBook != null) {
                                    String readPath;
                                    // Only EPUB and PDF files have a reader route; any other local
                                    // file leaves the notification without a link.
                                    if (BookFileUtils.isEpub(lastReadBook.localPath)) {
                                        readPath = "/readepub/activity";
                                    } else if (BookFileUtils.isPdf(lastReadBook.localPath)) {
                                        readPath = "/readpdf/activity";
                                    } else {
                                        readPath = null;
                                    }
                                    if (!TextUtils.isEmpty(readPath)) {
                                        uriBuilder = Uri.parse(readPath).buildUpon()
                                            .appendQueryParameter("fileId", lastReadBook.fileId);
                                    } else {
                                        uriBuilder = null;
                                    }
                                } else {
                                    uriBuilder = null;
                                }
                                uiData.recommendBlock = "read";
                            } else if (action == OfflinePushAction.CATE && uiData.categoryData != null) {
                                // A category with subcategories opens the category home, and
                                // otherwise its book list; the numeric id is sent as a string.
                                List<CategoryItem> subBookCategories = uiData.categoryData.getSubBookCategories();
                                uriBuilder = Uri.parse(subBookCategories != null && !subBookCategories.isEmpty()
                                        ? "/category/home" : "/category/books").buildUpon()
                                    .appendQueryParameter("category_name", uiData.categoryData.getCategoryName())
                                    .appendQueryParameter("category_pdid", uiData.categoryData.getCategoryName())
                                    .appendQueryParameter("category_id", String.valueOf(uiData.categoryData.getId()));
                                uiData.recommendBlock = "category";
                            } else if (action == OfflinePushAction.HOT_SEARCH && uiData.hotSearchData != null) {
                                uriBuilder = Uri.parse("/search/activity").buildUpon()
                                    .appendQueryParameter("keyWord", uiData.hotSearchData.getKeyword());
                                uiData.recommendBlock = "hotsearch";
                            } else {
                                uriBuilder = null;
                            }
                            // Without a builder, uiData.uri stays unset, which later leaves the
                            // notification with no tap action.
                            if (uriBuilder != null) {
                                if (!TextUtils.isEmpty(uiData.recommendBlock)) {
                                    uriBuilder.appendQueryParameter("blockTitle", uiData.recommendBlock);
                                }
                                if (!TextUtils.isEmpty(uiData.blockId)) {
                                    uriBuilder.appendQueryParameter("blockId", uiData.blockId);
                                }
                                String from;
                                // Popup-style messages tag links with offpop and all other styles
                                // with offpush, in both from and lsource.
                                if (uiData.messageBean.getStyle() == OfflinePushStyle.POPUP_WINDOW.getStyle()) {
                                    from = "offpop";
                                } else {
                                    from = "offpush";
                                }
                                uriBuilder.appendQueryParameter("from", from);
                                uriBuilder.appendQueryParameter("lsource", from);
                                uiData.uri = uriBuilder.build();
                            }
                            available = true;
                        } else {
                            uiData.available = false;
                            available = false;
                        }
                    }
                }
            }
        }
        if (available) {
            // The filled wrapper is published on the repository singleton before either delivery
            // path runs.
            OfflinePushRepository.getInstance().deliveryTask = uiData;
            uiData.toString();

            // The message's own style decides between the popup activity and a notification.
            if (pushMessageBean.getStyle() == OfflinePushStyle.POPUP_WINDOW.getStyle()) {
                Intent intent = new Intent(context, OfflinePushPopup.class);
                // NEW_TASK allows starting an activity from a context that may not be an activity;
                // NO_HISTORY drops the popup from history once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                // The popup path reports a send event, while the notification path reports a show
                // event; both carry the same block fields.
                AnalyticsEvent event = new AnalyticsEvent(context);
                event.eventType = "O";
                event.eventName = "f_O_offpopSend";
                event.blockTitle = uiData.recommendBlock;
                event.blockId = uiData.blockId;
                event.send();
            } else {
                // A random id and a group of its own keep each notification separate, so a new
                // push never replaces or bundles with an earlier one.
                int popId = UUID.randomUUID().hashCode();
                NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
                // The builder starts on the light_reader channel. On Android 8 and later it
                // switches to a high-importance channel named after the package, and creating that
                // channel again on later runs is allowed.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "light_reader");
                builder.setSmallIcon(R.drawable.notification_icon);
                builder.setCategory(NotificationCompat.CATEGORY_REMINDER);
                builder.setGroup(String.valueOf(popId));
                builder.setGroupSummary(false);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setColor(Color.parseColor("#EA9920"));
                builder.setAutoCancel(true);
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                // create chan
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel chan = new NotificationChannel(context.getPackageName(),
                        context.getPackageName(), NotificationManager.IMPORTANCE_HIGH);
                    managerCompat.createNotificationChannel(chan);
                    builder.setChannelId(chan.getId());
                }
                //Notification customView
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.offline_notification);
                //标题
                remoteViews.setTextViewText(R.id.notification_title, uiData.title);
                //内容
                remoteViews.setTextViewText(R.id.notification_message, uiData.message);
                //暂时只有书籍类型有封面
                if (uiData.offlinePushType == OfflinePushType.BOOK_DETAIL) {
                    remoteViews.setImageViewResource(R.id.notification_cover, R.drawable.default_cover);
                    remoteViews.setViewVisibility(R.id.notification_cover, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.notification_cover, View.GONE);
                }
                builder.setCustomBigContentView(remoteViews);
                builder.setCustomContentView(remoteViews);
                builder.setContent(remoteViews);

                Uri uri = uiData.uri;
                if (uri != null) {
                    Intent intent = new Intent(context, SchemeActivity.class);
                    intent.setData(uri);
                    intent.putExtra("from", "offline_push");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // PendingIntents are distinguished by the intent's data, so each distinct link
                    // gets its own. A repeated link reuses one, and FLAG_UPDATE_CURRENT refreshes
                    // its extras.
                    PendingIntent pi = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pi);
                }

                Notification notification = builder.build();

                // Posted under the random id with no tag; the cover loader below re-posts with the
                // same id to update it.
                managerCompat.notify(null, popId, notification);

                AnalyticsEvent event = new AnalyticsEvent(context);
                event.eventType = "O";
                event.eventName = "f_O_offpushShow";
                event.blockTitle = uiData.recommendBlock;
                event.blockId = uiData.blockId;
                event.send();

                OfflineBookItem bookItem = uiData.bookData;
                // The cover is fetched after posting: NotificationTarget writes the 38 by 54 dp
                // bitmap into the remote views and re-notifies popId. A missing URL or Glide
                // manager leaves the default cover.
                if (uiData.offlinePushType == OfflinePushType.BOOK_DETAIL && bookItem != null) {
                    String coverUrl = bookItem.getCoverUrl();

                    RequestManager mGlideRequestManager = AppUtilsKt.getGlideManager(context);

                    if (mGlideRequestManager != null && !TextUtils.isEmpty(coverUrl)) {
                        RequestBuilder<Bitmap> requestBuilder = mGlideRequestManager.asBitmap().load(coverUrl);
                        int iconWidth = com.blankj.utilcode.util.SizeUtils.dp2px(38.0F);
                        int iconHeight = com.blankj.utilcode.util.SizeUtils.dp2px(54.0F);
                        requestBuilder.into(new NotificationTarget(context, iconWidth, iconHeight,
                            R.id.notification_cover, remoteViews, notification, popId, null));
                    }
                }
            }

            // 记录推送次数
            int type = uiData.offlinePushType.getType();
            // Records are keyed by type and timestamp, with 0 for recurring messages. An existing
            // record gets its count bumped and its time refreshed; a new one starts at count 1.
            OfflinePushRecordItem record = OfflinePushRepository.getInstance().findPushRecord(type, timestamp);
            if (record == null) {
                record = new OfflinePushRecordItem(type, timestamp, System.currentTimeMillis(), 1);
            } else {
                record.lastPushTime = System.currentTimeMillis();
                record.pushCount++;
            }
            OfflinePushRecordDaoImpl recordDao = (OfflinePushRecordDaoImpl) OfflinePushRepository.getInstance().pushRecordDao;
            recordDao.database.assertNotSuspendingTransaction();
            // The record is written in its own transaction, which is committed only if the insert
            // returns normally.
            recordDao.database.beginTransaction();
            try {
                recordDao.insertAdapter.insert(record);
                recordDao.database.setTransactionSuccessful();
            } finally {
                recordDao.database.endTransaction();
            }
        }
    }

    /**
     * Collects every recurring message still allowed. A config item qualifies when the record for
     * its message type with timestamp 0 shows fewer pushes than totalNum and at least frequency
     * hours since the last push. With frequency 4 and a push 3 hours ago, the item is skipped;
     * with no record, count and last time are both 0, so only totalNum can exclude it.
     */
    private List<PushMessageBean> findMatchMessageList() {
        List<PushMessageBean> messageList = new ArrayList<>();
        List<PushConfigItem> pushItems = OfflinePushRepository.getInstance().pushItems;
        if (pushItems != null && !pushItems.isEmpty()) {
            OfflinePushRepository repository = OfflinePushRepository.getInstance();
            long now = System.currentTimeMillis();
            for (PushConfigItem pushItem : pushItems) {
                PushMessageBean message = pushItem.getMessage();
                if (message == null) {
                    continue;
                }
                OfflinePushRecordItem record = repository.findPushRecord(message.getMessageType(), 0L);
                long lastTs = record == null ? 0 : record.lastPushTime;
                int pushCount = record == null ? 0 : record.pushCount;
                if (pushCount < pushItem.getTotalNum()
                    && now - lastTs >= ((long) pushItem.getFrequency()) * 60 * 60 * 1000) {
                    if (pushItem.getMessage() != null) {
                        messageList.add(pushItem.getMessage());
                    }
                }
            }
        }
        return messageList;
    }

    /**
     * Returns the latest scheduled message that is due and has no record for its type and
     * scheduled time, or null for a null or empty list. For example, with unsent 09:00 and 12:00
     * messages at 13:00, 12:00 is chosen; once its record exists, the next run picks 09:00.
     */
    private OnTimeMessageBean findMatchDelayTask(List<OnTimeMessageBean> onTimeMessages) {
        if (onTimeMessages == null) {
            return null;
        }

        long now = System.currentTimeMillis();
        OnTimeMessageBean matchMessage = null;
        for (OnTimeMessageBean onTimeMessage : onTimeMessages) {
            // Items without a body, or scheduled in the future, are skipped before any record
            // lookup.
            if (onTimeMessage.getMessage() == null || now < onTimeMessage.getPushTimestamp()) {
                continue;
            }
            OfflinePushRecordItem record = OfflinePushRepository.getInstance().
                findPushRecord(onTimeMessage.getMessage().getMessageType(), onTimeMessage.getPushTimestamp());
            // An item replaces the current match only when it is both later and unsent, so a later
            // item that was already sent never displaces an earlier unsent one.
            if (matchMessage == null || onTimeMessage.getPushTimestamp() > matchMessage.getPushTimestamp()) {
                if (record == null) {
                    matchMessage = onTimeMessage;
                }
            }
        }
        return matchMessage;
    }
}
