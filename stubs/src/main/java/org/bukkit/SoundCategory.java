// Stand-in for Bukkit's org.bukkit.SoundCategory: the category the plugin uses.
package org.bukkit;

public enum SoundCategory {
    MASTER
}
