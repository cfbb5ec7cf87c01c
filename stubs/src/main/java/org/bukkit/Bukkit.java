// Stand-in for Bukkit's org.bukkit.Bukkit: static access to the running stand-in server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }
}
