// stand-in for Bukkit's JavaPlugin: the members a plugin calls, with its config in
// plugins/<name>/config.yml and the config.yml packed in its jar as defaults
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private File configFile;
    private FileConfiguration config;

    // called by the server when it loads the plugin
    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    // a command that plugin.yml declares, else null
    public Command getCommand(String name) {
        return server.commands.get(name);
    }

    // loaded once
    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                config = new FileConfiguration(configFile, packedConfig());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveConfig() {
        getConfig().save(configFile);
    }

    // writes the packed config.yml only when no config file exists
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = packedConfig()) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream packedConfig() {
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }
}
