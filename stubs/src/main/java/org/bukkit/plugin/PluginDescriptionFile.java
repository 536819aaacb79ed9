// Stand-in for the Bukkit API: what a plugin's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile {

    private final FileConfiguration yaml;

    public PluginDescriptionFile(InputStream source) {
        // A missing name, main or version gives null here; Bukkit rejects such a plugin.yml.
        this.yaml = new FileConfiguration(source, null);
    }

    public String getName() {
        return yaml.getString("name");
    }

    public String getMain() {
        return yaml.getString("main");
    }

    public String getVersion() {
        return yaml.getString("version");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = yaml.get("commands");
        return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : Map.of();
    }
}
