package secret.secrethunter;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.bukkit.Console;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import secret.secrethunter.managers.GameManager;

/**
 * Starts the plug-in on a new stand-in server as the console does, and drives it with console lines.
 */
abstract class PluginTest {

    @TempDir
    File folder;
    JavaPlugin plugin;
    Server server;
    final GameManager game = GameManager.getInstance();

    @BeforeEach
    void start() throws Exception {
        plugin = Console.start(folder);
        server = plugin.getServer();
        // The GameManager singleton outlives each server; enabling resets the world-name map.
        game.resetGame();
    }

    void run(String... lines) {
        for (String line : lines) {
            Console.run(server, line);
        }
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    void joinFour() {
        run("join Alice op", "join Bob", "join Carol", "join Dave");
    }

    /** Alice starts the hunt; the countdown's sixth run, 101 ticks on, deals the roles. */
    void startHunt(int hunters) {
        run("Alice /starthunt " + hunters, "wait 101");
    }

    List<Player> players(Predicate<Player> filter) {
        return server.getOnlinePlayers().stream().filter(filter).collect(Collectors.toList());
    }

    static String last(Player player) {
        return player.getReceived().get(player.getReceived().size() - 1);
    }
}
