// Stand-in for Bukkit's org.bukkit.Location: a point in a world.
package org.bukkit;

public record Location(World world, double x, double y, double z) {

    @Override
    public String toString() {
        // Coordinates only, unlike Bukkit's Location{world=…} text.
        return x + ", " + y + ", " + z;
    }
}
