/*
 * Manages the offline_push directory under the app's external files dir, which holds config.json,
 * books.json and a book_cover folder of JPEGs named by book id. saveConfig and syncBooks are
 * synchronized on this object, the same monitor OfflinePushRepository locks when reading, and both
 * do nothing when the directory is unavailable. syncBooks rewrites each book's name and content,
 * resolves each cover to a local file, deletes covers of unlisted books, then saves the list.
 * Errors are caught and printed or reported to Crashlytics rather than thrown.
 */
package app.offlinepush;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.util.AppUtilsKt;
import app.util2.JsonUtil;
import com.blankj.utilcode.util.FileIOUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.Gson;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.OfflineBookItem;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class OfflinePushStorage {

    /**
     * True when the directory already existed or mkdirs succeeded; otherwise the path fields stay
     * null.
     */
    public final boolean isReady;
    public String configPath;
    public String booksPath;
    public String coverDir;

    public OfflinePushStorage() {
        String parentPath = LightHouseApp.instance.getExternalFilesDir(null) + File.separator + "offline_push";
        File parent = new File(parentPath);
        if (!parent.exists()) {
            isReady = parent.mkdirs();
        } else {
            isReady = true;
        }
        if (isReady) {
            configPath = parentPath + File.separator + "config.json";
            booksPath = parentPath + File.separator + "books.json";
            coverDir = parentPath + File.separator + "book_cover";
            File coverDirFile = new File(coverDir);
            if (!coverDirFile.exists()) {
                // Failure to create the cover folder is ignored; isReady reflects only the parent
                // directory.
                coverDirFile.mkdirs();
            }
        }
    }

    public synchronized void saveConfig(OfflinePushConfigModel data) {
        if (!isReady) {
            return;
        }
        try {
            // Push rules whose code is 0 are removed before the model is written. This also
            // changes the caller's object.
            final OfflinePushConfigModel.PushRules pushRules = data.getPushRules();
            if (pushRules != null) {
                if (pushRules.getCode() == 0) {
                    data.setPushRules(null);
                }
            }

            Gson gson = new Gson();
            String str = gson.toJson(data);
            FileIOUtils.writeFileFromString(configPath, str);
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Blocks the calling thread while each missing cover downloads. Items in data are modified in
     * place and then written as books.json.
     */
    public synchronized void syncBooks(Context context, List<OfflineBookItem> data) {
        if (!isReady) {
            return;
        }
        try {
            // Ids are added before any cover work, so a book whose download fails still keeps its
            // cover file during the cleanup below.
            final List<String> bookIds = new ArrayList<>();
            for (OfflineBookItem item : data) {
                Bitmap resource = null;
                FileOutputStream fos = null;
                RequestManager glideManager = null;
                FutureTarget<Bitmap> futureTarget = null;
                try {
                    String text = item.getBookName();
                    // Names over 30 characters are cut to 30, then cut back to the last space
                    // unless character 30 is a space. For example, a 40-character name with a word
                    // crossing index 30 and its last earlier space at index 24 keeps 24
                    // characters; a name with no space keeps 30.
                    if (text != null) {
                        final int length = text.length();
                        if (length > 30) {
                            if (text.charAt(30) == ' ') {
                                text = text.substring(0, 30);
                            } else {
                                text = text.substring(0, 30);
                                int lastSpace = text.lastIndexOf(' ');
                                if (lastSpace != -1) {
                                    text = text.substring(0, lastSpace);
                                }
                            }
                            item.setBookName(text);
                        }
                    }
                    // The notification content is built from the shortened name.
                    item.setContent(String.format("%s, Tap to READ now", text));
                    bookIds.add(item.getBookId());
                    final File bookFile = new File(coverDir + File.separator + item.getBookId() + ".jpg");
                    // An existing cover file, named by book id with .jpg, is reused without
                    // downloading.
                    if (bookFile.exists()) {
                        item.setCoverUrl(Uri.fromFile(bookFile).toString());
                    } else {
                        String coverUrl = BookCoverUtils.getBookCoverUrl(item.getBookId(), 70, item.getCoverId());
                        glideManager = AppUtilsKt.getGlideManager(context);
                        if (glideManager != null) {
                            futureTarget = glideManager
                                    .asBitmap()
                                    .load(coverUrl)
                                    .submit();
                            // get blocks until Glide has loaded the bitmap. Without a Glide
                            // manager the download is skipped and the item keeps its existing
                            // cover URL.
                            resource = futureTarget.get();
                        } else {
                            resource = null;
                        }
                        // Only a bitmap that has not been recycled is saved, as a quality-100
                        // JPEG, and the item is then pointed at the local file.
                        if (resource != null && !resource.isRecycled()) {
                            fos = new FileOutputStream(bookFile);
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            item.setCoverUrl(Uri.fromFile(bookFile).toString());
                            item.getBookId();
                            bookFile.toString();
                        } else {
                            item.getBookId();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    // The target is cleared only after compress finishes. Errors while closing
                    // are ignored.
                    try {
                        if (glideManager != null && futureTarget != null) {
                            glideManager.clear(futureTarget);
                        }
                        if (fos != null)
                            fos.close();
                    } catch (Throwable tt) {
                    }
                }
            }
            try {
                // Deletes cover files whose name before the first dot is not a listed book id; for
                // example, 123.jpg is kept only if 123 is listed.
                File[] files = new File(coverDir).listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        int i = s.indexOf(".");
                        String newStr = s;
                        if (i != -1) {
                            newStr = s.substring(0, i);
                        }
                        return !bookIds.contains(newStr);
                    }
                });
                for (File f : files) {
                    try {
                        if (f != null) {
                            f.delete();
                        }
                    } catch (Throwable t) {

                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // The list is saved with the rewritten names, content and local cover URIs, even when
            // some covers failed.
            Gson gson = new Gson();
            String str = gson.toJson(data);
            FileIOUtils.writeFileFromString(booksPath, str);
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fallback book list read through JsonUtil from ol_push/books.json. Returns null and reports
     * to Crashlytics if reading or parsing fails.
     */
    public final List<OfflineBookItem> loadBooks() {
        List<OfflineBookItem> data = null;
        try {
            final String str = JsonUtil.readString("ol_push/books.json", "UTF-8");
            final Gson gson = new Gson();
            data = gson.fromJson(str, new TypeToken<List<OfflineBookItem>>() {
            }.getType());
        } catch (Throwable tt) {
            FirebaseCrashlytics.getInstance().recordException(tt);
        }
        return data;
    }

}
