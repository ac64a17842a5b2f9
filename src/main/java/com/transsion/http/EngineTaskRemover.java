/*
 * Listener handed to download tasks; removeTask deletes the given key from the task map that
 * DownloadEngine.getTasks returns for its engine.
 */
package com.transsion.http;

class EngineTaskRemover implements com.transsion.http.download.TaskRemoveListener
{
    public final DownloadEngine engine;

    public EngineTaskRemover(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void removeTask(Object key) {
        DownloadEngine.getTasks(this.engine).remove(key);
    }
}
