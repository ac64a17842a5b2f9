package localfile;

import android.os.Environment;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

/**
 * The four shortcut folders of the folder browser, numbered 1 to 4: WhatsApp documents, Xender,
 * Phoenix downloads and Download, the folders the shelf's background scan also looks in.
 */
public final class EPubReaderController {
    private EPubReaderController() {
    }

    /** The folder path of a category, or null for any other number. */
    public static String getCategoryPath(int category) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        switch (category) {
            case 1:
                return root + "/WhatsApp/Media/WhatsApp Documents";
            case 2:
                return root + "/Xender/other";
            case 3:
                return root + "/Download/PHXDownloads";
            case 4:
                return root + "/Download";
            default:
                return null;
        }
    }

    /** The name shown for a category, or "" for any other number. */
    public static String getCategoryTitle(int category) {
        int[] titles = {R.string.whats_name, R.string.xender_name, R.string.phoenix_name, R.string.download_name};
        if (category < 1 || category > titles.length) {
            return "";
        }
        return LightHouseApp.instance.getString(titles[category - 1]);
    }
}
