/*
 * Finishes an ARouter navigation: the caller supplies a built Postcard and the extra keys, and the
 * book's source and the analytics params are attached before navigation() starts it.
 */
package app.deeplink;

import com.alibaba.android.arouter.facade.Postcard;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;

public final class BookNavigator {

    /** 把书源与分析参数挂到 Postcard 上并跳转。 */
    public static void navigateToBook(
            ListBook book,
            Postcard pc,
            String routerKey,
            String analyticsKey,
            AnalyticsParams analyticsParams) {
        pc.withInt(routerKey, book.getBookSource())
                .withParcelable(analyticsKey, analyticsParams)
                .navigation();
    }
}
