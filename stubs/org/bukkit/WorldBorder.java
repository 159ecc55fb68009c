// Stand-in for the Paper API, which no registry here serves: a world's border, centre and width.
package org.bukkit;

public class WorldBorder {
    private Location center;
    private double size = 5.9999968E7;

    WorldBorder(Location center) {
        this.center = center;
    }

    public Location getCenter() {
        return center;
    }

    public void setCenter(Location center) {
        this.center = center;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
