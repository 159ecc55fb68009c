// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH
}
