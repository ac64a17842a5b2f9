package tasks;

/**
 * A unit of work handed on to be run later.
 */
public interface Task {
    void run();
}
