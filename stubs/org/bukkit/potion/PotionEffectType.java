// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.potion;

public enum PotionEffectType {
    GLOWING, REGENERATION, ABSORPTION, SATURATION
}
