package imagedata;

import bitmaps.BitmapImage;
import zlimage.ImageManager;
import zlimage.ZLFileImage;
import zlimage.ZLImage;

public final class ImageDataManager extends ImageManager {
    /**
     * Only file images have data; anything else gives null.
     */
    public ImageData getImageData(ZLImage image) {
        if (image instanceof ZLFileImage) {
            return new BitmapImage((ZLFileImage) image);
        }
        return null;
    }
}
