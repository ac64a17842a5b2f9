/*
 * Maps a list of books to a DownloadTaskLoader over that list, creating a fresh loader on every
 * apply call.
 */
package app.repository;

import androidx.arch.core.util.Function;

import java.util.List;

public final class DownloadTaskLoaderFactory<I, O> implements Function {

    @Override
    public Object apply(Object obj) {
        List taskList = (List) obj;
        return new DownloadTaskLoader(taskList);
    }
}
