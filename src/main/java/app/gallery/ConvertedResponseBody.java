package app.gallery;

import okhttp3.p_2;
import okhttp3.z_2;

import okio.h_2;

/**
 * a() reports 0 and b() reports null. c() always throws, so the raw body is never readable.
 */
public final class ConvertedResponseBody extends z_2 {

    @Override
    public long a() {
        return 0L;
    }

    @Override
    public p_2 b() {
        return null;
    }

    @Override
    public h_2 c() {
        throw new IllegalStateException("Cannot read raw response body of a converted body.");
    }
}
