// Stand-in for Bukkit's org.bukkit.inventory.meta.ItemMeta: the data an item carries.
package org.bukkit.inventory.meta;

public interface ItemMeta {
}
