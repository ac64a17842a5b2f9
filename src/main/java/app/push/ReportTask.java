/*
 * Records a behaviour message through the offline push repository, discarding any Throwable so a
 * failure never reaches the thread running it.
 */
package app.push;

import app.offlinepush.OfflinePushRepository;

public class ReportTask implements Runnable {
    public final String message;

    public ReportTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        try {
            OfflinePushRepository.getInstance().recordBehavior(message);
        } catch (Throwable ignored) {
        }
    }
}
