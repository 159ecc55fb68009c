package secret.secrethunter.listeners;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

import secret.secrethunter.Secrethunter;
import secret.secrethunter.managers.GameManager;

public class PlayerDeathListener implements Listener {
    private final Secrethunter plugin;
    
    public PlayerDeathListener(Secrethunter plugin) {
        this.plugin = plugin;
    }
    
    /**
     * HIGHEST runs after lower priorities, so the null set below overrides death messages any
     * earlier handler wrote.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        GameManager gameManager = GameManager.getInstance();
        
        // Remove the death message immediately
        event.setDeathMessage(null);
        
        // If game isn't active, no need to do any custom handling
        if (!gameManager.isGameActive()) {
            return;
        }
        
        // Players who are neither innocent nor hunter get no broadcast. The message never names
        // the dead player.
        if (gameManager.isInnocent(player)) {
            // When an innocent dies
            gameManager.markInnocentAsDead(player);
            
            // Send custom message to all hunters
            for (UUID hunterUuid : gameManager.getHunters()) {
                Player hunter = Bukkit.getPlayer(hunterUuid);
                if (hunter != null && hunter.isOnline()) {
                    hunter.sendMessage(ChatColor.RED + "A player has died");
                }
            }
        } else if (gameManager.isHunter(player)) {
            // If a hunter dies, send custom death message to all other hunters
            for (UUID hunterUuid : gameManager.getHunters()) {
                Player hunter = Bukkit.getPlayer(hunterUuid);
                // The dying hunter is skipped; innocents never receive this notice, whichever side
                // died.
                if (hunter != null && hunter.isOnline() && !hunter.equals(player)) {
                    hunter.sendMessage(ChatColor.RED + "A player has died");
                }
            }
        }
    }
    
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        GameManager gameManager = GameManager.getInstance();
        
        // If game isn't active, no need to do any custom handling
        if (!gameManager.isGameActive()) {
            return;
        }
        
        // Check if this is a dead innocent player
        if (gameManager.isInnocent(player) && gameManager.isDeadInnocent(player)) {
            // Set them to spectator mode after respawn
            new BukkitRunnable() {
                @Override
                public void run() {
                    player.setGameMode(GameMode.SPECTATOR);
                }
            }.runTaskLater(plugin, 5L); // 5 tick delay
        }
    }
    
    // Remove advancement messages
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerAdvancement(PlayerAdvancementDoneEvent event) {
        // Set the advancement message to null
        event.message(null);
    }
}
