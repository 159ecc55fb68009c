package secret.secrethunter.commands;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.World.Environment;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import secret.secrethunter.Secrethunter;
import secret.secrethunter.managers.GameManager;

/**
 * Generates a new overworld, nether and end from one seed under new numbered names, moves every
 * player to the new overworld, then unloads the old set without saving it.
 */
public class ResetHuntWorldCommand implements CommandExecutor {

    private final Secrethunter plugin;
    /**
     * Incremented before first use, so the first reset creates world_2. The counter is not stored
     * anywhere, so after a restart it counts on past the world folders already on disk.
     */
    private static int worldCounter = 1;
    /**
     * Static and read by other commands through the getters below. It holds the names of the
     * worlds the hunt currently uses, one per environment.
     */
    private static Map<Environment, String> currentWorlds = new HashMap<>();
    
    /**
     * Each construction resets the map to the default names, replacing any names set by an earlier
     * reset.
     */
    public ResetHuntWorldCommand(Secrethunter plugin) {
        this.plugin = plugin;
        // Initialize with default world names
        currentWorlds.put(Environment.NORMAL, "world");
        currentWorlds.put(Environment.NETHER, "world_nether");
        currentWorlds.put(Environment.THE_END, "world_the_end");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the sender has permission
        if (!sender.hasPermission("secrethunter.resetworld")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }
        
        // Reset the game first
        GameManager gameManager = GameManager.getInstance();
        // The game ends at once, 5 seconds before the worlds are built, and stays ended even if
        // world creation fails.
        gameManager.resetGame();
        
        // Generate a new seed
        long seed = generateSeed(args);
        
        // Increment world counter, past any numbered world folder left from before a restart
        do {
            worldCounter++;
        } while (new File(Bukkit.getWorldContainer(), "world_" + worldCounter).exists());
        final int worldNumber = worldCounter;
        
        Bukkit.broadcastMessage(ChatColor.GOLD + "Resetting all worlds with new seed: " + seed);
        
        Bukkit.broadcastMessage(ChatColor.YELLOW + "Server will restart worlds in 5 seconds. You may experience lag.");
        
        // Create the worlds in a slightly delayed task to allow players to see the message
        new BukkitRunnable() {
            @Override
            public void run() {
                // The number was taken when the command was issued, so a second reset within the
                // delay builds its own set.
                try {
                    // Generate new world names
                    String newOverworld = "world_" + worldNumber;
                    String newNether = "world_nether_" + worldNumber;
                    String newEnd = "world_the_end_" + worldNumber;
                    
                    // Create the new worlds
                    World newOverworldWorld = createNewWorld(newOverworld, seed, Environment.NORMAL);
                    // Nether and end results are not checked here. A null is only logged inside
                    // createNewWorld. A null overworld makes the teleport below throw, the catch
                    // reports it, and the map keeps the old names.
                    createNewWorld(newNether, seed, Environment.NETHER);
                    createNewWorld(newEnd, seed, Environment.THE_END);
                    
                    // Teleport all players to the new world
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        // Players are moved out before the old worlds are unloaded, because a
                        // world that still holds players is not unloaded.
                        player.teleport(newOverworldWorld.getSpawnLocation());
                    }
                    
                    // Update the current worlds map
                    String oldOverworld = currentWorlds.get(Environment.NORMAL);
                    String oldNether = currentWorlds.get(Environment.NETHER);
                    String oldEnd = currentWorlds.get(Environment.THE_END);
                    
                    // The map switches to the new names before unloading, so lookups find the new
                    // worlds even if an unload does not succeed.
                    currentWorlds.put(Environment.NORMAL, newOverworld);
                    currentWorlds.put(Environment.NETHER, newNether);
                    currentWorlds.put(Environment.THE_END, newEnd);
                    
                    // Unload the old worlds
                    unloadWorld(oldOverworld);
                    unloadWorld(oldNether);
                    unloadWorld(oldEnd);
                    
                    Bukkit.broadcastMessage(ChatColor.GREEN + "All worlds have been reset with seed: " + seed);
                    Bukkit.getLogger().info("New worlds created: " + newOverworld + ", " + newNether + ", " + newEnd);
                    
                } catch (Exception e) {
                    Bukkit.broadcastMessage(ChatColor.RED + "Error resetting worlds: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }.runTaskLater(plugin, 100L); // 5 seconds delay
        
        return true;
    }
        
    private long generateSeed(String[] args) {
        if (args.length > 0) {
            try {
                // A numeric argument is used as-is, so "12345" gives seed 12345. Other text goes
                // through String.hashCode, so the same word always yields the same seed, within
                // int range.
                return Long.parseLong(args[0]);
            } catch (NumberFormatException e) {
                // If the argument is not a number, use its hash code as seed
                return args[0].hashCode();
            }
        } else {
            // Generate a random seed
            return new Random().nextLong();
        }
    }
    
    private World createNewWorld(String worldName, long seed, Environment environment) {
        Bukkit.getLogger().info("Creating new world: " + worldName + " with seed: " + seed);
        
        // Create the world creator
        WorldCreator creator = new WorldCreator(worldName);
        creator.seed(seed);
        creator.environment(environment);
        
        // Create the world
        World newWorld = creator.createWorld();
        
        // If a world folder with this name already exists, createWorld loads that world rather
        // than generating a new one.
        if (newWorld != null) {
            Bukkit.getLogger().info("Successfully created world: " + worldName);
        } else {
            Bukkit.getLogger().warning("Failed to create world: " + worldName);
        }
        
        return newWorld;
    }
    
    private void unloadWorld(String worldName) {
        World world = Bukkit.getWorld(worldName);
        if (world != null) {
            // Teleport all players out of the world
            for (Player player : world.getPlayers()) {
                // Get the main world safely
                World mainWorld = Bukkit.getWorlds().get(0);
                // Players still in an old world go to the spawn of the first loaded world, the
                // server's default world.
                player.teleport(mainWorld.getSpawnLocation());
            }
            
            // Unload the world
            Bukkit.getLogger().info("Unloading world: " + worldName);
            // The world folder stays on disk. Only its loaded state is dropped.
            Bukkit.unloadWorld(world, false); // false means don't save chunks
        }
    }
    

    
    // Helper method to get the current overworld name
    public static String getCurrentOverworld() {
        // Returns null only if no ResetHuntWorldCommand has been constructed yet.
        return currentWorlds.get(Environment.NORMAL);
    }
    
    // Helper method to get the current end world name
    public static String getCurrentEndWorld() {
        return currentWorlds.get(Environment.THE_END);
    }
}
