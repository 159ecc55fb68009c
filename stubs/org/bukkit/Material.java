// Stand-in for the Paper API, which no registry here serves: the block types the console can set.
package org.bukkit;

public enum Material {
    AIR, STONE, END_PORTAL
}
