// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerTeleportEvent {
    public PlayerPortalEvent(Player player, Location to, TeleportCause cause) {
        super(player, to, cause);
    }
}
