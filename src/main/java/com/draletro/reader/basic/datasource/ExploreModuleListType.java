package com.draletro.reader.basic.datasource;

import com.draletro.reader.basic.model.ExploreModule;

import java.util.List;

import reflect.TypeReference;

public final class ExploreModuleListType extends TypeReference<List<? extends ExploreModule>> {
}
