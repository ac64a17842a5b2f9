/*
 * Maps image ids to ZLImage objects; getImage is a plain lookup returning null for unknown ids.
 */
package format.epub.common.image;

import zlimage.ZLImage;

import java.util.HashMap;

/**
 * (图片集合)ZLImage的封装
 */
public final class ZLImageMap extends HashMap<String, ZLImage> {
    private static final long serialVersionUID = -4488377408233803199L;

    public ZLImage getImage(String id) {
        return get(id);
    }
}
