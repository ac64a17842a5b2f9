package app.task;

/**
 * A task name and its arguments, for a TaskDispatcher.
 */
public final class TaskRequest {
    public final String taskName;
    public final Object taskArgs;

    public TaskRequest(String taskName, Object taskArgs) {
        this.taskName = taskName;
        this.taskArgs = taskArgs;
    }
}
