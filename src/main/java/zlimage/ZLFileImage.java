package zlimage;

import java.io.IOException;
import java.io.InputStream;

import file.Entry;

/**
 * An image stored in a file (or in an entry of the book's archive).
 */
public final class ZLFileImage implements ZLImage {
    public final String mimeType;
    public final Entry file;

    public ZLFileImage(String mimeType, Entry file) {
        this.mimeType = mimeType;
        this.file = file;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    public InputStream openStream() throws IOException {
        return file.openStream();
    }
}
