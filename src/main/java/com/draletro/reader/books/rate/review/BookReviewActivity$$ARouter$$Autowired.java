/*
 * Injects a BookReviewActivity's routed Intent extras into its public fields, matching each field
 * to its route key. The string fields keep their current values when the extras bundle is missing
 * or lacks the key, and the rating falls back to its current value. The two parcelable fields are
 * overwritten with whatever the Intent holds, which is null when the key is absent.
 */
package com.draletro.reader.books.rate.review;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;

import com.alibaba.android.arouter.launcher.ARouter;

public class BookReviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BookReviewActivity substitute = (BookReviewActivity)target;
    // The null check comes first because getExtras() can return null; the string default then
    // keeps the field's current value when the key is missing.
    substitute.routerSource = substitute.getIntent().getExtras() == null ? substitute.routerSource : substitute.getIntent().getExtras().getString("router_source", substitute.routerSource);
    substitute.fileId = substitute.getIntent().getExtras() == null ? substitute.fileId : substitute.getIntent().getExtras().getString("fileId", substitute.fileId);
    substitute.bookId = substitute.getIntent().getExtras() == null ? substitute.bookId : substitute.getIntent().getExtras().getString("bookId", substitute.bookId);
    substitute.bookRating = substitute.getIntent().getFloatExtra("book_rating", substitute.bookRating);
    // getParcelableExtra returns null for a missing key, which BookReviewActivity's validity check
    // then rejects.
    substitute.bookWithUser = substitute.getIntent().getParcelableExtra("book_with_user");
    substitute.analyticsParams = substitute.getIntent().getParcelableExtra("analytic_params");
  }
}
