package com.draletro.reader.books;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileIOUtils;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;

import java.io.File;
import java.io.InputStream;

import app.scheduler.DispatchTask;

/**
 * Opens an EPUB or PDF file handed over by another app (VIEW intent). The file is added to the
 * shelf on the shared executor (DispatchTask case 10), the result goes to the home screen through
 * DocOpenHelper, and this screen closes. Any other file, or one that cannot be read, is passed on
 * as an empty path, which reports "failed to open".
 */
public class DocOpenHandleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Run here on the main thread: case 10 observes the import's LiveData and starts the next screen.
        new DispatchTask(this, bookPath(getIntent().getData())).run();
    }

    /** The path of a readable EPUB or PDF file for the uri, or "". */
    private String bookPath(Uri uri) {
        if (uri == null) {
            return "";
        }
        String path = "";
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // A shared document has no path of its own: it is copied, under its name, into the
            // app's external files folder, which the shelf keeps books from.
            String name = displayName(uri);
            File dir = getExternalFilesDir("imports");
            if (name != null && dir != null && (BookFileUtils.isEpub(name) || BookFileUtils.isPdf(name))) {
                File copy = new File(dir, new File(name).getName());
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    if (in != null && FileIOUtils.writeFileFromIS(copy, in)) {
                        path = copy.getAbsolutePath();
                    }
                } catch (Exception e) {
                    path = "";
                }
            }
        }
        if (path == null || !new File(path).isFile() || !(BookFileUtils.isEpub(path) || BookFileUtils.isPdf(path))) {
            return "";
        }
        return path;
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
