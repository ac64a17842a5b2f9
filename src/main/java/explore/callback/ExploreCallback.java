package explore.callback;

import com.draletro.reader.basic.model.ExploreModule;

import java.util.Map;

public interface ExploreCallback<T> {
    void onPrimary(int action, ExploreModule module, int index, T data, Map<String,?> statExtras);
    void onSecondary(int action, ExploreModule module, int index, T data, Map<String,?> statExtras);

    /**
     * Static helpers that forward a call to target with statExtras set to null; the count, map and
     * stats arguments are never read.
     */
    final class CallbackDefaults {
        public static void delegateToA(ExploreCallback target, int action, ExploreModule module, int position, Object data, Map unused, int primaryCount, Object unusedStats) {
            target.onSecondary(action, module, position, data, null);
        }
        public static void delegateToB(ExploreCallback target, int action, ExploreModule module, int position, Object data, Map unused, int secondaryCount, Object unusedStats) {
            target.onPrimary(action, module, position, data, null);
        }
    }
}
