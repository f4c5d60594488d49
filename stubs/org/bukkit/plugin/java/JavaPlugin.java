// Stand-in for the Bukkit API: a plug-in, created by the server that is loading it, with its
// config ready from the start.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Server server = Server.loading;
    /**
     * Bukkit loads config.yml on the first getConfig. This stub loads it at creation.
     */
    private final FileConfiguration config = new FileConfiguration(
            new File(server.getPluginFolder(), "config.yml"),
            new Yaml().load(getClass().getResourceAsStream("/config.yml")));

    public Server getServer() {
        return server;
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void saveConfig() {
        try {
            config.save();
        } catch (IOException e) {
            System.out.println("Could not save config.yml: " + e);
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
