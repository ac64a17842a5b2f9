package localfile;

import android.os.Bundle;
import android.os.Message;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;
import com.draletro.reader.books.lighthouse.local.LocalBrowseView;

import java.io.File;

/**
 * Counts the files the folder browser would list in each of its four shortcut folders, then
 * sends the counts to the view as message 1006 under "BookNum".
 */
public final class FolderCountTask implements Runnable {
    public final LocalBrowseView view;
    public final int[] folderCount;

    public FolderCountTask(LocalBrowseView view, int[] folderCount) {
        this.view = view;
        this.folderCount = folderCount;
    }

    @Override
    public void run() {
        String[] endings = view.getContext().getApplicationContext().getResources().getStringArray(R.array.fileEnding);
        for (int i = 0; i < folderCount.length; i++) {
            String path = EPubReaderController.getCategoryPath(i + 1);
            File[] files = path == null ? null : new File(path).listFiles();
            int count = 0;
            if (files != null) {
                for (File file : files) {
                    if (!file.isFile() || file.getName().startsWith(".") || !endsWithAny(file.getName().toLowerCase(), endings)) {
                        continue;
                    }
                    // The same size rule as the list: special types always, others from 1 KB to 10 MB.
                    float sizeKb = BookFileUtils.getSizeKb(file);
                    if (LocalFileUtils.isSpecialType(LocalFileUtils.typeOf(file)) || (sizeKb >= 1 && sizeKb / 1024.0f <= 10)) {
                        count++;
                    }
                }
            }
            folderCount[i] = count;
        }
        Message message = view.handler.obtainMessage(1006);
        Bundle data = new Bundle();
        data.putIntArray("BookNum", folderCount);
        message.setData(data);
        view.handler.sendMessage(message);
    }

    private static boolean endsWithAny(String name, String[] endings) {
        for (String ending : endings) {
            if (name.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }
}
