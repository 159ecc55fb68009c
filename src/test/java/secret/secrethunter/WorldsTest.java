/*
 * Checks that /resethunt gathers everyone at the hunt world's spawn in adventure mode with a small
 * border, that /resethuntworld replaces the numbered world set and unloads the old ones, and that
 * portals carry players between the numbered overworld, nether and End.
 */
package secret.secrethunter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import secret.secrethunter.commands.ResetHuntWorldCommand;

/** /resethunt, /resethuntworld and the portals into the numbered worlds. */
class WorldsTest extends PluginTest {

    /**
     * Runs /resethuntworld with the seed, lets 100 ticks pass, then looks the new overworld up by
     * the name ResetHuntWorldCommand reports.
     */
    private World resetWorlds(String seed) {
        run("Alice /resethuntworld " + seed, "wait 100");
        return Bukkit.getWorld(ResetHuntWorldCommand.getCurrentOverworld());
    }

    @Test
    void resetHuntGathersEveryoneAtTheHuntWorldSpawn() {
        joinFour();
        startHunt(2);
        Player detective = players(game::isDetective).get(0);
        detective.getAttribute(Attribute.MAX_HEALTH).setBaseValue(26.0);
        detective.getInventory().addItem(Material.STONE);
        run("Bob /resethunt");
        assertEquals("You don't have permission to use this command.", last(player("Bob")));
        World hunt = resetWorlds("7");
        // Bob is moved away from spawn first, so the check below shows the reset brings him back.
        run("Bob move 30 64 30", "Alice /resethunt");

        assertEquals(10.0, hunt.getWorldBorder().getSize());
        assertEquals(hunt.getSpawnLocation(), hunt.getWorldBorder().getCenter());
        assertEquals(1000, hunt.getTime());
        for (Player player : server.getOnlinePlayers()) {
            assertEquals(GameMode.ADVENTURE, player.getGameMode());
            assertEquals(20.0, player.getAttribute(Attribute.MAX_HEALTH).getValue());
            assertTrue(player.getInventory().isEmpty());
            assertEquals(hunt.getSpawnLocation(), player.getLocation());
            assertTrue(player.getReceived().contains("The game has been reset!"));
        }
    }

    @Test
    void resetHuntWorldMovesEveryoneToANewNumberedSet() {
        run("join Alice op", "join Bob", "Bob /resethuntworld");
        assertEquals("You don't have permission to use this command.", last(player("Bob")));
        World first = resetWorlds("42");
        String number = first.getName().substring("world_".length());
        // The number after world_, say 3, gives next as 4; a folder world_4 is made on disk before
        // the second reset.
        int next = Integer.parseInt(number) + 1;
        // A folder left from before a restart is not loaded again as the new world.
        new File(folder, "world_" + next).mkdir();
        World second = resetWorlds("seed");

        // With world_4 already on disk, the second set is world_5, that is next plus one.
        assertEquals("world_" + (next + 1), second.getName());
        assertEquals("seed".hashCode(), second.getSeed());
        assertEquals(World.Environment.THE_END, Bukkit.getWorld(ResetHuntWorldCommand.getCurrentEndWorld()).getEnvironment());
        assertEquals(second, player("Bob").getWorld());
        // The old overworld, its nether and the server's stock nether are all unloaded, while the
        // main world stays first.
        assertNull(Bukkit.getWorld(first.getName()));
        assertNull(Bukkit.getWorld("world_nether_" + number));
        assertNull(Bukkit.getWorld("world_nether"));
        assertEquals("world", Bukkit.getWorlds().get(0).getName());

        run("Alice /resethuntworld 1", "Alice /resethuntworld 2", "wait 100");
        assertEquals(Bukkit.getWorld(ResetHuntWorldCommand.getCurrentOverworld()), player("Bob").getWorld());
        assertEquals(2, player("Bob").getWorld().getSeed());
    }

    @Test
    void portalsLeadIntoTheNumberedWorlds() {
        run("join Alice op");
        World overworld = resetWorlds("1");
        String number = overworld.getName().substring("world_".length());
        Player alice = player("Alice");

        run("Alice move 80 70 -16", "Alice portal nether");
        assertEquals("world_nether_" + number, alice.getWorld().getName());
        // Nether positions are the overworld's divided by 8: x 80 gives 10 and z -16 gives -2; the
        // way back multiplies by 8, so x 3 gives 24.
        assertEquals(10.0, alice.getLocation().getX());
        assertEquals(-2.0, alice.getLocation().getZ());
        run("Alice move 3 70 1", "Alice portal nether");
        assertEquals(overworld, alice.getWorld());
        assertEquals(24.0, alice.getLocation().getX());

        World end = Bukkit.getWorld("world_the_end_" + number);
        run("Alice portal end");
        assertEquals(end.getSpawnLocation(), alice.getLocation());
        run("setblock " + end.getName() + " 3 60 3 end_portal", "Alice move 3.5 60 3.5");
        // Standing on an end portal block inside the End does not move her; only the portal line
        // below does.
        assertEquals(3.5, alice.getLocation().getX());
        run("Alice portal end");
        assertEquals(overworld.getSpawnLocation(), alice.getLocation());

        run("Alice respawn", "setblock world 5 60 5 end_portal", "Alice move 5.5 60 5.5");
        // In the main world, moving onto an end portal block sends her to the numbered End's
        // spawn.
        assertEquals(end.getSpawnLocation(), alice.getLocation());

        run("Alice respawn");
        Bukkit.unloadWorld(end, false);
        Location before = alice.getLocation();
        run("Alice portal end");
        // With the End unloaded, the portal leaves her where she stood and tells her to contact an
        // administrator.
        assertEquals(before, alice.getLocation());
        assertEquals("No End world found! Please contact an administrator.", last(alice));
    }
}
