/*
 * Bundles many small deferred actions into one Runnable. Each constructor stores its argument in
 * target and fixes a numeric kind. run then switches on kind, casts target back to the matching
 * type and performs that one action. The constructor and its switch case are linked only by that
 * number, so a new action needs both a constructor and a case with the same value. The cases range
 * from posting values and toggling views to blocking work such as PDF metadata reads, MD5 hashing
 * and a synchronous upload, so the thread a task is posted to decides where each action runs.
 */
package app.task;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RatingBar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.basic.datasource.CategoriesWriter;
import com.draletro.reader.basic.datasource.CategoryListTypeToken;
import com.draletro.reader.basic.text.DownloadCheckCallback;
import com.draletro.reader.books.explore.ExploreFragment;
import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.keepalive.NotificationService;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.UploadBookInfoBean;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;
import com.draletro.reader.books.lighthouse.basic.util.DeviceFileUtils;
import com.draletro.reader.books.lighthouse.basic.util.DeviceUtils;
import com.draletro.reader.books.lighthouse.basic.util.FileMd5Utils;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderActivity;
import com.draletro.reader.books.shelf.ShelfContentView;
import com.draletro.reader.books.shelf.recommend.ShelfRecommendViewHolder;
import com.draletro.reader.books.splash.SplashActivity;
import com.draletro.reader.read.txt.TXTReaderContentView;
import com.draletro.reader.read.txt.loader.TXTPageStatus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import kotlin.text.Regex;

import app.dispatch.DispatchRunnable;

import app.repository.RefreshableLiveData;
import app.repository.BookRepository;
import app.repository.ReaderServices;
import app.repository.ShelfManager;
import app.readhistory.ReadHistoryEntry;
import app.book.Book;
import app.book.BookItemDaoImpl;
import app.sync.AppEvents;
import app.reader.chapter.ChapterPreloader;
import app.reader.chapter.ChapterPaginator;
import app.reader.chapter.TxtChapterLoader;
import app.offlinepush.OfflinePushRepository;
import app.preferences.DeviceIdentity;
import com.blankj.utilcode.util.SPUtils;
import app.refs.AthenaCore;
import app.util2.JsonUtil;
import app.keepalive.ForegroundServiceStarter;
import wc.RateUsDialogFragment;
import wc.RateUsAnimationListener;
import wc.RateUsAnimatorUpdateListener;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

/**
 * Runs one of several deferred actions on its target, selected by {@code kind}.
 */
public final class DispatchTask implements Runnable {

    /**
     * Selects the switch case in run. Each value from 1 to 21 is set by exactly one constructor,
     * and the field cannot change after construction.
     */
    public final int kind;
    /**
     * The object the action works on. Its runtime type matches the constructor that stored it, and
     * the cast in each case of run relies on that.
     */
    public final Object target;

    /**
     * Each constructor pairs one argument type with one kind; for example, a String gives kind 4,
     * which run treats as a client id.
     */
    public DispatchTask(ReadHistoryEntry target) {
        kind = 5;
        this.target = target;
    }

    public DispatchTask(String target) {
        kind = 4;
        this.target = target;
    }

    public DispatchTask(LoginStatus target) {
        kind = 2;
        this.target = target;
    }

    public DispatchTask(ChapterPreloader target) {
        kind = 19;
        this.target = target;
    }

    public DispatchTask(ChapterPaginator target) {
        kind = 20;
        this.target = target;
    }

    public DispatchTask(Book target) {
        kind = 6;
        this.target = target;
    }

    public DispatchTask(CategoriesWriter target) {
        kind = 1;
        this.target = target;
    }

    public DispatchTask(RefreshableLiveData target) {
        kind = 7;
        this.target = target;
    }

    public DispatchTask(BookRepository target) {
        kind = 3;
        this.target = target;
    }

    public DispatchTask(DownloadCheckCallback target) {
        kind = 8;
        this.target = target;
    }

    public DispatchTask(BottomSheetBehavior target) {
        kind = 9;
        this.target = target;
    }

    public DispatchTask(ExploreFragment target) {
        kind = 10;
        this.target = target;
    }

    public DispatchTask(NotificationService target) {
        kind = 11;
        this.target = target;
    }

    public DispatchTask(LightHouseApp target) {
        kind = 12;
        this.target = target;
    }

    public DispatchTask(EPubReaderActivity target) {
        kind = 13;
        this.target = target;
    }

    public DispatchTask(ShelfContentView target) {
        kind = 14;
        this.target = target;
    }

    public DispatchTask(RateUsDialogFragment target) {
        kind = 15;
        this.target = target;
    }

