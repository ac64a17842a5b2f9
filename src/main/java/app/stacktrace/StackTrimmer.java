package app.stacktrace;

/**
 * One way of making a stack trace shorter.
 */
public interface StackTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stack);
}
