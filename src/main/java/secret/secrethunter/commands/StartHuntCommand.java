/*
 * Starts a round from a chat command. After checking the sender, the online count and the
 * requested hunter count, it runs a five-second countdown, then splits the players seen at command
 * time into hunters and innocents, may pick a detective, widens world borders, tries to drop
 * everyone from the tab list and sets everyone to survival with no effects. The roles are then
 * handed to GameManager and each player is told theirs; a countdown flag stops a second start
 * overlapping.
 */
package secret.secrethunter.commands;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

import secret.secrethunter.Secrethunter;
import secret.secrethunter.managers.GameManager;

public class StartHuntCommand implements CommandExecutor {

    private final Secrethunter plugin;
    // Set while the countdown runs, so a second start then is refused.
    private boolean countingDown = false;
    
    public StartHuntCommand(Secrethunter plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be executed by a player.");
            return true;
        }

        // Check if a game is already in progress
        GameManager gameManager = GameManager.getInstance();
        // The flag covers the seconds before GameManager.startGame is called, when the active
        // check alone would let a second countdown begin.
        if (gameManager.isGameActive() || countingDown) {
            sender.sendMessage(ChatColor.RED + "A game is already in progress! Use /resethunt to end the current game.");
            return true;
        }

        // Validate command arguments
        if (args.length != 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /starthunt <number>");
            return true;
        }

        int numHunters;
        try {
            numHunters = Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Please provide a valid number.");
            return true;
        }

        // Get the list of online players
        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
        int numPlayers = onlinePlayers.size();

        // Validate the number of hunters and players
        if (numPlayers <= 1) {
            sender.sendMessage(ChatColor.RED + "There must be at least 2 players online to start the hunt.");
            return true;
        }

        if (numHunters <= 0) {
            sender.sendMessage(ChatColor.RED + "The number of hunters must be at least 1.");
            return true;
        }

        // Keeping numHunters below numPlayers leaves at least one innocent; for 5 players, 1 to 4
        // hunters are accepted.
        if (numHunters >= numPlayers) {
            sender.sendMessage(ChatColor.RED + "The number of hunters must be at least 1 less than the number of players.");
            return true;
        }

        // Start the countdown
        countingDown = true;
        // The list passed on is this snapshot, so roles go to the players who were online when the
        // command ran.
        startCountdown(numHunters, onlinePlayers);
        sender.sendMessage(ChatColor.GOLD + "The hunt will begin in 5 seconds!");
        
