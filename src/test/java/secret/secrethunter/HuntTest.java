/*
 * Enables the plug-in on a new server for each test and plays whole games with console lines,
 * checking roles, refusals, the detective's accusation, hidden deaths and both endings. State is
 * read back through GameManager predicates and the messages players received, and players are
 * picked by role rather than by name.
 */
package secret.secrethunter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Enabling, /starthunt, /accuse, deaths and the two ways a game ends. */
class HuntTest extends PluginTest {

    @Test
    void enableRegistersEveryCommandAndWritesTheConfig() {
        // Each of the nine commands must have an executor after enable; the name is passed as the
        // message so a failure says which one.
        for (String name : List.of("starthunt", "resethunt", "resethuntworld", "alert", "lost", "emergency", "omw", "accuse", "huntreload")) {
            assertNotNull(plugin.getCommand(name).getExecutor(), name);
        }
        assertTrue(new File(folder, "plugins/Secrethunter/config.yml").isFile());
    }

    @Test
    void startHuntDealsRolesAndRestoresSurvival() {
        // The reset sets everyone to adventure, as WorldsTest checks, so the start below must
        // bring survival back.
        joinFour();
        run("/resethunt");
        startHunt(2);

        List<Player> hunters = players(game::isHunter);
        List<Player> innocents = players(game::isInnocent);
        assertEquals(2, hunters.size());
        assertEquals(2, innocents.size());
        assertEquals(1, players(game::isDetective).size());
        assertTrue(innocents.stream().anyMatch(game::isDetective));
        assertEquals(6.0E7, server.getWorld("world").getWorldBorder().getSize());
        for (Player player : server.getOnlinePlayers()) {
            assertEquals(GameMode.SURVIVAL, player.getGameMode());
            assertTrue(player.getActivePotionEffects().isEmpty());
            assertTrue(player.getReceived().stream().anyMatch(text -> text.startsWith("title: You are")));
        }
        // With two hunters, each teammate list holds just the other hunter's name.
        assertTrue(hunters.get(0).getReceived().contains("Your teammates are: " + hunters.get(1).getName()));
    }

    @Test
    void startHuntRefusals() {
        run("/starthunt 1", "join Alice op", "Alice /starthunt 1");
        assertTrue(server.getConsoleReceived().contains("This command can only be executed by a player."));
        // Alice is alone, so the player-count check refuses her before any number is read.
        assertTrue(player("Alice").getReceived().contains("There must be at least 2 players online to start the hunt."));
        run("join Bob", "Alice /starthunt", "Alice /starthunt two", "Alice /starthunt 0", "Alice /starthunt 2");
        // Alice's history: 0 her join, 1 the two-player refusal, 2 Bob's join, then 3 to 6 the
        // refusals for no number, "two", 0 and 2; two players allow at most one hunter.
        assertEquals(List.of("Usage: /starthunt <number>", "Please provide a valid number.",
                "The number of hunters must be at least 1.",
                "The number of hunters must be at least 1 less than the number of players."),
                player("Alice").getReceived().subList(3, 7));
        startHunt(1);
        run("Bob /starthunt 1");
        assertEquals("A game is already in progress! Use /resethunt to end the current game.", last(player("Bob")));
    }

    @Test
    void accuseRightThenRefusedThenWrong() {
        joinFour();
        startHunt(2);
        Player detective = players(game::isDetective).get(0);
        Player hunter = players(game::isHunter).get(0);
        run(hunter.getName() + " /accuse " + detective.getName());
        assertEquals("Only the detective can use this command!", last(hunter));
        run(detective.getName() + " /accuse Nobody");
        assertEquals("Player not found or not online!", last(detective));

        run(detective.getName() + " /accuse " + hunter.getName());
        // A right accusation lifts the detective's maximum and current health from the usual 20.0
        // to 26.0.
        assertEquals(26.0, detective.getAttribute(Attribute.MAX_HEALTH).getValue());
        assertEquals(26.0, detective.getHealth());
        run(detective.getName() + " /accuse " + hunter.getName());
        assertEquals("You have already used your accusation for this round!", last(detective));

        run("/resethunt");
        startHunt(2);
        detective = players(game::isDetective).get(0);
        Player innocent = players(p -> game.isInnocent(p) && !game.isDetective(p)).get(0);
        run(detective.getName() + " /accuse " + innocent.getName());
        // A wrong accusation puts the detective out as a spectator, with maximum health at 20.0.
        assertEquals(GameMode.SPECTATOR, detective.getGameMode());
        assertEquals(20.0, detective.getAttribute(Attribute.MAX_HEALTH).getValue());
    }

    @Test
    void deathsAreHiddenAndTheLastInnocentEndsTheGame() {
        joinFour();
        startHunt(2);
        List<Player> hunters = players(game::isHunter);
        List<Player> innocents = players(game::isInnocent);

        run(hunters.get(0).getName() + " die");
        // A hunter's death reaches the other hunter as "A player has died" but not the innocents.
        assertEquals("A player has died", last(hunters.get(1)));
        assertFalse(innocents.get(0).getReceived().contains("A player has died"));

        Player first = innocents.get(0);
        run(first.getName() + " die");
        assertEquals(GameMode.SPECTATOR, first.getGameMode());
        assertEquals("A player has died", last(hunters.get(0)));
        // The console broadcasts the stock death message unless the event's message is null, and
        // here it reaches no one.
        assertTrue(server.getOnlinePlayers().stream().noneMatch(p -> p.getReceived().contains(first.getName() + " died")));

        // Forcing survival after the respawn lasts only until 5 ticks have passed, by which the
        // dead innocent is a spectator again.
        run(first.getName() + " respawn");
        first.setGameMode(GameMode.SURVIVAL);
        run("wait 5");
        assertEquals(GameMode.SPECTATOR, first.getGameMode());

        run("Alice advancement Alice has made the advancement [Stone Age]");
        assertFalse(last(player("Bob")).contains("Stone Age"));

        run(innocents.get(1).getName() + " die");
        assertFalse(game.isGameActive());
        assertTrue(player("Dave").getReceived().contains("title: Game Over! | Hunters Win!"));
    }

    @Test
    void dragonDeathMakesTheInnocentsWin() {
        joinFour();
        startHunt(1);
        // The console's dragon line fires an EntityDeathEvent for an EnderDragon, which ends the
        // game with the innocents winning.
        run("dragon die");
        assertFalse(game.isGameActive());
        assertTrue(player("Carol").getReceived().contains("title: Game Over! | Innocents Win!"));
        assertEquals("Game over! The Ender Dragon has been defeated. Innocents win!", last(player("Carol")));
    }
}
