// Stand-in for Bukkit's org.bukkit.Material: the one material the plugin uses.
package org.bukkit;

public enum Material {
    WRITTEN_BOOK
}
