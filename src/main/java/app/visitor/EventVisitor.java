/*
 * Abstract visitor with one boolean-returning handler each for activity events, book content
 * models and file entries.
 */
package app.visitor;

import ebook.ActivityEvent;
import epub.book.BookContentModel;
import file.Entry;

/**
 * 用于对不同事件处理时的抽象.
 */

public abstract class EventVisitor {

    public abstract boolean visitActivity(ActivityEvent data);

    public abstract boolean visitNetwork(BookContentModel voltage);

    public abstract boolean visitFrame(Entry entry);
}
