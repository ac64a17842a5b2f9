package textelement;

/**
 * Start or end of a text kind (heading, bold, italic, ...). The model shares one instance per kind
 * and flag through the two caches.
 */
public final class ControlElement extends BookSelectListener {
    public static ControlElement[] startCache;
    public static ControlElement[] endCache;

    public final byte kind;
    public final boolean isStart;

    public ControlElement(byte kind, boolean isStart) {
        this.kind = kind;
        this.isStart = isStart;
    }
}
