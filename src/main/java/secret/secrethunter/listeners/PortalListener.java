package secret.secrethunter.listeners;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

import secret.secrethunter.Secrethunter;
import secret.secrethunter.commands.ResetHuntWorldCommand;

/**
 * Redirects nether and end portal travel into numbered world sets (world_N, world_nether_N,
 * world_the_end_N), falling back through several lookups when a name is not loaded.
 */
public class PortalListener implements Listener {

    private final Secrethunter plugin;

    public PortalListener(Secrethunter plugin) {
        this.plugin = plugin;
    }

    /**
     * Any exception is logged, not rethrown, so the event goes on with whatever destination it
     * held when the failure hit.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerPortal(PlayerPortalEvent event) {
        try {
            Player player = event.getPlayer();
            World fromWorld = player.getWorld();
            plugin.getLogger().info("Portal event detected for " + player.getName() + " in world " + fromWorld.getName() + " with cause: " + event.getCause());
            
            // Handle END_PORTAL teleports
            if (event.getCause() == PlayerTeleportEvent.TeleportCause.END_PORTAL) {
                handleEndPortal(event, player, fromWorld);
            } 
            // Handle NETHER_PORTAL teleports
            else if (event.getCause() == PlayerTeleportEvent.TeleportCause.NETHER_PORTAL) {
                handleNetherPortal(event, player, fromWorld);
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Error in portal event: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Runs on every movement, whether or not a game is active. Standing in an END_PORTAL block
     * outside the End teleports straight to the End spawn, separately from PlayerPortalEvent. The
     * End's exit portal is left to PlayerPortalEvent.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location loc = player.getLocation();
        
        // Check if player is standing in an end portal block
        Block block = loc.getBlock();
        if (block.getType() == Material.END_PORTAL && player.getWorld().getEnvironment() != World.Environment.THE_END) {
            World fromWorld = player.getWorld();
            plugin.getLogger().info("Player " + player.getName() + " detected in END_PORTAL block in world " + fromWorld.getName());
            
            // Get the current end world using ResetHuntWorldCommand as source of truth
            String endWorldName = ResetHuntWorldCommand.getCurrentEndWorld();
            World endWorld = null;
            
            if (endWorldName != null) {
                endWorld = Bukkit.getWorld(endWorldName);
                plugin.getLogger().info("Current end world from ResetHuntWorldCommand: " + endWorldName);
            }
            
            if (endWorld == null) {
                // If the stored end world isn't found, try to determine based on the current world
                String currentWorldName = fromWorld.getName();
                plugin.getLogger().info("Current world name: " + currentWorldName);
                
                String worldNumber = "";
                if (currentWorldName.contains("_")) {
                    // The suffix after the last underscore is not checked to be numeric. "world_3"
                    // and "world_nether_3" both give "3", and "my_lobby" gives "lobby". A name
                    // ending in "_" gives an empty suffix.
                    worldNumber = currentWorldName.substring(currentWorldName.lastIndexOf("_") + 1);
                    plugin.getLogger().info("Extracted world number: " + worldNumber);
                }
                
                if (!worldNumber.isEmpty()) {
                    endWorldName = "world_the_end_" + worldNumber;
                    endWorld = Bukkit.getWorld(endWorldName);
                    plugin.getLogger().info("Trying end world with number: " + endWorldName + ", found: " + (endWorld != null));
                }
                
                // If we still don't have an end world, try directly searching for any End dimension world
                if (endWorld == null) {
                    // Takes the first loaded End world in Bukkit.getWorlds() order, which need not
                    // belong to the player's world set.
                    for (World world : Bukkit.getWorlds()) {
                        if (world.getEnvironment() == World.Environment.THE_END) {
                            endWorld = world;
                            plugin.getLogger().info("Found end world by environment: " + world.getName());
                            break;
                        }
                    }
                }
            }
            
            if (endWorld != null) {
                // Teleport directly to the end world spawn point
                player.teleport(endWorld.getSpawnLocation());
                player.sendMessage(ChatColor.GREEN + "Teleporting to the End dimension: " + endWorld.getName());
                plugin.getLogger().info("Directly teleporting " + player.getName() + " from " + fromWorld.getName() + " to End world: " + endWorld.getName());
            } else {
                player.sendMessage(ChatColor.RED + "No End world found! Please contact an administrator.");
                plugin.getLogger().warning("Failed to find an End world for player " + player.getName() + " from world " + fromWorld.getName());
            }
        }
    }
    
    private void handleEndPortal(PlayerPortalEvent event, Player player, World fromWorld) {
        // The End's exit portal leads home, to the spawn of the current overworld.
        if (fromWorld.getEnvironment() == World.Environment.THE_END) {
            event.setTo(Bukkit.getWorld(ResetHuntWorldCommand.getCurrentOverworld()).getSpawnLocation());
            return;
        }
        
        // Get the current end world using ResetHuntWorldCommand as source of truth
        String endWorldName = ResetHuntWorldCommand.getCurrentEndWorld();
        World endWorld = null;
        
        if (endWorldName != null) {
            endWorld = Bukkit.getWorld(endWorldName);
            plugin.getLogger().info("Current end world from ResetHuntWorldCommand: " + endWorldName);
        }
        
        if (endWorld == null) {
            // If the stored end world isn't found, try to determine based on the current world
            String currentWorldName = fromWorld.getName();
            plugin.getLogger().info("Current world name: " + currentWorldName);
            
            String worldNumber = "";
            if (currentWorldName.contains("_")) {
                // From "world_nether_4" this yields "4", so the lookup tries "world_the_end_4".
                worldNumber = currentWorldName.substring(currentWorldName.lastIndexOf("_") + 1);
                plugin.getLogger().info("Extracted world number: " + worldNumber);
            }
            
            if (!worldNumber.isEmpty()) {
                endWorldName = "world_the_end_" + worldNumber;
                endWorld = Bukkit.getWorld(endWorldName);
                plugin.getLogger().info("Trying end world with number: " + endWorldName + ", found: " + (endWorld != null));
            }
            
            // If we still don't have an end world, try directly searching for any End dimension world
            if (endWorld == null) {
                // Dumps every loaded world and its environment before the scan, so a failed lookup
                // can be traced in the log.
                plugin.getLogger().info("Available worlds:");
                for (World world : Bukkit.getWorlds()) {
                    plugin.getLogger().info(" - " + world.getName() + " (Environment: " + world.getEnvironment() + ")");
                }
                
                for (World world : Bukkit.getWorlds()) {
                    if (world.getEnvironment() == World.Environment.THE_END) {
                        endWorld = world;
                        plugin.getLogger().info("Found end world by environment: " + world.getName());
                        break;
                    }
                }
            }
        }
        
        // This is the only place that cancels. An end portal with no End world found blocks travel
        // entirely.
        if (endWorld == null) {
            // If we still don't have an end world, cancel the event and notify the player
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "No End world found! Please contact an administrator.");
            plugin.getLogger().warning("Failed to find an End world for player " + player.getName() + " from world " + fromWorld.getName());
            return;
        }
        
        // Set the destination to the end world spawn point
        // The destination is the End world's spawn location, not a position derived from the
        // player.
        event.setTo(endWorld.getSpawnLocation());
        player.sendMessage(ChatColor.GREEN + "Teleporting to the End dimension: " + endWorld.getName());
        plugin.getLogger().info("Teleporting " + player.getName() + " from " + fromWorld.getName() + " to End world: " + endWorld.getName());
    }
    
    private void handleNetherPortal(PlayerPortalEvent event, Player player, World fromWorld) {
        // Determine the target environment based on where the player is coming from
        World.Environment targetEnvironment;
        // Any source that is not the nether, including an End world, targets the nether.
        if (fromWorld.getEnvironment() == World.Environment.NETHER) {
            targetEnvironment = World.Environment.NORMAL;
        } else {
            targetEnvironment = World.Environment.NETHER;
        }
        
        // Get the world number from the current world name
        String currentWorldName = fromWorld.getName();
        String worldNumber = "";
        
        if (currentWorldName.contains("_")) {
            // If we're in the nether, we need to extract the number from the last part of the name
            if (fromWorld.getEnvironment() == World.Environment.NETHER) {
                // Try to extract the number from world_nether_X
                String[] parts = currentWorldName.split("_");
                // "world_nether_2" splits into three parts and gives "2". Plain "world_nether" has
                // two parts, leaves the number empty, and sends overworld-bound travel to
                // getCurrentOverworld().
                if (parts.length >= 3) {
                    worldNumber = parts[parts.length - 1];
                }
            } else {
                // For overworld, it's just the number after the last underscore
                worldNumber = currentWorldName.substring(currentWorldName.lastIndexOf("_") + 1);
            }
        }
        
        // Determine the target world name based on environment
        String targetWorldName = null;
        if (targetEnvironment == World.Environment.NORMAL) {
            // If going to normal world
            if (!worldNumber.isEmpty()) {
                targetWorldName = "world_" + worldNumber;
            } else {
                // If we can't determine the world number, use the current overworld
                targetWorldName = ResetHuntWorldCommand.getCurrentOverworld();
            }
        } else if (targetEnvironment == World.Environment.NETHER) {
            // If going to nether world
            if (!worldNumber.isEmpty()) {
                targetWorldName = "world_nether_" + worldNumber;
            } else {
                // If we can't determine the world number, try to find the default nether
                targetWorldName = "world_nether";
            }
        }
        
        // Try to get the target world
        World targetWorld = null;
        if (targetWorldName != null) {
            targetWorld = Bukkit.getWorld(targetWorldName);
            plugin.getLogger().info("Target world name: " + targetWorldName + ", found: " + (targetWorld != null));
        }
        
        // Returning without setTo keeps the server's own portal destination.
        if (targetWorld == null) {
            // If we can't find the specific world, let the vanilla handler take over
            plugin.getLogger().warning("Could not find target world: " + targetWorldName);
            return;
        }
        
        // Calculate the destination coordinates with the appropriate conversion factor
        Location fromLocation = player.getLocation();
        double x = fromLocation.getX();
        // Y is carried over unchanged; only X and Z are scaled.
        double y = fromLocation.getY();
        double z = fromLocation.getZ();
        
        // Apply the appropriate conversion factor (1/8 for Nether<->Overworld)
        if (targetEnvironment == World.Environment.NETHER) {
            x /= 8.0;
            z /= 8.0;
        } else {
            x *= 8.0;
            z *= 8.0;
        }
        
        // Create the destination location in the target world
        Location destination = new Location(targetWorld, x, y, z);
        
        // Set the destination for the event
        event.setTo(destination);
        player.sendMessage(ChatColor.GREEN + "Teleporting to " + 
                          (targetEnvironment == World.Environment.NETHER ? "Nether" : "Overworld") + 
                          ": " + targetWorld.getName());
        plugin.getLogger().info("Teleporting " + player.getName() + " to " + targetEnvironment + " world: " + targetWorld.getName());
    }
}
