/*
 * Callback interface with one method that receives a LogEvent.
 */
package app.logging;

public interface LogListener {
    void onEvent(LogEvent logEvent);
}
