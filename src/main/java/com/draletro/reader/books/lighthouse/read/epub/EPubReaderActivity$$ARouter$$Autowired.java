/*
 * Fills two fields of an EPubReaderActivity from its launch intent's extras: bookFileId from
 * "fileId" and sourceFrom from "from".
 */
package com.draletro.reader.books.lighthouse.read.epub;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.Router;

/**
 * The injector ARouter's annotation processor makes from EPubReaderActivity's @Autowired fields.
 */
public class EPubReaderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    EPubReaderActivity substitute = (EPubReaderActivity)target;
    // With no extras, or no such key, the field keeps the value it already had, which serves as
    // the default.
    substitute.bookFileId = substitute.getIntent().getExtras() == null ? substitute.bookFileId : substitute.getIntent().getExtras().getString("fileId", substitute.bookFileId);
    substitute.sourceFrom = substitute.getIntent().getExtras() == null ? substitute.sourceFrom : substitute.getIntent().getExtras().getString("from", substitute.sourceFrom);
  }
}
