/*
 * Reacts to entity deaths: while GameManager reports an active game, an ender dragon dying in any
 * world calls innocentsWin.
 */
package secret.secrethunter.listeners;

import org.bukkit.entity.EnderDragon;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

import secret.secrethunter.managers.GameManager;

public class DragonDeathListener implements Listener {

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (event.getEntity() instanceof EnderDragon) {
            GameManager gameManager = GameManager.getInstance();
            // Without this check, a dragon killed between games would still declare a winner.
            if (gameManager.isGameActive()) {
                // When the ender dragon dies, innocents win
                gameManager.innocentsWin();
            }
        }
    }
}
