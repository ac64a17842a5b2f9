/*
 * Copies the intent extras "fileId" and "from" into the fileId and sourceFrom fields of the
 * MuPDFReaderActivity passed to inject. When the intent has no extras bundle, or a key is absent,
 * the field keeps the value it already had, so sourceFrom stays "" by default.
 */
package com.draletro.reader.books.lighthouse.read.pdf;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.Router;

public class MuPDFReaderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    MuPDFReaderActivity substitute = (MuPDFReaderActivity)target;
    substitute.fileId = substitute.getIntent().getExtras() == null ? substitute.fileId : substitute.getIntent().getExtras().getString("fileId", substitute.fileId);
    substitute.sourceFrom = substitute.getIntent().getExtras() == null ? substitute.sourceFrom : substitute.getIntent().getExtras().getString("from", substitute.sourceFrom);
  }
}
