package app.signal;

/**
 * One signal handed from a SignalSource to its listeners; name tells which one it is.
 */
public class Signal {
    public final String name;

    public Signal(String name) {
        this.name = name;
    }
}
