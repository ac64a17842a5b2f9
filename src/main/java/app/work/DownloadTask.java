package app.work;

/**
 * A task whose status and progress DownloadListener2 is told.
 */
public interface DownloadTask {
}
