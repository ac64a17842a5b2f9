// Stand-in for the Transsion Athena SDK (no registry serves it): upload settings per app id.
package com.transsion.athena.config.data.model;

import java.util.HashMap;
import java.util.Map;

public class ConfigSource {
    private final Map<Long, String> uploadUrls = new HashMap<>();
    private final GlobalConfig globalConfig = new GlobalConfig();

    public String getUploadUrl(long appId) {
        return uploadUrls.get(appId);
    }

    public void setUploadUrl(long appId, String url) {
        uploadUrls.put(appId, url);
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public static class GlobalConfig {
        public int uploadMode;

        public int getUploadMode() {
            return uploadMode;
        }
    }
}
