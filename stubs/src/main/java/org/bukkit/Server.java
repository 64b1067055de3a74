// Stand-in for Bukkit's Server: what the stand-in server holds, as a concrete class.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitTask;

public class Server {
    public final Map<String, World> worlds = new HashMap<>();
    /** Online players only. */
    public final Map<UUID, Player> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public final List<BukkitTask> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    /** One tick: runs each task that is due and drops the cancelled ones. */
    public void tick() {
        for (BukkitTask task : List.copyOf(tasks)) {
            if (!task.tick()) {
                tasks.remove(task);
            }
        }
    }
}
