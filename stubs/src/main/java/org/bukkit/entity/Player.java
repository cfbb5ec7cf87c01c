// Stand-in for Bukkit's org.bukkit.entity.Player: an online player who holds only the nodes granted
// and prints each thing that reaches them.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Location location;
    private final PrintStream out;
    private final Set<String> permissions = new HashSet<>();

    public Player(String name, Location location, PrintStream out) {
        this.name = name;
        this.location = location;
        this.out = out;
    }

    public World getWorld() {
        return location.world();
    }

    public Location getLocation() {
        return location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean hasPermission(String node) {
        // Only granted nodes count here; Bukkit also grants nodes through operator status and
        // through the defaults declared in plugin.yml.
        return permissions.contains(node);
    }

    public void grant(String node) {
        permissions.add(node);
    }

    @Override
    public void sendMessage(String message) {
        out.println("to " + name + ": " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        out.println("title to " + name + ": " + title + " / " + subtitle + " " + fadeIn + ", " + stay + ", " + fadeOut);
    }

    public void openBook(ItemStack book) {
        out.println("book to " + name + ": " + book.getItemMeta());
    }
}
