/*
 * Listener that removes a finished or cancelled task's key from its DownloadEngineEx's task map.
 */
package com.transsion.http;

class TaskRemover implements com.transsion.http.download.TaskRemoveListener
{
    public final DownloadEngineEx engine;

    public TaskRemover(DownloadEngineEx engine) {
        this.engine = engine;
    }

    @Override
    public void removeTask(Object key) {
        DownloadEngineEx.getTasks(this.engine).remove(key);
    }
}
