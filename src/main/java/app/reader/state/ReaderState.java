/*
 * Holds one static, process-wide update time, starting at zero.
 */
package app.reader.state;

public class ReaderState {

    public static long lastUpdateTime = 0;
}
