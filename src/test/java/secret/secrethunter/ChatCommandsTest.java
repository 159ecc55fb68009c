/*
 * Drives the chat commands through console lines and checks the exact words each player or the
 * console receives. It covers the /emergency glow, title and cooldown, /alert inside and outside a
 * hunt, /lost and /omw from players and from the console, and /huntreload with and without
 * permission.
 */
package secret.secrethunter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** /emergency, /alert, /lost, /omw and /huntreload. */
class ChatCommandsTest extends PluginTest {

    @Test
    void emergencyGlowsAndBroadcastsOnceInFiveMinutes() {
        joinFour();
        // Position 10.7, 64, -3.7 prints as 10, 64, -3: the int cast cuts toward zero, so -3.7
        // gives -3, not -4.
        run("Bob move 10.7 64 -3.7", "Bob /emergency");
        Player bob = player("Bob");
        assertTrue(bob.getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.GLOWING));
        assertTrue(player("Carol").getReceived().contains("title: Emergency Alert | 10, 64, -3"));
        assertEquals("EMERGENCY: Bob has triggered an emergency alert at 10, 64, -3", last(player("Carol")));
        run("Bob /emergency");
        // Called again at once, the reply must name a wait in the 290s; the last line is passed as
        // the failure message.
        assertTrue(last(bob).matches("You must wait 29\\d seconds before using this command again."), last(bob));
    }

    @Test
    void alertReachesOnlyTheHunters() {
        joinFour();
        run("Alice /alert hello");
        assertEquals("There is no active game!", last(player("Alice")));
        startHunt(2);
        List<Player> hunters = players(game::isHunter);
        Player innocent = players(game::isInnocent).get(0);

        run(hunters.get(0).getName() + " /alert meet at the river");
        String alert = "[Hunters] " + hunters.get(0).getName() + ": meet at the river";
        assertEquals(alert, last(hunters.get(0)));
        assertEquals(alert, last(hunters.get(1)));
        assertFalse(innocent.getReceived().contains(alert));

        run(hunters.get(0).getName() + " /alert");
        assertEquals("Usage: /alert <message>", last(hunters.get(0)));
        run(innocent.getName() + " /alert hi");
        assertEquals("Only hunters can use this command!", last(innocent));
    }

    @Test
    void lostAndOnMyWayReachEveryone() {
        run("join Alice", "join Bob", "Alice move -20.5 70 300", "Alice /lost", "Bob /omw", "/lost", "/omw");
        // Bob joined after Alice, so his entry 0 is his own join line and entries 1 and 2 are the
        // /lost and /omw broadcasts; -20.5 prints as -20.
        assertEquals(List.of("Alice is lost at -20, 70, 300", "Bob is on their way!"), player("Bob").getReceived().subList(1, 3));
        assertEquals("Bob is on their way!", last(player("Alice")));
        // Both console lines are refused, /omw last.
        assertEquals("This command can only be executed by a player.", server.getConsoleReceived().get(server.getConsoleReceived().size() - 1));
    }

    @Test
    void huntReloadReadsTheEditedConfig() throws Exception {
        joinFour();
        startHunt(1);
        assertEquals(1, players(game::isDetective).size());
        Files.writeString(folder.toPath().resolve("plugins/Secrethunter/config.yml"), "detective:\n  enabled: false\n");
        run("/resethunt", "Bob /huntreload");
        // Bob joined without op and is refused, so the edited file is not read and the next hunt
        // still deals a detective.
        assertEquals("You don't have permission to use this command.", last(player("Bob")));
        startHunt(1);
        assertEquals(1, players(game::isDetective).size());

        run("/resethunt", "Alice /huntreload");
        assertEquals("Configuration has been reloaded!", last(player("Alice")));
        startHunt(1);
        // Once Alice reloads, the next hunt reads enabled: false and deals no detective.
        assertTrue(players(game::isDetective).isEmpty());
    }
}
