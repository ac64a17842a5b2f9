/*
 * On compute, inserts the held download task through the DAO in DatabaseHolder, returning the task
 * on success and null if anything throws.
 */
package app.repository;

import app.download.DownloadTaskItem;
import search.DownloadTaskDaoImpl;

public final class BookDeleteTask extends AsyncLiveData {
    public final DownloadTaskItem file;

    @Override
    public Object compute() {
        try {
            ((DownloadTaskDaoImpl) DatabaseHolder.database).insert(file);
            return this.file;
        } catch (Throwable th) {
            return null;
        }
    }

    public BookDeleteTask(final DownloadTaskItem file) {
        this.file = file;
    }
}
