// Stand-in for the Paper API, which no registry here serves.
package org.bukkit;

public enum GameMode {
    SURVIVAL, ADVENTURE, SPECTATOR
}
