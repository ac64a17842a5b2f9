/*
 * Injects WebViewActivity's url and fill_token intent extras into its fields, using each field's
 * current value as the default when the extra is absent. The url is read only when an extras
 * bundle exists, so a missing bundle leaves pageUrl unchanged. The serialization service is looked
 * up through the router on each injection.
 */
package com.draletro.reader.books.lighthouse.basic.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.Router;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
        WebViewActivity substitute = (WebViewActivity)target;
        substitute.pageUrl = substitute.getIntent()
                .getExtras() == null ? substitute.pageUrl :
                substitute.getIntent()
                        .getExtras()
                        .getString("url", substitute.pageUrl);
        substitute.fillToken = substitute.getIntent()
                .getBooleanExtra("fill_token", substitute.fillToken);
    }
}