    public DispatchTask(ShelfRecommendViewHolder target) {
        kind = 16;
        this.target = target;
    }

    public DispatchTask(SplashActivity target) {
        kind = 17;
        this.target = target;
    }

    public DispatchTask(TXTReaderContentView target) {
        kind = 18;
        this.target = target;
    }

    /**
     * Only this constructor yields kind 21, and run handles that kind in its default branch.
     */
    public DispatchTask(okhttp3.ConnectionPool target) {
        kind = 21;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every case returns right after its action, so no case falls through into the next.
        switch (kind) {
            case 1:
                CategoriesWriter writer = (CategoriesWriter) target;
                try {
                    // Reads the bundled categories.json as UTF-8 text and parses it into a list
                    // with the shared parser and the category list type token.
                    String json = JsonUtil.txtToUTF8("categories.json");
                    Collection collection = (List) JsonUtil.getParser()
                            .fromJson(json, new CategoryListTypeToken().getType());
                    // A null or empty list leaves the stored categories untouched, and only a
                    // non-empty list is wrapped in a success response and saved. Any read or parse
                    // failure is swallowed, so a bad file just skips the save.
                    boolean empty = collection == null || collection.isEmpty();
                    if (!empty) {
                        HttpResponse response = HttpResponse.success(collection);
                        writer.saveCategories(response);
                        return;
                    }
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 2:
                final LoginStatus status = (LoginStatus) target;
                AppEvents.loginStatusEvent.setValue(status);
                return;
            case 3:
                ((BookRepository) target).pullReadHistory();
                return;
            case 4:
                String clientId = (String) target;
                // Stores the id in the static NetworkUtil field first, then builds the report call
                // and hands it to AthenaCore.enqueue rather than executing it here.
                NetworkUtil.clientId = clientId;
                final retrofit2.Call<HttpResponse<Object>> call = ReaderServices.readerSettings.reportClientId(clientId);
                AthenaCore.enqueue(call);
                return;
            case 5:
                ReadHistoryEntry item = (ReadHistoryEntry) target;
                ShelfManager.INSTANCE.saveShelfItem(item);
                return;
            case 6:
                Book book = (Book) target;
                // Stays empty unless the PDF metadata supplies a title; an empty title keeps the
                // current book name below.
                String title = "";
                File externalFilesDir = LightHouseApp.instance.getExternalFilesDir(null);
                String externalPath;
                // The external files directory counts as usable only if it exists or can be
                // created. Otherwise no covers directory is set up, and the whole cover, rename
                // and upload step is skipped.
                if (externalFilesDir == null || (!externalFilesDir.exists() && !externalFilesDir.mkdirs())) {
                    externalPath = null;
                } else {
                    externalPath = externalFilesDir.getAbsolutePath();
                }
                String coversPath = null;
                if (externalPath != null) {
                    File coversDir = new File(externalPath + File.separator + "book_covers");
                    if (coversDir.exists() || coversDir.mkdirs()) {
                        try {
                            // An empty .nomedia file keeps the covers out of media scans. A
                            // failure to create it does not stop the directory from being used.
                            new File(coversDir, ".nomedia").createNewFile();
                        } catch (Throwable ignored) {
                        }
                        coversPath = coversDir.getAbsolutePath();
                    }
                }
                if (coversPath != null) {
                    final String filePath = book.localPath;
                    final File bookFile = new File(filePath);
                    // Cover names join the file id and the current time in milliseconds, e.g. file
                    // id 42 at 1234567 gives 42_1234567.png, so each render writes a new file
                    // instead of overwriting an older one.
                    String coverPath = coversPath + File.separator + book.fileId + "_" + new Date().getTime() + ".png";
                    // changed starts as the result of the cover render and is later also set by a
                    // non-empty title. A true value leads to a single DAO update covering both the
                    // cover and the name.
                    boolean changed = BookCoverUtils.renderPdfCover(filePath, coverPath);
                    if (changed) {
                        book.coverPath = coverPath;
                    }
                    String author;
                    try {
                        // try-with-resources closes the loaded PDF even when the metadata read
                        // fails. Any failure, including a file that is not a readable PDF, leaves
                        // author empty and title unchanged, because title is assigned only after
                        // both reads succeed.
                        try (PDDocument document = Loader.loadPDF(bookFile)) {
                            PDDocumentInformation info = document.getDocumentInformation();
                            String pdfTitle = info.getTitle() != null ? info.getTitle() : "";
                            author = info.getAuthor() != null ? info.getAuthor() : "";
                            title = pdfTitle;
                        }
                    } catch (Throwable ignored) {
                        author = "";
                    }
                    if (title.length() > 0) {
                        book.setBookName(title);
                        changed = true;
                    }
                    if (changed) {
                        ((BookItemDaoImpl) ShelfManager.bookItemDao).update(book);
                    }
                    final BookRepository repository = BookRepository.getInstance();
                    String fileName = book.downloadUrl;
                    final Long fileSize = bookFile.length();
                    // fileId must be numeric text. Long.parseLong sits outside any try here, so a
                    // non-numeric id ends run with a NumberFormatException before the upload is
                    // attempted.
                    final Long bookId = Long.parseLong(book.fileId);
                    // The MD5 is computed over the whole file on the current thread, so its cost
                    // grows with the file size.
                    final String md5 = FileMd5Utils.getFileMd5(bookFile);
                    String fileType = book.bookName;
                    String fileSuffix = book.searchName;

                    // Builds the upload record from the gathered file name, size, id and MD5
                    // together with the PDF author and title.
                    final UploadBookInfoBean uploadBookInfoBean = new UploadBookInfoBean(author, fileName, 1, fileSize, bookId, null, md5, fileType, title, fileSuffix, null);
                    try {
                        // execute() sends the request synchronously and blocks this thread.
                        // Failures are only printed, so the cover and name changes already saved
                        // stay in place either way.
                        repository.chapterApi.uploadBookInfo(uploadBookInfoBean).execute();
                    } catch (Throwable error) {
                        error.printStackTrace();
                    }
                }
                return;
            case 7:
                RefreshableLiveData liveData = (RefreshableLiveData) target;
                // Recomputes the value on the thread running this task and posts the result, so
                // observers receive it through postValue rather than a direct set.
                liveData.postValue(liveData.compute());
                return;
            case 8:
                DownloadCheckCallback callback = (DownloadCheckCallback) target;
                callback.manager.loading = false;
                return;
            case 9:
                BottomSheetBehavior behavior = (BottomSheetBehavior) target;
                // State 3 is BottomSheetBehavior.STATE_EXPANDED, so this opens the sheet fully.
                behavior.setState(3);
                return;
            case 10:
                ExploreFragment fragment = (ExploreFragment) target;
                SmartRefreshLayout refreshLayout = fragment.refreshLayout;
                // A null refresh layout skips the auto refresh without any other effect.
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                    return;
                }
                return;
            case 11:
                NotificationService service = (NotificationService) target;
                // The cached books are assigned before the starter is posted to the service
                // handler, so the starter sees the loaded list when it runs.
                service.bookItems = OfflinePushRepository.getInstance().getCachedBooks();
                service.handler.post(new ForegroundServiceStarter(service));
                return;
            case 12:
                LightHouseApp app = (LightHouseApp) target;
                final DeviceIdentity deviceIdentity = DeviceIdentity.INSTANCE;
                saveDeviceId:
                {
                    // Resolves the id in this order: an existing id wins, then the saved UUID
                    // preference, then the UUID file, then a new id built from the android id and
                    // the device signature. The labelled block lets the file case skip the final
                    // setDeviceId.
                    boolean hasDeviceId = deviceIdentity.getDeviceId().length() > 0;
                    if (!hasDeviceId) {
                        String uuid = SPUtils.getInstance().getString("UUID", "");
                        final boolean noSavedUuid = uuid == null || uuid.length() == 0;
                        if (noSavedUuid) {
                            try {
                                final File uuidFile = new File(DeviceFileUtils.getUuidFilePath());
                                // An empty file is treated like a missing one, and read errors
                                // fall through to generating a new id.
                                if (uuidFile.exists()) {
                                    String savedUuid = kotlin.io.FilesKt.readText(uuidFile, kotlin.text.Charsets.UTF_8);
                                    if (savedUuid.length() > 0) {
                                        deviceIdentity.setDeviceId(savedUuid);
                                        break saveDeviceId;
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                            String androidId;
                            try {
                                androidId = Settings.Secure.getString(LightHouseApp.instance.getContentResolver(),
                                        "android_id");
                            } catch (Exception e) {
                                e.printStackTrace();
                                androidId = "";
                            }
                            // Fall back to a random hex id when no usable android id is available.
                            if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                                // Three random ints in hex give up to 24 hex digits; e.g. 1a2b,
                                // ff00ff and 7 concatenate to 1a2bff00ff7.
                                Random random = new Random();
                                androidId = Integer.toHexString(random.nextInt())
                                        + Integer.toHexString(random.nextInt())
                                        + Integer.toHexString(random.nextInt());
                            }
                            DeviceUtils.getDeviceSignature();
                            // The two 32-bit hash codes are sign-extended into the UUID's two
                            // 64-bit halves. Its 36-character string form has four dashes, and the
                            // regex removes them to leave 32 hex characters.
                            UUID deviceUuid = new UUID(androidId.hashCode(), DeviceUtils.getDeviceSignature().hashCode());
                            final String deviceUuidText = deviceUuid.toString();
                            uuid = new Regex("-").replace(deviceUuidText, "");
                        }
                        // Reached with either the non-empty saved preference value or the newly
                        // generated id.
                        deviceIdentity.setDeviceId(uuid);
                    }
                }
                // This branch counts as one init step. isForeground is posted once the counter
                // reaches 3, and any later increment posts TRUE again.
                if (app.initCount.addAndGet(1) >= 3) {
                    app.isForeground.postValue(Boolean.TRUE);
                    return;
                }
                return;
            case 13:
                EPubReaderActivity epubActivity = (EPubReaderActivity) target;
                epubActivity.showNavigationBar();
                return;
            case 14:
                ShelfContentView shelfView = (ShelfContentView) target;
                // 8 is View.GONE, which hides the view and frees its layout space.
                shelfView.localBooksFoundView.setVisibility(8);
                return;
            case 15:
                RateUsDialogFragment dialog = (RateUsDialogFragment) target;
                // Both the guide view and the rating bar must exist. If either is missing, nothing
                // is animated.
                if (dialog.animationView != null) {
                    RatingBar ratingBar = dialog.ratingBar;
                    if (ratingBar == null) {
                        return;
                    }
                    int width = ratingBar.getWidth();
                    int guideWidth = dialog.animationView.getWidth();
                    // The value 0 is View.VISIBLE. The guide is shown here, and its animation
                    // listener takes over from this point.
                    dialog.animationView.setVisibility(0);
                    // The guide slides only along x, from left of its resting spot back to 0. For
                    // example, a 300 px rating bar and a 60 px guide give a start offset of -300 +
                    // 20 = -280.
                    TranslateAnimation translateAnimation = new TranslateAnimation((-width) + (guideWidth / 3.0f), 0.0f, 0.0f, 0.0f);
                    translateAnimation.setDuration(1500L);
                    translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    translateAnimation.setAnimationListener(new RateUsAnimationListener(dialog, translateAnimation));
                    dialog.animationView.setAnimation(translateAnimation);
                    // A fresh animator runs alongside the slide with the same 1500 ms and
                    // interpolator, feeding values from 0 to 5 to the dialog's update listener.
                    dialog.starAnimator = new ValueAnimator();
                    dialog.starAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    dialog.starAnimator.setDuration(1500L);
                    dialog.starAnimator.setObjectValues(0, 5);
                    dialog.starAnimator.addUpdateListener(new RateUsAnimatorUpdateListener(dialog));
                    dialog.starAnimator.start();
                    return;
                }
                return;
            case 16:
                ShelfRecommendViewHolder holder = (ShelfRecommendViewHolder) target;
                // The model is reported as shown only when one is currently bound.
                if (holder.curModel != null) holder.listener.onBooksShown(holder.curModel);
                return;
            case 17:
                SplashActivity splash = (SplashActivity) target;
                // Opens the home screen and forwards the splash intent's data URI when there is
                // one, so an incoming link reaches home.
                Intent intent = new Intent(splash, HomeActivity.class);
                Intent sourceIntent = splash.getIntent();
                if (sourceIntent != null && sourceIntent.getData() != null) {
                    intent.setData(sourceIntent.getData());
                }
                splash.startActivity(intent);
                splash.finish();
                // Zero enter and exit animations make the switch from splash to home instant. The
                // call comes right after finish.
                splash.overridePendingTransition(0, 0);
                return;
            case 18:
                TXTReaderContentView contentView = (TXTReaderContentView) target;
                contentView.hideNavigation();
                return;
            case 19:
                ChapterPreloader preloader = (ChapterPreloader) target;
                // get() may return null. In that case no status is reported.
                TxtChapterLoader loader = preloader.listenerRef.get();
                if (loader != null) {
                    // Reports the load as failed with the network error status.
                    loader.notifyStatus(false, TXTPageStatus.NETWORK_ERROR);
                    return;
                }
                return;
            case 20:
                ChapterPaginator paginator = (ChapterPaginator) target;
                TxtChapterLoader pageLoader = paginator.callbackRef.get();
                if (pageLoader != null) {
                    // Passes the paginator's chapter with a false status to the loader.
                    pageLoader.updateChapterStatus(paginator.chapterItem, false);
                    return;
                }
                return;
            default:
                // Evicts the idle connections of the pool.
                ((okhttp3.ConnectionPool) target).evictAll();
                return;
        }
    }
}
