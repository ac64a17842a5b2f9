/*
 * Task that, when run, saves one search keyword to the repository's history store; the field named
 * liveData holds the keyword string itself.
 */
package com.draletro.reader.books.lighthouse.search;

import app.repository.BookRepository;
import tasks.Task;

public final class KeywordSaveTask implements Task {

    public final String liveData;

    public KeywordSaveTask(String liveData) {
        this.liveData = liveData;
    }

    @Override
    public void run() {
        BookRepository.getInstance().historyStore.saveKeyword(this.liveData);
    }
}
