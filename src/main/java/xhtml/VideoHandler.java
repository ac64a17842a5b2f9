package xhtml;

/**
 * video: shows its poster image.
 */
public class VideoHandler extends ImageHandler {
    public VideoHandler(String namespace, String attributeName) {
        super(namespace, attributeName);
    }
}
