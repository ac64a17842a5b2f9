/*
 * Saves a bitmap as a PNG into the shared image collection and yields the new content Uri, or null
 * when a step fails. compute inserts a media row with the display name and timestamps, then opens
 * an output stream to that row and compresses the image into it. If anything throws, it deletes
 * the row again.
 */
package app.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.widget.AppHelpers;

import app.repository.AsyncLiveData;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.io.IOException;
import java.io.OutputStream;

public final class SaveImageTask extends AsyncLiveData {
    public final Bitmap bitmap;
    public final String fileName;

    public SaveImageTask(Bitmap bitmap, String fileName) {
        this.bitmap = bitmap;
        this.fileName = fileName;
    }

    @Override
    public Object compute() {
        ContentResolver resolver = LightHouseApp.instance.getContentResolver();
        Uri saved = null;
        OutputStream stream = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
            saved = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (saved == null) return null;
            stream = resolver.openOutputStream(saved);
            if (stream == null) return null;
            // PNG is lossless, so the quality of 100 does not change the output. A false return is
            // turned into an exception so that the catch removes the partial row.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                throw new IOException("Bitmap compression failed");
            }
            stream.flush();
            return saved;
        } catch (Throwable e) {
            // drop the incomplete media entry
            if (saved != null) {
                resolver.delete(saved, null, null);
            }
            return null;
        } finally {
            // This runs on every path, so after compute the bitmap is recycled and unusable to the
            // caller, whether or not the save worked.
            if (!bitmap.isRecycled()) {
                BitmapRecycler.recycleBitmap(bitmap);
            }
            if (stream != null) {
                AppHelpers.closeQuietly(stream);
            }
        }
    }
}
