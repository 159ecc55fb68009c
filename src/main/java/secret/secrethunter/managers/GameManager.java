/*
 * Tracks one round of a hidden-role game on a Bukkit server: which player UUIDs are hunters,
 * innocents and the detective, which innocents have died, and whether a round is running. One
 * shared instance holds this state. startGame fills it from the given players, and resetGame
 * restores online players and empties it. markInnocentAsDead puts a player in spectator mode and
 * runs the end check, which declares the hunters winners once no innocent is alive, while
 * innocentsWin ends the round the other way. Either ending only clears gameActive and keeps the
 * role sets until resetGame.
 */
package secret.secrethunter.managers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GameManager {

    /**
     * Created on the first getInstance call and then reused by every caller.
     */
    private static GameManager instance;

    // Game state
    private boolean gameActive = false;

    // Player sets
    private Set<UUID> hunters = new HashSet<>();
    private Set<UUID> innocents = new HashSet<>();
    /**
     * Each innocent is entered as false at start, so a missing key means the UUID is not an
     * innocent this round, and readers treat it as not dead.
     */
    private Map<UUID, Boolean> deadInnocents = new HashMap<>();

    // Detective
    private UUID detective = null;
    private boolean detectiveAccused = false;

    // Reference to plugin
    private JavaPlugin plugin;

    /**
     * Private so the only instance comes from getInstance.
     */
    private GameManager() {
    }

    public static GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public void setPlugin(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * All earlier round state is cleared first so roles and deaths never carry over. A null
     * detective leaves the round with no detective.
     */
    public void startGame(Set<Player> hunters, Set<Player> innocents, Player detective) {
        this.hunters.clear();
        this.innocents.clear();
        this.deadInnocents.clear();
        this.detective = null;
        this.detectiveAccused = false;

        // Add hunters
        for (Player hunter : hunters) {
            this.hunters.add(hunter.getUniqueId());
        }

        // Add innocents
        for (Player innocent : innocents) {
            this.innocents.add(innocent.getUniqueId());
            this.deadInnocents.put(innocent.getUniqueId(), false);
        }

        // Set detective
        if (detective != null) {
            this.detective = detective.getUniqueId();
        }

        gameActive = true;
    }

    public void resetGame() {
        // Reset all players' game modes
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getGameMode() == GameMode.SPECTATOR) {
                player.setGameMode(GameMode.SURVIVAL);
            }
            // Reset health
            player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(20.0);
            player.setHealth(20.0);
        }

        // Clear sets
        hunters.clear();
        innocents.clear();
        deadInnocents.clear();
        detective = null;
        detectiveAccused = false;
        gameActive = false;
    }

    public boolean isGameActive() {
        return gameActive;
    }

    public boolean isHunter(Player player) {
        return hunters.contains(player.getUniqueId());
    }

    public boolean isInnocent(Player player) {
        return innocents.contains(player.getUniqueId());
    }

    public boolean isDetective(Player player) {
        return detective != null && detective.equals(player.getUniqueId());
    }

    public boolean hasDetectiveAccused() {
        return detectiveAccused;
    }

    public void setDetectiveAccused(boolean accused) {
        this.detectiveAccused = accused;
    }

    public boolean isDeadInnocent(Player player) {
        Boolean isDead = deadInnocents.get(player.getUniqueId());
        // A null lookup means the UUID is not an innocent, and it reads as alive.
        return isDead != null && isDead;
    }

    public void markInnocentAsDead(Player player) {
        // Players outside the innocents set are ignored, so nothing changes and no end check runs.
        if (isInnocent(player)) {
            deadInnocents.put(player.getUniqueId(), true);
            player.setGameMode(GameMode.SPECTATOR);
            player.sendMessage(ChatColor.RED + "You died! You are now in spectator mode.");

            // Check if game should end (all innocents are dead)
            checkGameEnd();
        }
    }

    public void sendMessageToHunters(String message) {
        for (UUID hunterUuid : hunters) {
            Player hunter = Bukkit.getPlayer(hunterUuid);
            // Hunters who are offline or unknown to the server are skipped.
            if (hunter != null && hunter.isOnline()) {
                hunter.sendMessage(message);
            }
        }
    }

    private void checkGameEnd() {
        boolean allInnocentsDead = true;

        // Check if all innocents are dead
        for (UUID uuid : innocents) {
            Boolean isDead = deadInnocents.get(uuid);
            // Example: with innocent A dead and B alive, B's false clears the flag and stops the
            // loop. With no innocents the loop never runs and the flag stays true.
            if (isDead == null || !isDead) {
                allInnocentsDead = false;
                break;
            }
        }

        // Requiring gameActive keeps deaths after the round has ended from announcing a second
        // win.
        if (allInnocentsDead && gameActive) {
            // Hunters win
            for (Player player : Bukkit.getOnlinePlayers()) {
                player.sendTitle(ChatColor.GOLD + "Game Over!", ChatColor.RED + "Hunters Win!", 10, 70, 20);
            }

            Bukkit.broadcastMessage(ChatColor.GOLD + "Game over! All innocents have been eliminated. Hunters win!");
            gameActive = false;
        }
    }

    public void innocentsWin() {
        // Once the round has ended, further calls do nothing, so the win is announced once.
        if (gameActive) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                player.sendTitle(ChatColor.GOLD + "Game Over!", ChatColor.GREEN + "Innocents Win!", 10, 70, 20);
            }

            Bukkit.broadcastMessage(ChatColor.GOLD + "Game over! The Ender Dragon has been defeated. Innocents win!");
            gameActive = false;
        }
    }

    /**
     * The live set is returned, so changes made by callers alter the game state.
     */
    public Set<UUID> getHunters() {
        return hunters;
    }

    public Set<UUID> getInnocents() {
        return innocents;
    }
}
