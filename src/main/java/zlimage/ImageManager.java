package zlimage;

import imagedata.ImageDataManager;

/**
 * Holds the image manager the text model turns images into drawable data with.
 */
public abstract class ImageManager {
    public static ImageManager instance = new ImageDataManager();
}
