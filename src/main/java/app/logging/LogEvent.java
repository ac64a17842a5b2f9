package app.logging;

/**
 * One logged message handed to the LogListeners: its level, tag and text.
 */
public class LogEvent {
    public int level;
    public String tag;
    public String message;
}
