package app.repository;

import app.transform.ResponseTransform;

import java.util.List;

public final class DownloadTaskLoaderFactory<I, O> implements ResponseTransform {

    @Override
    public Object apply(Object obj) {
        // The input must be a List, or the cast throws.
        List taskList = (List) obj;
        return new DownloadTaskLoader(taskList);
    }
}
