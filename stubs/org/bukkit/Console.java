// Stand-in for the Paper server, which no registry here serves: the console that starts the plug-in
// and plays the host's part for each typed line (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Console {

    private Console() {
    }

    /** Makes the server in that folder, then loads and enables the plug-in that plugin.yml names. */
    public static JavaPlugin start(File folder) throws Exception {
        Server server = new Server(folder);
        Bukkit.setServer(server);
        Map<String, Object> description;
        try (InputStream in = Console.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        // Calls onEnable with no onLoad first, where a real server calls onLoad before enabling a
        // plug-in.
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, description);
        plugin.onEnable();
        return plugin;
    }

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = start(new File(args.length > 0 ? args[0] : "target/server"));
        Server server = plugin.getServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                server.getLogger().log(Level.SEVERE, "Could not run: " + line, e);
            }
        }
        plugin.onDisable();
    }

    /** One typed line, as the README's table describes. */
    public static void run(Server server, String line) {
        String[] words = line.split(" +");
        if (line.isEmpty()) {
            return;
        } else if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line);
        } else if (words[0].equals("join")) {
            server.join(words[1], words.length > 2 && words[2].equals("op"));
        } else if (words[0].equals("wait")) {
            server.tick(Integer.parseInt(words[1]));
        } else if (line.equals("dragon die")) {
            server.getPluginManager().callEvent(new EntityDeathEvent(new EnderDragon()));
        } else if (words[0].equals("setblock")) {
            server.getWorld(words[1]).getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]))
                    .setType(Material.valueOf(words[5].toUpperCase()));
        } else if (words[0].equals("status")) {
            Player p = server.getPlayer(words[1]);
            System.out.println(p.getName() + ": " + p.getWorld().getName() + " " + p.getLocation() + ", " + p.getGameMode()
                    + ", health " + p.getHealth() + "/" + p.getAttribute(Attribute.MAX_HEALTH).getValue()
                    + ", effects " + p.getActivePotionEffects().stream().map(e -> e.getType().name()).collect(Collectors.toList())
                    + ", tab-list name " + p.getPlayerListName() + ", op " + p.isOp());
        } else if (line.equals("worlds")) {
            for (World w : server.getWorlds()) {
                System.out.println(w.getName() + " " + w.getEnvironment() + " seed " + w.getSeed() + ", spawn " + w.getSpawnLocation()
                        + ", border " + w.getWorldBorder().getCenter() + " size " + w.getWorldBorder().getSize()
                        + ", time " + w.getTime() + ", storm " + w.hasStorm());
            }
        } else if (words.length > 1 && server.getPlayer(words[0]) != null) {
            playerLine(server, server.getPlayer(words[0]), words, line.substring(words[0].length()).trim());
        } else {
            System.out.println("Unknown line; see the README for join, NAME /command, /command, wait, die, respawn, "
                    + "advancement, dragon die, portal, move, setblock, status and worlds.");
        }
    }

    private static void playerLine(Server server, Player player, String[] words, String rest) {
        if (rest.startsWith("/")) {
            server.dispatchCommand(player, rest);
        } else if (rest.equals("die")) {
            player.setHealth(0);
            PlayerDeathEvent event = new PlayerDeathEvent(player, player.getName() + " died");
            server.getPluginManager().callEvent(event);
            if (event.getDeathMessage() != null) {
                server.broadcastMessage(event.getDeathMessage());
            }
        } else if (rest.equals("respawn")) {
            // The stub moves the player to the first world's spawn before firing the event,
            // whereas a real server fires it first and uses the respawn location listeners leave
            // in it.
            player.setHealth(player.getAttribute(Attribute.MAX_HEALTH).getValue());
            player.teleport(server.getWorlds().get(0).getSpawnLocation());
            server.getPluginManager().callEvent(new PlayerRespawnEvent(player));
        } else if (words[1].equals("advancement")) {
            PlayerAdvancementDoneEvent event = new PlayerAdvancementDoneEvent(player, Component.text(rest.substring("advancement".length()).trim()));
            server.getPluginManager().callEvent(event);
            if (event.message() instanceof TextComponent message) {
                server.broadcastMessage(message.content());
            }
        } else if (words[1].equals("portal")) {
            PlayerPortalEvent event = new PlayerPortalEvent(player, player.getLocation(),
                    words[2].equals("end") ? TeleportCause.END_PORTAL : TeleportCause.NETHER_PORTAL);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled() && event.getTo() != null) {
                player.teleport(event.getTo());
            }
        } else if (words[1].equals("move")) {
            // Teleports first and then fires the move event, unlike a real server, where the move
            // event comes before the move and can cancel it.
            player.teleport(new Location(player.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            server.getPluginManager().callEvent(new PlayerMoveEvent(player));
        } else {
            System.out.println("Unknown action for " + player.getName() + ": " + rest);
        }
    }
}
