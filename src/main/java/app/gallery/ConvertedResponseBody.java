package app.gallery;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * contentLength() reports 0 and contentType() reports null. source() always throws, so the raw
 * body is never readable.
 */
public final class ConvertedResponseBody extends ResponseBody {

    @Override
    public long contentLength() {
        return 0L;
    }

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public BufferedSource source() {
        throw new IllegalStateException("Cannot read raw response body of a converted body.");
    }
}
