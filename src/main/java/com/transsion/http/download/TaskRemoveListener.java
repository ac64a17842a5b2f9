// Missing piece of the Transsion http client in the tree (no registry serves the SDK): told when a download task ends.
package com.transsion.http.download;

public interface TaskRemoveListener {
    void removeTask(Object key);
}
