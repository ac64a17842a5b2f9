package config;

import com.transsion.athena.config.data.model.ConfigSource;

import java.util.HashMap;
import java.util.Map;

/**
 * The Athena upload configuration: its source of per-app settings and the request headers.
 */
public class ConfigManager {
    public Object configSource = new ConfigSource();
    private final Map<String, String> header = new HashMap<>();

    public Map<String, String> getHeader() {
        return header;
    }
}
