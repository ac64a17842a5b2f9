package xhtml;

import epub.parse.ReaderState;
import epub.tag.Tracker;

/**
 * source (in picture or video): shown when it is an image.
 */
public class NetworkBoundResource extends ImageHandler {
    public NetworkBoundResource() {
        super(null, "src");
    }

    @Override
    public void onTag(ReaderState state, Tracker h) {
        String type = h.getValue("type");
        if (type != null && type.startsWith("image/")) {
            super.onTag(state, h);
        }
    }
}
