package secret.secrethunter.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import secret.secrethunter.Secrethunter;
import secret.secrethunter.managers.GameManager;

/**
 * Ends the game and gathers everyone at the spawn of the current hunt world, inside a 10-block
 * border, in adventure mode with lasting effects.
 */
public class ResetGameCommand implements CommandExecutor {

    private final Secrethunter plugin;
    
    public ResetGameCommand(Secrethunter plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the sender has permission
        if (!sender.hasPermission("secrethunter.reset")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }
        
        // Reset the game
        GameManager gameManager = GameManager.getInstance();
        // Game state is cleared before any world lookup, so the game is over even if a later step
        // throws.
        gameManager.resetGame();
        
        World activeWorld = null;
        
        // Try to get the current overworld
        try {
            // The name comes from the static map in ResetHuntWorldCommand. It is "world" until the
            // first world reset and the newest world_N after that.
            String activeWorldName = ResetHuntWorldCommand.getCurrentOverworld();
            if (activeWorldName != null) {
                activeWorld = Bukkit.getWorld(activeWorldName);
            }
        } catch (Exception e) {
            Bukkit.getLogger().warning("Error getting active world: " + e.getMessage());
        }
        
        // If we couldn't get the active world, use the first available world
        if (activeWorld == null) {
            // This is the first loaded world, which is the server's default world.
            activeWorld = Bukkit.getWorlds().get(0);
        }
        
        // Shrink the world border around the spawn
        WorldBorder border = activeWorld.getWorldBorder();
        Location center = activeWorld.getSpawnLocation();
        border.setCenter(center);
        // This is a 10-block-wide square, 5 blocks each side of spawn. /starthunt widens every
        // border again when a hunt begins.
        border.setSize(10.0);
        
        // Reset time to 1000 ticks (day)
        activeWorld.setTime(1000);
        
        // Set a very high clear weather duration (effectively forever) without using infinite
        activeWorld.setStorm(false);
        activeWorld.setThundering(false);
        // The duration is in ticks. 2147483647 / 20 / 86400 is about 1243 days of clear weather.
        activeWorld.setClearWeatherDuration(Integer.MAX_VALUE);
        
        // Get the world's spawn location
        Location spawnLocation = activeWorld.getSpawnLocation();
        
        // Update all player list names to restore visibility
        Bukkit.getScoreboardManager().getMainScoreboard();
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Resets each tab-list entry to the plain player name.
            player.setPlayerListName(player.getName());
        }

        
        // Reset all players' inventories and game modes
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Clear inventory
            player.getInventory().clear();
            
            // Set to adventure mode and restore default health
            player.setGameMode(GameMode.ADVENTURE);
            // Use the Attribute API to access max health
            player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(20.0);
            // Health is set only after the base max is back at 20. Setting health above the
            // current max throws, and max health can differ from 20 at this point, for example
            // after the detective's bonus.
            player.setHealth(20.0);
            
            // Teleport to spawn
            player.teleport(spawnLocation);
            
            // Apply strong regeneration, absorption and saturation
            // Duration set to max integer to make it effectively unlimited
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, Integer.MAX_VALUE, 100, false, false));
            // Amplifier 100 is effect level 101. /starthunt removes every active effect when the
            // next hunt starts.
            player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, Integer.MAX_VALUE, 100, false, false));
            player.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, Integer.MAX_VALUE, 100, false, false));
            
            player.sendMessage(ChatColor.GOLD + "The game has been reset!");
        }
        
        sender.sendMessage(ChatColor.GREEN + "Game has been reset successfully!");
        return true;
    }
    
    private String getServerVersion() {
        String packageName = Bukkit.getServer().getClass().getPackage().getName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
