// Stand-in for the Paper API and server, which no registry here serves: a plug-in with its
// commands from plugin.yml, its logger and its config.yml in the data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private File configFile;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    /** What the host does before onEnable: name, config file in the data folder and the commands plugin.yml declares. */
    public final void init(Server server, Map<String, Object> description) {
        String name = (String) description.get("name");
        this.server = server;
        this.configFile = new File(server.getFolder(), "plugins/" + name + "/config.yml");
        this.logger = Server.logger("[" + name + "] ");
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        for (Object command : declared.keySet()) {
            PluginCommand pluginCommand = new PluginCommand((String) command);
            commands.put(pluginCommand.getName(), pluginCommand);
            server.registerCommand(name, pluginCommand);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    private InputStream bundledConfig() {
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = bundledConfig()) {
            Files.createDirectories(configFile.getParentFile().toPath());
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * An unreadable config.yml throws UncheckedIOException here, and bad YAML escapes as a
     * SnakeYAML exception, while Bukkit logs a load failure and leaves that config empty.
     */
    public void reloadConfig() {
        try {
            FileConfiguration defaults = new FileConfiguration(bundledConfig(), null);
            config = configFile.exists() ? new FileConfiguration(new FileInputStream(configFile), defaults) : defaults;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
