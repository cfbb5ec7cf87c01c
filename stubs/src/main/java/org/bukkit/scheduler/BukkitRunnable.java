// Stand-in for Bukkit's org.bukkit.scheduler.BukkitRunnable: a task that the stand-in server runs later.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    /**
     * The plugin is ignored; Bukkit throws for a disabled plugin or a second scheduling.
     */
    public void runTaskLater(JavaPlugin plugin, long delay) {
        Bukkit.getServer().runTaskLater(this, delay);
    }
}
