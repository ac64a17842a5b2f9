package app.push;

import android.net.Uri;

import com.draletro.reader.basic.offlinepush.constant.OfflinePushAction;
import com.draletro.reader.basic.offlinepush.constant.OfflinePushType;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.model.OfflineBookItem;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel;

/**
 * Mutable holder for one push notification. The constructor sets only messageBean, and every other
 * field starts as null, false or NONE.
 */
public class PushUiData {
    public OfflineBookItem offlineBookItem = null;
    public OfflinePushConfigModel.PushMessageBean messageBean = null;
    public CategoryItem categoryItem = null;
    public HotSearchItem hotSearchItem = null;
    public String templateKey = null;
    public String notificationTitle = null;
    public String notificationMessage = null;
    /**
     * pushAction and pushType default to NONE rather than null, so they can be compared without a
     * null check.
     */
    public OfflinePushAction pushAction = OfflinePushAction.NONE;
    public OfflinePushType pushType = OfflinePushType.NONE;

    public Uri uri = null;
    public String blockTitle = null;
    public String blockId = null;

    public boolean extended = false;
    public boolean extendResult = false;

    public PushUiData(OfflinePushConfigModel.PushMessageBean bean) {
        this.messageBean = bean;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes. An empty string prints as '' and a null one
        // prints as 'null', so the two can be told apart in logs.
        return "PushUIData{" +
                "offlineBookItem=" + offlineBookItem +
                ", messageBean=" + messageBean +
                ", categoryItem=" + categoryItem +
                ", hotSearchItem=" + hotSearchItem +
                ", templateKey='" + templateKey + '\'' +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationMessage='" + notificationMessage + '\'' +
                ", pushAction=" + pushAction +
                ", pushType=" + pushType +
                ", uri=" + uri +
                ", blockTitle='" + blockTitle + '\'' +
                ", blockId='" + blockId + '\'' +
                ", extended=" + extended +
                ", extendResult=" + extendResult +
                '}';
    }
}
