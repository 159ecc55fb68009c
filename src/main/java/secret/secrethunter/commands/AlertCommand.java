package secret.secrethunter.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import secret.secrethunter.managers.GameManager;

/**
 * The hunters' private channel: the message reaches every online hunter and no one else.
 */
public class AlertCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be executed by a player.");
            return true;
        }

        Player player = (Player) sender;
        GameManager gameManager = GameManager.getInstance();

        // Check if a game is active
        if (!gameManager.isGameActive()) {
            player.sendMessage(ChatColor.RED + "There is no active game!");
            return true;
        }

        // Check if the player is a hunter
        if (!gameManager.isHunter(player)) {
            player.sendMessage(ChatColor.RED + "Only hunters can use this command!");
            return true;
        }

        // Check if the player wrote a message
        if (args.length == 0) {
            player.sendMessage(ChatColor.RED + "Usage: /alert <message>");
            return true;
        }

        // Send the message to the hunters only
        gameManager.sendMessageToHunters(ChatColor.RED + "[Hunters] " + player.getName() + ": " + String.join(" ", args));

        return true;
    }
}
