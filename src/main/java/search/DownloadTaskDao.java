package search;

import app.download.DownloadTaskItem;

/**
 * DAO of the DownloadTaskItem table.
 */
public interface DownloadTaskDao {
    void insert(DownloadTaskItem item);

    void delete(DownloadTaskItem[] items);
}
