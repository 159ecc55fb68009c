/*
 * Lets a player raise a public alarm with a five-minute cooldown per player. It broadcasts their
 * block coordinates in chat and as a title to everyone online, and makes them glow for two
 * minutes. Cooldowns live in memory on this executor instance, keyed by UUID, so they survive
 * reconnects but start empty whenever the plugin is enabled again.
 */
package secret.secrethunter.commands;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import secret.secrethunter.Secrethunter;

public class EmergencyCommand implements CommandExecutor {

    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private static final long COOLDOWN_TIME = 300000; // 5 minutes in milliseconds
    private final Secrethunter plugin;

    public EmergencyCommand(Secrethunter plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be executed by a player.");
            return true;
        }

        // Get the player and check cooldown
        Player player = (Player) sender;
        UUID playerUUID = player.getUniqueId();
        
        if (cooldowns.containsKey(playerUUID)) {
            // Remaining seconds use integer division, so the final partial second is dropped: with
            // the last use 299,500 ms ago, (300000 - 299500) / 1000 = 0 and the command goes
            // through.
            long timeLeft = (cooldowns.get(playerUUID) + COOLDOWN_TIME - System.currentTimeMillis()) / 1000;
            if (timeLeft > 0) {
                player.sendMessage(ChatColor.RED + "You must wait " + timeLeft + " seconds before using this command again.");
                return true;
            }
        }

        // Update cooldown
        cooldowns.put(playerUUID, System.currentTimeMillis());

        // Get player's coordinates
        Location location = player.getLocation();
        // Casting truncates toward zero rather than flooring, so X = -3.7 is shown as -3.
        String coords = (int) location.getX() + ", " + (int) location.getY() + ", " + (int) location.getZ();

        // Apply glowing effect
        player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 2400, 0, false, false)); // 120 seconds

        // Show title to all players
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // Title timings are in ticks: 10 to fade in, 70 shown, 20 to fade out.
            onlinePlayer.sendTitle(ChatColor.RED + "Emergency Alert", ChatColor.YELLOW + coords, 10, 70, 20);
        }

        // Broadcast message
        Bukkit.broadcastMessage(ChatColor.RED + "EMERGENCY: " + player.getName() + " has triggered an emergency alert at " + coords);

        return true;
    }
}
