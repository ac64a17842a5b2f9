package core;

import android.view.View;

/**
 * A pair of views to enable or disable together, and the state to give them (TaskRunnable kind 1).
 */
public final class TaskState {
    public final Toggles toggles;
    public final boolean enabled;

    public TaskState(Toggles toggles, boolean enabled) {
        this.toggles = toggles;
        this.enabled = enabled;
    }

    public static final class Toggles {
        public final View primary;
        public final View secondary;

        public Toggles(View primary, View secondary) {
            this.primary = primary;
            this.secondary = secondary;
        }
    }
}
