/*
 * Injects the "keyWord" intent extra into SearchActivity.keyword, supporting the Autowired field
 * for ARouter.
 */
package com.draletro.reader.books.lighthouse.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.Router;

public class SearchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    SearchActivity substitute = (SearchActivity)target;
    // When there are no extras or the key is missing, the field keeps its current value and is not
    // set to null.
    substitute.keyword = substitute.getIntent().getExtras() == null ? substitute.keyword : substitute.getIntent().getExtras().getString("keyWord", substitute.keyword);
  }
}
