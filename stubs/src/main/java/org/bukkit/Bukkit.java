// Stand-in for Bukkit's static entry point: it hands on to the stand-in server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit {
    public static Server server;

    public static ServicesManager getServicesManager() {
        return server.getServicesManager();
    }

    public static Player getPlayer(UUID uuid) {
        return server.players.get(uuid);
    }

    public static Player getPlayerExact(String name) {
        // Case-sensitive here, while Bukkit's getPlayerExact ignores case.
        return server.players.values().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }
}
