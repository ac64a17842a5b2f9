/*
 * Mutable holder for one push message and the content shown with it. The constructor sets only the
 * message bean; callers fill the book, category, hot-search, text, action, type, uri and block
 * fields afterwards, and toString prints every field.
 */
package app.push;

import android.net.Uri;

import com.draletro.reader.basic.offlinepush.constant.OfflinePushAction;
import com.draletro.reader.basic.offlinepush.constant.OfflinePushType;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.model.OfflineBookItem;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel;

public class PushUiData {
    public OfflineBookItem bookData = null;
    public OfflinePushConfigModel.PushMessageBean messageBean = null;
    public CategoryItem categoryData = null;
    public HotSearchItem hotSearchData = null;
    public String placeholder = null;
    public String title = null;
    public String message = null;
    /**
     * Action and type start as NONE rather than null, so they can be compared without a null
     * check.
     */
    public OfflinePushAction action = OfflinePushAction.NONE;
    public OfflinePushType offlinePushType = OfflinePushType.NONE;

    public Uri uri = null;
    public String recommendBlock = null;
    public String blockId = null;

    /**
     * Both flags start false; nothing in this class changes them.
     */
    public boolean checked = false;
    public boolean available = false;

    public PushUiData(OfflinePushConfigModel.PushMessageBean bean) {
        this.messageBean = bean;
    }

    @Override
    public String toString() {
        // The label reads PushUIData, with string fields quoted and the rest printed through their
        // own toString.
        return "PushUIData{" +
                "bookData=" + bookData +
                ", messageBean=" + messageBean +
                ", categoryData=" + categoryData +
                ", hotSearchData=" + hotSearchData +
                ", placeholder='" + placeholder + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", action=" + action +
                ", offlinePushType=" + offlinePushType +
                ", uri=" + uri +
                ", recommendBlock='" + recommendBlock + '\'' +
                ", blockId='" + blockId + '\'' +
                ", checked=" + checked +
                ", available=" + available +
                '}';
    }
}
