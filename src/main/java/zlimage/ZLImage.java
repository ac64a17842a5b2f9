package zlimage;

/**
 * An image referenced by the text model.
 */
public interface ZLImage {
    String getMimeType();
}
