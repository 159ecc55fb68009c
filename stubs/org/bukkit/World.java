// Stand-in for the Paper API and server, which no registry here serves: a loaded world and what it keeps.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {

    public enum Environment {
        NORMAL, NETHER, THE_END
    }

    private final String name;
    private final Environment environment;
    private final long seed;
    /**
     * Spawn is fixed at 0, 64, 0 and the same Location object is returned on every call, so a
     * caller that changes it moves the spawn; the server instead gives a new Location each call.
     */
    private final Location spawn = new Location(this, 0, 64, 0);
    private final WorldBorder border = new WorldBorder(new Location(this, 0, 0, 0));
    private final Map<String, Material> blocks = new HashMap<>();
    private long time;
    private boolean storm;
    private boolean thundering;
    private int clearWeatherDuration;

    public World(String name, Environment environment, long seed) {
        this.name = name;
        this.environment = environment;
        this.seed = seed;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public long getSeed() {
        return seed;
    }

    public Location getSpawnLocation() {
        return spawn;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public void setClearWeatherDuration(int ticks) {
        this.clearWeatherDuration = ticks;
    }

    public Block getBlockAt(int x, int y, int z) {
        // Every block reads as AIR until setType stores it in this world's map under its "x y z"
        // key, unlike the server, whose blocks come from the world's terrain.
        return new Block(x + " " + y + " " + z, blocks);
    }

    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
    }
}
