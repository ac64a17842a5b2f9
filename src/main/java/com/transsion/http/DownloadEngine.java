package com.transsion.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The shared download engine's tagged tasks, reached by EngineTaskRemover.
 */
public class DownloadEngine {
    private final Map<Object, Object> tasks = Collections.synchronizedMap(new HashMap<>());

    public static Map getTasks(DownloadEngine engine) {
        return engine.tasks;
    }
}
