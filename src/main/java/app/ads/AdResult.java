/*
 * Exposes a loaded ad's page configuration and its response object through two getters.
 */
package app.ads;

import com.google.android.gms.internal.ads.o9_2;

import app.config.PageConfig;

public interface AdResult {
    /**
     * 获取广告加载器
     *
     */
    PageConfig getAdLoader();

    /**
     * 获取广告数据
     *
     */
    o9_2 getAdResponse();
}
