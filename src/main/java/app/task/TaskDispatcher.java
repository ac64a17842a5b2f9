package app.task;

/**
 * Runs a task given by name with its arguments.
 */
public interface TaskDispatcher {
    void dispatch(String taskName, Object taskArgs);
}
