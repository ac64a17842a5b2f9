/*
 * Post-processes one page of book-list results for three view models, chosen by the constructor
 * used: category books, ranking or subject. On a successful response each branch advances the
 * owner's page counter, appends the page's books to the owner's list and recomputes hasMore from
 * the running count and the server's totalNum. It then clears the owner's in-progress flag and
 * returns the response unchanged. These are side effects on the held view model, so a response
 * mapped twice would append its books twice and skip a page.
 */
package com.draletro.reader.books.categorybook;

import androidx.arch.core.util.Function;

import app.ranking.RankingViewModel;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookListBody;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.subject.SubjectViewModel;

import java.util.List;
import java.util.Objects;

public final class BookListResponseMapper implements Function<HttpResponse<BookListBody>, HttpResponse<BookListBody>> {


    /**
     * 0, 1 or 2, fixed by the constructor; it decides both how target is cast and which branch
     * apply runs.
     */
    public final int kind;
    public final Object target;

    // 分类书籍
    public BookListResponseMapper(CategoryBookViewModel target) {
        kind = 0;
        this.target = target;
    }

    // 排行榜
    public BookListResponseMapper(RankingViewModel target) {
        kind = 1;
        this.target = target;
    }

    // 专题书籍
    public BookListResponseMapper(SubjectViewModel target) {
        kind = 2;
        this.target = target;
    }

    @Override
    public final HttpResponse<BookListBody> apply(HttpResponse<BookListBody> value) {
        boolean size;
        switch (kind) {
            case 0: {
                int size2;
                final CategoryBookViewModel categoryBookViewModel = ((CategoryBookViewModel) target);
                HttpResponse httpResponse = (HttpResponse) value;
                Intrinsics.checkNotNullParameter(categoryBookViewModel, "this$0");
                // Null or failed responses leave the page number, list and hasMore unchanged, so
                // the next request asks for the same page.
                if (httpResponse != null && httpResponse.isSuccessful()) {
                    categoryBookViewModel.pageNumber = categoryBookViewModel.pageNumber + 1;
                    BookListBody quotes = (BookListBody) httpResponse.getData();
                    if (quotes != null) {
                        size2 = quotes.getTotalNum();
                    } else {
                        size2 = 0;
                    }
                    if (quotes != null) {
                        List<ListBook> bookList = quotes.getBookList();
                        if (bookList == null) {
                            size = true;
                        } else {
                            size = bookList.isEmpty();
                        }
                        if (!size) {
                            List<ListBook> books = categoryBookViewModel.books;
                            Intrinsics.checkNotNullExpressionValue(bookList, "books");
                            books.addAll(bookList);
                        }
                    }
                    // Example: 40 books held and totalNum 57 give hasMore true; a null body counts
                    // as totalNum 0 and so gives false.
                    categoryBookViewModel.hasMore = categoryBookViewModel.books.size() < size2;
                }
                // Cleared for failed and null responses too, not only successful ones.
                categoryBookViewModel.loading = false;
                return httpResponse;
            }
            case 1: {
                int intValue;
                final RankingViewModel rankingViewModel = ((RankingViewModel) target);
                HttpResponse httpResponse2 = (HttpResponse) value;
                Objects.requireNonNull(rankingViewModel);

                if (httpResponse2 != null && httpResponse2.isSuccessful()) {
                    rankingViewModel.page = rankingViewModel.page + 1;
                    BookListBody quotes2 = (BookListBody) httpResponse2.getData();
                    if (quotes2 == null) {
                        intValue = 0;
                    } else {
                        intValue = quotes2.getTotalNum();
                    }
                    if (quotes2 != null) {
                        // An empty list is added directly here, which leaves the list unchanged.
                        List<ListBook> bookList2 = quotes2.getBookList();
                        if (bookList2 != null) {
                            rankingViewModel.books.addAll(bookList2);
                        }
                    }
                    int size3 = rankingViewModel.books.size();
                    // Ranking stops at 90 books: 90 held with totalNum 200 gives hasMore false,
                    // and 60 held with totalNum 60 also gives false.
                    if (!(size3 >= 90 || size3 >= intValue)) {
                        size = true;
                    } else {
                        size = false;
                    }
                    rankingViewModel.hasMore = size;
                }
                rankingViewModel.loading = false;
                return httpResponse2;
            }
            default: {
                final SubjectViewModel subjectViewModel = ((SubjectViewModel) target);
                HttpResponse httpResponse3 = (HttpResponse) value;
                Intrinsics.checkNotNullParameter(subjectViewModel, "this$0");
                if (httpResponse3 != null && httpResponse3.isSuccessful()) {
                    subjectViewModel.page = subjectViewModel.page + 1;
                    BookListBody quotes3 = (BookListBody) httpResponse3.getData();
                    int totalNum = (quotes3 != null ? quotes3.getTotalNum() : 0);
                    if (quotes3 != null) {
                        List<ListBook> bookList = quotes3.getBookList();
                        if (bookList == null) {
                            size = true;
                        } else {
                            size = bookList.isEmpty();
                        }
                        if (!size) {
                            List<ListBook> books2 = subjectViewModel.books;
                            Intrinsics.checkNotNullExpressionValue(bookList, "books");
                            books2.addAll(bookList);
                        }
                    }
                    // At most 90 books are loaded.
                    int size3 = subjectViewModel.books.size();
                    // Example: 30 held with totalNum 100 gives true; 90 held gives false whatever
                    // totalNum is.
                    subjectViewModel.hasMore = size3 < 90 && size3 < totalNum;
                }
                subjectViewModel.loaded = false;
                return httpResponse3;
            }
        }
    }
}
