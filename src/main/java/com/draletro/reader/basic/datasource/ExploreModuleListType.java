/*
 * Gson type token for List<? extends ExploreModule>, used by ExploreModulesDataSource to parse the
 * cached module list.
 */
package com.draletro.reader.basic.datasource;

import com.draletro.reader.basic.model.ExploreModule;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class ExploreModuleListType extends TypeToken<List<? extends ExploreModule>> {
}
