// Stand-in for the Paper API, which no registry here serves: what a new world is made from.
package org.bukkit;

import java.util.Random;

public class WorldCreator {
    private final String name;
    private long seed = new Random().nextLong();
    private World.Environment environment = World.Environment.NORMAL;

    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public long seed() {
        return seed;
    }

    public WorldCreator seed(long seed) {
        this.seed = seed;
        return this;
    }

    public World.Environment environment() {
        return environment;
    }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    /** Makes the world, or returns the one already loaded under this name. */
    public World createWorld() {
        return Bukkit.getServer().createWorld(this);
    }
}
