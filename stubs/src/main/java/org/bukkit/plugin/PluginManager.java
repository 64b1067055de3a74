// Stand-in for Bukkit's PluginManager: calls @EventHandler methods, enables and disables the plug-in.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventPriority priority) {
    }

    private final Server server;
    private final List<Handler> handlers = new ArrayList<>();
    private final Set<JavaPlugin> enabled = new HashSet<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are found; Bukkit also takes the class's own non-public ones.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) {
                handlers.add(new Handler(listener, method, annotation.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Calls each handler that takes the event, in priority order, and tells when it was cancelled. */
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    // Stops at the first failing handler, where Bukkit logs the error and goes on
                    // to the next.
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
        if (event.isCancelled()) {
            System.out.println(event.getClass().getSimpleName() + " cancelled");
        }
    }

    public void enablePlugin(JavaPlugin plugin) {
        enabled.add(plugin);
        plugin.onEnable();
    }

    public boolean isPluginEnabled(JavaPlugin plugin) {
        return enabled.contains(plugin);
    }

    /** Calls onDisable once, then drops the listeners and cancels the tasks (the stand-in loads one plug-in). */
    public void disablePlugin(JavaPlugin plugin) {
        if (enabled.remove(plugin)) {
            plugin.onDisable();
            handlers.clear();
            server.tasks.clear();
        }
    }
}
