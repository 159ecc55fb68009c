// Stand-in for the Paper API, which no registry here serves: one block of a world, AIR until set.
package org.bukkit.block;

import java.util.Map;

import org.bukkit.Material;

public class Block {
    private final String position;
    private final Map<String, Material> worldBlocks;

    public Block(String position, Map<String, Material> worldBlocks) {
        this.position = position;
        this.worldBlocks = worldBlocks;
    }

    public Material getType() {
        return worldBlocks.getOrDefault(position, Material.AIR);
    }

    public void setType(Material type) {
        worldBlocks.put(position, type);
    }
}
