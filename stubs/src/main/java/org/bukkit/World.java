// Stand-in for Bukkit's org.bukkit.World: a world that prints each sound it plays.
package org.bukkit;

import java.io.PrintStream;

public class World {

    private final String name;
    private final PrintStream out;

    public World(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        out.println("sound in " + name + ": " + sound + " " + category + " at " + location + " volume " + volume
                + " pitch " + pitch);
    }
}