        return true;
    }
    
    private void startCountdown(int numHunters, List<Player> onlinePlayers) {
        new BukkitRunnable() {
            // The task runs at once and then every 20 ticks: runs at ticks 0, 20, 40, 60 and 80
            // show 5 down to 1, and the run at tick 100 finds 0 and starts the game.
            int countdown = 5;
            
            @Override
            public void run() {
                if (countdown > 0) {
                    // Show countdown title to all players
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        player.sendTitle(ChatColor.GOLD + "Game starting in", ChatColor.RED + String.valueOf(countdown) + ChatColor.GOLD + " seconds", 5, 10, 5);
                    }
                    countdown--;
                } else {
                    // Cancel the task and start the game
                    cancel();
                    // The task is cancelled so it does not fire again, and the flag is cleared
                    // just before the round is set up.
                    countingDown = false;
                    startGame(numHunters, onlinePlayers);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L); // Run every 20 ticks (1 second)
    }
    
    private void startGame(int numHunters, List<Player> onlinePlayers) {
        // Shuffle the players and select hunters
        Collections.shuffle(onlinePlayers);
        int numPlayers = onlinePlayers.size();
        // Both sublists are views of the shuffled list, detached by copying into sets below. For 5
        // players and 2 hunters, indices 0-1 become hunters and 2-4 innocents.
        List<Player> hunterList = onlinePlayers.subList(0, numHunters);
        List<Player> innocentList = onlinePlayers.subList(numHunters, numPlayers);
        
        // Copy the role lists into sets
        Set<Player> hunters = new HashSet<>(hunterList);
        Set<Player> innocents = new HashSet<>(innocentList);
        
        // Randomly select a detective if detective role is enabled
        Player detective = null;
        // The detective is drawn at random from the innocents, so a hunter is never the detective;
        // with the config flag off it stays null.
        if (plugin.getConfig().getBoolean("detective.enabled") && innocents.size() > 0) {
            List<Player> potentialDetectives = new ArrayList<>(innocents);
            detective = potentialDetectives.get(new Random().nextInt(potentialDetectives.size()));
        }
        
        // Restore the world borders to their default size
        for (World world : Bukkit.getWorlds()) {
            WorldBorder border = world.getWorldBorder();
            // Undoes the 10-block border that the game reset places around spawn, applied to every
            // loaded world.
            border.setSize(60000000);
        }
        
        // Hide all players' names from the tab list
        for (Player player : onlinePlayers) {
            // Each player has their own try block, so a failure is logged and the loop carries on
            // with the next player.
            try {
                Object playerHandle = player.getClass().getMethod("getHandle").invoke(player);
                playerHandle.getClass().getField("playerConnection").get(playerHandle);
                
                // Use reflection to send removal packet for each player
                Object players = Array.newInstance(playerHandle.getClass(), 1);
                Array.set(players, 0, playerHandle);
                // Builds a remove-player info packet holding this one player's server-side handle;
                // class names are looked up with the segment from getServerVersion.
                Class<?> packetPlayOutPlayerInfoClass = Class.forName("net.minecraft.server." + getServerVersion() + ".PacketPlayOutPlayerInfo");
                Object removePacket = packetPlayOutPlayerInfoClass.getConstructor(
                    Class.forName("net.minecraft.server." + getServerVersion() + ".PacketPlayOutPlayerInfo$EnumPlayerInfoAction"), 
                    players.getClass()
                ).newInstance(
                    Class.forName("net.minecraft.server." + getServerVersion() + ".PacketPlayOutPlayerInfo$EnumPlayerInfoAction").getField("REMOVE_PLAYER").get(null),
                    players
                );
                
                // Send packet to all players
                for (Player p : onlinePlayers) {
                    // Sent to every snapshot player, the hidden one included, so after the outer
                    // loop each client has been told to drop every listed player.
                    Object pConnection = p.getClass().getMethod("getHandle").invoke(p).getClass().getField("playerConnection").get(p.getClass().getMethod("getHandle").invoke(p));
                    pConnection.getClass().getMethod("sendPacket", Class.forName("net.minecraft.server." + getServerVersion() + ".Packet")).invoke(pConnection, removePacket);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to hide player from tab list: " + e.getMessage());
            }
        }
        
        // Set all players to survival mode and reset effects
        for (Player player : onlinePlayers) {
            // Clearing effects also strips the endless regeneration, absorption and saturation
            // that the reset command gives in the lobby.
            player.setGameMode(GameMode.SURVIVAL);
            // Clear all potion effects
            for (PotionEffect effect : player.getActivePotionEffects()) {
                player.removePotionEffect(effect.getType());
            }
        }
        
        // Start the game in GameManager
        GameManager gameManager = GameManager.getInstance();
        // GameManager gets the role sets before anyone is told their role; the detective may be
        // null.
        gameManager.startGame(hunters, innocents, detective);
        
        // Send titles to all players announcing their roles
        for (Player hunter : hunters) {
            // Each hunter gets a title and a chat line, then a namespaced command is dispatched as
            // that hunter, running with that player's permissions.
            hunter.sendTitle(ChatColor.RED + "You are the hunter", ChatColor.RED + "Find and eliminate the innocents", 10, 70, 20);
            hunter.sendMessage(ChatColor.RED + "You are the hunter!");
            
            // Give the hunter a compass
            Bukkit.dispatchCommand(hunter, "compass:manhuntcompass");
            
            // Tell the hunter who their teammates are
            if (hunters.size() > 1) {
                // Built only for teams of two or more; with hunters A, B and C, A is sent "Your
                // teammates are: B, C" once the trailing separator is cut.
                StringBuilder teammateList = new StringBuilder(ChatColor.RED + "Your teammates are: ");
                for (Player teammate : hunters) {
                    if (!teammate.equals(hunter)) {
                        teammateList.append(teammate.getName()).append(", ");
                    }
                }
                // Remove trailing comma and space
                if (teammateList.toString().endsWith(", ")) {
                    teammateList.setLength(teammateList.length() - 2);
                }
                hunter.sendMessage(teammateList.toString());
            }
        }
        
        for (Player innocent : innocents) {
            // Check if this innocent is the detective
            if (detective != null && innocent.equals(detective)) {
                // The detective gets only the detective title, yet stays in the innocent set given
                // to GameManager.
                innocent.sendTitle(ChatColor.BLUE + "You are the detective", ChatColor.BLUE + "Find the Secret Hunter!", 10, 70, 20);
                innocent.sendMessage(ChatColor.BLUE + "You are the detective! Use /accuse [player] to accuse someone of being the Secret Hunter.");
            } else {
                // Regular innocent message
                innocent.sendTitle(ChatColor.GREEN + "You are innocent", ChatColor.GREEN + "Survive the hunt!", 10, 70, 20);
                innocent.sendMessage(ChatColor.GREEN + "You are innocent!");
            }
        }
        
        Bukkit.broadcastMessage(ChatColor.GOLD + "The hunt has begun! " + numHunters + " hunters have been selected.");
    }
    
    // Helper method to get the server version for reflection
    private String getServerVersion() {
        // Returns the last dot-separated segment of the server class's package name, which the
        // reflective lookups splice into class names.
        String packageName = Bukkit.getServer().getClass().getPackage().getName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
