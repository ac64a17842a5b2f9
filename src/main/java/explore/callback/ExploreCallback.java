/*
 * Callback for explore modules with primary and secondary handlers. Each handler receives an
 * action code, the module, an index, typed data and an extras map. DefaultImpls holds static
 * helpers that call these handlers with a null map: onClick$default and onBookClick go to
 * onSecondary, and onAvailable$default and onItemShow$default go to onPrimary.
 */
package explore.callback;

import com.draletro.reader.basic.model.ExploreModule;

import java.util.Map;

public interface ExploreCallback<T> {
    void onPrimary(int action, ExploreModule module, int index, T data, Map<String, Object> statExtras);
    void onSecondary(int action, ExploreModule module, int index, T data, Map<String, Object> statExtras);

    final class DefaultImpls {
        /**
         * The incoming map, count and trailing object are not passed on; onSecondary always
         * receives null extras.
         */
        public static void onClick$default(ExploreCallback target, int action, ExploreModule module, int position, Object data, Map unused, int primaryCount, Object unusedStats) {
            target.onSecondary(action, module, position, data, null);
        }
        public static void onAvailable$default(ExploreCallback target, int action, ExploreModule module, int position, Object data, Map unused, int secondaryCount, Object unusedStats) {
            target.onPrimary(action, module, position, data, null);
        }
        public static void onItemShow$default(ExploreCallback target, int action, ExploreModule module, int position, Object data, Map unused, int primaryCount, Object unusedStats) {
            onAvailable$default(target, action, module, position, data, unused, primaryCount, unusedStats);
        }
        public static void onBookClick(ExploreCallback target, int action, ExploreModule module, int position, Object data, Map unused, int secondaryCount, Object unusedStats) {
            onClick$default(target, action, module, position, data, unused, secondaryCount, unusedStats);
        }
    }
}
