// Stand-in for Bukkit's org.bukkit.Sound: the sounds the plugin names.
package org.bukkit;

public enum Sound {
    ENTITY_VILLAGER_YES, ENTITY_SHEEP_AMBIENT, ENTITY_WOLF_BIG_GROWL, ENTITY_RAVAGER_ROAR, ENTITY_POLAR_BEAR_WARNING
}
