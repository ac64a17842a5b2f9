package network;

public class TaskResult<T> {
    public int code;
    public T value;

    // kind selects the constructor variant; both variants store the same values
    public TaskResult(int code, Object value, int kind) {
        if (kind != 1) {
            this.code = code;
            // The cast is unchecked, so a wrong type only fails when the caller reads value.
            this.value = (T) value;
            return;
        }
        this.code = code;
        this.value = (T) value;
    }
}
