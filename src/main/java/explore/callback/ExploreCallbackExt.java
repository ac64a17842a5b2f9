/*
 * Extends ExploreCallback with onExtra, which receives an action code, a module and an extras map.
 */
package explore.callback;

import com.draletro.reader.basic.model.ExploreModule;

import java.util.Map;

public interface ExploreCallbackExt<T> extends ExploreCallback<T> {
    void onExtra(int action, ExploreModule module, Map<String, Object> extras);
}
