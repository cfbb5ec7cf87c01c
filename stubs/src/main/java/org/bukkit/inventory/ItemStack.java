// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: an item and its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private ItemMeta meta;

    /** The only material here is WRITTEN_BOOK, whose meta is a BookMeta. */
    public ItemStack(Material type) {
        this.meta = new BookMeta();
    }

    /**
     * Hands out the held meta, unlike Bukkit, which returns a copy.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }
}
