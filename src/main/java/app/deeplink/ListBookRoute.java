/*
 * Builds the ARouter Postcard for a book screen from the shared Router instance, with the ListBook
 * added as a Parcelable extra under the caller's key.
 */
package app.deeplink;

import com.alibaba.android.arouter.facade.Postcard;
import com.draletro.reader.basic.model.ListBook;

import router.Router;

public final class ListBookRoute {

    /**
     * 按给定路由构建 Postcard，并以 gameBookExtraKey 装入 ListBook。
     */
    public static Postcard buildBookPostcard(String thirdPath, String gameBookExtraKey, ListBook listBook) {
        return Router.getInstance().build(thirdPath)
                .withParcelable(gameBookExtraKey, listBook);
    }
}
