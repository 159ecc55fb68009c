package secret.secrethunter.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Lets a lost player tell everyone their block position.
 */
public class LostCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be executed by a player.");
            return true;
        }

        Player player = (Player) sender;

        // Get player's coordinates, formatted as /emergency formats them
        Location location = player.getLocation();
        String coords = (int) location.getX() + ", " + (int) location.getY() + ", " + (int) location.getZ();

        Bukkit.broadcastMessage(ChatColor.YELLOW + player.getName() + " is lost at " + coords);

        return true;
    }
}
