/*
 * Defines INITIAL_STATE as 0, the only constant declared.
 */
package app.tasks;

public final class TaskConstants {

    public static final int INITIAL_STATE = 0;
}
