/*
 * Decides, for the cached module response, whether to go to the network: a null or empty list, or
 * one whose first module has version below 1, switches to fetchExploreModules; otherwise a fresh
 * ExploreModulesDataSource is returned.
 */
package app.repository;

import androidx.arch.core.util.Function;

import com.draletro.reader.basic.datasource.ExploreModulesDataSource;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.List;
import java.util.Objects;
import kotlin.collections.CollectionsKt;


public final class ExploreSourceMapper<I, O> implements Function {
    @Override
    public Object apply(Object o) {
        List data = (List) ((HttpResponse) o).getData();
        if (data == null || data.isEmpty() || ((ExploreModule) CollectionsKt.first(data)).getVersion() < 1) {
            return ExploreModuleRepo.fetchExploreModules();
        }
        Objects.requireNonNull(ExploreModuleRepo.localCache);
        return new ExploreModulesDataSource();
    }
}
