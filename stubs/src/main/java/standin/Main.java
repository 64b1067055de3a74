// The stand-in Minecraft server: no game, only enough of a server to load one plug-in from its jar and run
// it from console lines read on standard input, printing what players would see.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.luckperms.api.LuckPerms;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Also the console: a sender with every permission. */
public class Main implements CommandSender {
    public final Server server = new Server();
    private final File pluginsFolder;
    private JavaPlugin plugin;

    public Main(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = server;
        server.worlds.put("world", new World("world"));
        server.worlds.put("world_nether", new World("world_nether"));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[console] " + message);
    }

    /** The LuckPerms stand-in, registered as the LuckPerms plug-in would: a proxy whose every call answers null. */
    public void registerLuckPerms() {
        server.getServicesManager().register(LuckPerms.class, (LuckPerms) Proxy.newProxyInstance(
            LuckPerms.class.getClassLoader(), new Class<?>[] {LuckPerms.class}, (proxy, method, args) -> null));
    }

    /** Reads plugin.yml, creates the main class with its data folder and declared commands, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((command, properties) ->
            server.commands.put(command, new PluginCommand(command, properties.get("usage"))));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name));
        System.out.println("Enabling " + name + " v" + description.get("version"));
        server.getPluginManager().enablePlugin(plugin);
        return plugin;
    }

    /** Runs one console line; false after stop. */
    public boolean run(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        String command = line.substring(line.indexOf('/') + 1);
        switch (words[0]) {
            case "" -> { }
            case "stop" -> {
                server.getPluginManager().disablePlugin(plugin);
                System.out.println("Server stopped");
                return false;
            }
            case "join" -> {
                Location at = words.length > 5 ? location(words, 3, words[2]) : spawn();
                Player player = new Player(words[1], at);
                server.players.put(player.getUniqueId(), player);
                System.out.println(words[1] + " joined the game at " + at);
                call(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                call(new PlayerQuitEvent(player(words[1])));
                server.players.remove(player(words[1]).getUniqueId());
                System.out.println(words[1] + " left the game");
            }
            case "op" -> player(words[1]).op = true;
            case "wait" -> {
                for (long ticks = Math.round(Double.parseDouble(words[1]) * 20); ticks > 0; ticks--) {
                    Thread.sleep(50);
                    server.tick();
                }
            }
            // Fires no ServerCommandEvent, which Bukkit calls before a console command runs.
            case "console" -> dispatch(this, command);
            default -> act(player(words[0]), words, command);
        }
        return true;
    }

    private void act(Player player, String[] words, String command) {
        switch (words[1].startsWith("/") ? "/" : words[1]) {
            case "/" -> {
                if (!call(new PlayerCommandPreprocessEvent(player, "/" + command)).isCancelled()) {
                    dispatch(player, command);
                }
            }
            // Fires no move event, where a real server calls PlayerMoveEvent for a player's own
            // move.
            case "move" -> player.move(location(words, 2, words.length > 5 ? words[5] : player.getWorld().getName()));
            case "drop" -> call(new PlayerDropItemEvent(player));
            case "open" -> call(new InventoryOpenEvent(player));
            // Always passes a block, so a click into the air, which a real server sends with a
            // null block, never occurs here.
            case "click" -> call(new PlayerInteractEvent(player, new Block()));
            case "rightclick" -> call(new PlayerInteractEntityEvent(player, player(words[2]), EquipmentSlot.HAND));
            case "respawn" -> player.teleport(call(new PlayerRespawnEvent(player, spawn())).getRespawnLocation());
            default -> throw new IllegalArgumentException("unknown line");
        }
    }

    private Location location(String[] words, int from, String world) {
        return new Location(Objects.requireNonNull(Bukkit.getWorld(world), "no world " + world),
            Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]), 0, 0);
    }

    private Location spawn() {
        return new Location(Bukkit.getWorld("world"), 0, 64, 0, 0, 0);
    }

    private Player player(String name) {
        return Objects.requireNonNull(Bukkit.getPlayerExact(name), "no player " + name + " online");
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split("\\s+");
        PluginCommand command = server.commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + parts[0]);
        } else {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    /** Usage: Main PLUGIN.jar; the data folders go under ./plugins. Ticks run 20 a second while no line waits. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Main main = new Main(new File("plugins"));
        main.registerLuckPerms();
        main.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        }).start();
        for (boolean running = true; running; ) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            try {
                if (line == null) {
                    main.server.tick();
                } else {
                    running = main.run(line);
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        System.exit(0);
    }
}
