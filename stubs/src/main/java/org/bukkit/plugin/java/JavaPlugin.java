// Stand-in for the Bukkit API: the base of a plugin. Its description is the plugin.yml in its own jar, its
// data folder is plugins/<name>, and its config.yml there is read with the bundled config.yml as defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    /**
     * Any class loader works here; Bukkit's constructor throws unless the plugin's own class
     * loader created it.
     */
    private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
    private final File configFile = new File(new File(Bukkit.getServer().getPluginsFolder(), description.getName()), "config.yml");
    private FileConfiguration config;

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            FileConfiguration defaults = new FileConfiguration(getClass().getClassLoader().getResourceAsStream("config.yml"), null);
            try {
                // An unreadable or malformed config.yml throws here; Bukkit's loader logs the
                // error instead.
                config = configFile.exists() ? new FileConfiguration(new FileInputStream(configFile), defaults) : defaults;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();
            try {
                Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), configFile.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
