/*
 * Holds fallback user configs and writes a given config as JSON to global_config.json in the cache
 * directory.
 */
package com.draletro.reader.basic.datasource

import app.storage.CachePathsKt
import app.util2.JsonUtil
import com.draletro.reader.basic.model.ChapterPreloadConfig
import com.draletro.reader.basic.model.RewardAdConfig
import com.draletro.reader.basic.model.UserConfigs
import java.io.File

class GlobalConfigStore {

    companion object {
        val defaultDomains: List<String> = listOf(".first-domain.example", ".second-domain.example")

        @JvmField
        val defaultConfigs = UserConfigs(0, ChapterPreloadConfig(3, 1), defaultDomains, 0,
            0, 0, RewardAdConfig(0, 0, 0), 0)
    }

    /**
     * Each call replaces the file's content. A null cache path means nothing is written, and any
     * serialization or I/O error is swallowed, so callers get no sign of failure.
     */
    fun saveConfig(config: UserConfigs) {
        try {
            val fileName = CachePathsKt.getCacheFile("global_config.json")
            if (fileName != null) {
                val configs = JsonUtil.getInstance().toJson(config)
                File(fileName).bufferedWriter().use { writer ->
                    writer.write(configs)
                    writer.flush()
                }
            }
        } catch (e: Throwable) {
        }
    }
}
