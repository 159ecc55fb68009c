package secret.secrethunter.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import secret.secrethunter.Secrethunter;

/**
 * Reloads config.yml from the plugin's data folder, so the next /starthunt reads the new settings.
 */
public class HuntReloadCommand implements CommandExecutor {

    private final Secrethunter plugin;

    public HuntReloadCommand(Secrethunter plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the sender has permission
        if (!sender.hasPermission("secrethunter.reload")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        plugin.reloadConfig();

        sender.sendMessage(ChatColor.GREEN + "Configuration has been reloaded!");
        return true;
    }
}
