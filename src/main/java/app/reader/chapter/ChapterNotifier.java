/*
 * Runs on the thread it is posted to and passes one finished chapter to the loader held by a
 * ChapterPaginator, together with that paginator's chapter entry and autoLayout flag. The loader
 * is read from a weak reference at run time, so if it has been collected the chapter is dropped
 * silently.
 */
package app.reader.chapter;

// 接口的实现类
// 这个用来 回调的
/** Hands a chapter to the paginator's loader, if the loader is still alive. */
public final class ChapterNotifier implements Runnable {
        /**
         * Chooses the switch branch in run(); both branches make the same call.
         */
        public final int kind;
        public final ChapterResult chapter;
        public final ChapterPaginator owner;

        public ChapterNotifier(ChapterPaginator owner, ChapterResult chapter, int kind) {
            this.owner = owner;
            this.chapter = chapter;
            this.kind = kind;
        }

        @Override
        public void run() {
            switch (kind) {
                case 0: {
                    // Resolved at run time, not at construction, so a loader collected in between
                    // is skipped.
                    TxtChapterLoader loader = owner.callbackRef.get();
                    if (loader != null) {
                        loader.notifyChapterLoaded(
                                owner.chapterItem,
                                chapter,
                                owner.autoLayout
                        );
                    }
                    return;
                }
                // Any kind other than 0 lands here and is handled exactly like case 0.
                default: {
                    TxtChapterLoader loader = owner.callbackRef.get();
                    if (loader != null) {
                        loader.notifyChapterLoaded(
                                owner.chapterItem,
                                chapter,
                                owner.autoLayout
                        );
                    }
                    return;
                }
            }
        }
    }
