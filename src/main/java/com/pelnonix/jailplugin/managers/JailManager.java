/*
 * Tracks jailed players, each with the location they had before jailing, an absolute release time
 * in epoch milliseconds and a reason, plus one shared jail location, and persists all of it to
 * data.yml. The constructor loads the file and then starts a once-per-second timer that releases
 * online players whose time has passed. Jailing needs a jail location, uncuffs the player and
 * teleports them there. Unjailing can optionally teleport them back. Every change rewrites the
 * file, and shutdown cancels the timer before a final save.
 */
package com.pelnonix.jailplugin.managers;

import com.pelnonix.jailplugin.JailPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class JailManager {
    
    private final JailPlugin plugin;
    /**
     * Keyed by player UUID. JailData holds the return location, the release time and the reason.
     */
    private final Map<UUID, JailData> jailedPlayers;
    /**
     * Stays null until setJailLocation is called or a saved location is loaded whose world exists
     * at load time.
     */
    private Location jailLocation;
    private File dataFile;
    private FileConfiguration dataConfig;
    private BukkitTask jailTask;
    
    public JailManager(JailPlugin plugin) {
        this.plugin = plugin;
        this.jailedPlayers = new HashMap<>();
        loadData();
        startJailTimer();
    }
    
    public boolean isJailed(Player player) {
        return jailedPlayers.containsKey(player.getUniqueId());
    }
    
    public boolean isJailed(UUID uuid) {
        return jailedPlayers.containsKey(uuid);
    }
    
    public void jail(Player player, int seconds, String reason) {
        // Returns without jailing or saving. Callers can use isJailSet to check beforehand.
        if (jailLocation == null) {
            return;
        }
        
        // Сохраняем предыдущую позицию
        JailData data = new JailData(
            player.getLocation().clone(),
            System.currentTimeMillis() + (seconds * 1000L),
            reason
        );
        
        // Any existing entry for the player is replaced.
        jailedPlayers.put(player.getUniqueId(), data);
        
        // Снимаем наручники если есть
        plugin.getCuffManager().uncuff(player);
        
        // Телепортируем в тюрьму
        player.teleport(jailLocation);
        saveData();
    }
    
    public void unjail(Player player) {
        // remove returns null for a player who is not jailed. In that case there is no teleport,
        // but the file is still rewritten.
        JailData data = jailedPlayers.remove(player.getUniqueId());
        
        if (data != null) {
            // Телепортируем обратно
            if (plugin.getConfig().getBoolean("jail.teleport-on-release", true)) {
                player.teleport(data.getPreviousLocation());
            }
        }
        
        saveData();
    }
    
    public void setJailLocation(Location location) {
        // The clone keeps later changes to the caller's Location from moving the jail.
        this.jailLocation = location.clone();
        saveData();
    }
    
    public Location getJailLocation() {
        return jailLocation;
    }
    
    public boolean isJailSet() {
        return jailLocation != null;
    }
    
    public long getRemainingTime(Player player) {
        JailData data = jailedPlayers.get(player.getUniqueId());
        if (data == null) {
            return 0;
        }
        
        // Integer division truncates the result. A release 10,500 ms ahead reports 10 seconds, and
        // a time already passed reports 0.
        long remaining = data.getReleaseTime() - System.currentTimeMillis();
        return Math.max(0, remaining / 1000);
    }
    
    public String getJailReason(Player player) {
        JailData data = jailedPlayers.get(player.getUniqueId());
        // The empty string is returned both for a player who is not jailed and for a stored empty
        // reason.
        return data != null ? data.getReason() : "";
    }
    
    private void startJailTimer() {
        // Проверяем игроков в тюрьме каждую секунду
        jailTask = new BukkitRunnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                
                // The loop iterates over a copy because unjail removes entries from jailedPlayers
                // during the loop, which would otherwise break iteration of the live map.
                for (Map.Entry<UUID, JailData> entry : new HashMap<>(jailedPlayers).entrySet()) {
                    if (currentTime >= entry.getValue().getReleaseTime()) {
                        Player player = Bukkit.getPlayer(entry.getKey());
                        if (player != null && player.isOnline()) {
                            // unjail removes the entry, teleports the player back if the config
                            // allows it, and saves, all before the release message is sent.
                            unjail(player);
                            plugin.getMessageManager().send(player, "jail-released");
                        }
                        // Time keeps counting while a player is offline. An expired offline
                        // player stays jailed until they are back, then is released here.
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }
    
    public void loadData() {
        dataFile = new File(plugin.getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        
        // Загрузка локации тюрьмы
        if (dataConfig.contains("jail-location")) {
            String worldName = dataConfig.getString("jail-location.world");
            // The world is looked up by name. If it is not loaded at this point, the jail location
            // stays null and jail() does nothing.
            World world = Bukkit.getWorld(worldName);
            if (world != null) {
                jailLocation = new Location(world,
                    dataConfig.getDouble("jail-location.x"),
                    dataConfig.getDouble("jail-location.y"),
                    dataConfig.getDouble("jail-location.z"),
                    (float) dataConfig.getDouble("jail-location.yaw"),
                    (float) dataConfig.getDouble("jail-location.pitch")
                );
            }
        }
        
        // Загрузка заключённых игроков
        if (dataConfig.contains("jailed-players")) {
            // getKeys(false) returns only direct children, which is one UUID string per prisoner.
            for (String uuidString : dataConfig.getConfigurationSection("jailed-players").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(uuidString);
                    String path = "jailed-players." + uuidString;
                    
                    String prevWorldName = dataConfig.getString(path + ".previous-location.world");
                    World prevWorld = Bukkit.getWorld(prevWorldName);
                    // An entry whose previous world is not loaded is left out of the map, and the
                    // next saveData then drops it from the file as well, because that method
                    // clears the section first.
                    if (prevWorld != null) {
                        Location prevLoc = new Location(prevWorld,
                            dataConfig.getDouble(path + ".previous-location.x"),
                            dataConfig.getDouble(path + ".previous-location.y"),
                            dataConfig.getDouble(path + ".previous-location.z"),
                            (float) dataConfig.getDouble(path + ".previous-location.yaw"),
                            (float) dataConfig.getDouble(path + ".previous-location.pitch")
                        );
                        
                        // A missing release-time reads as 0, which the timer treats as already
                        // expired.
                        long releaseTime = dataConfig.getLong(path + ".release-time");
                        String reason = dataConfig.getString(path + ".reason", "");
                        
                        jailedPlayers.put(uuid, new JailData(prevLoc, releaseTime, reason));
                    }
                } catch (Exception e) {
                    // A bad UUID or a broken entry is printed and skipped, so the other prisoners
                    // still load.
                    e.printStackTrace();
                }
            }
        }
    }
    
    public void saveData() {
        // When no jail location is set, any jail-location keys already in the file are left
        // unchanged.
        if (jailLocation != null) {
            dataConfig.set("jail-location.world", jailLocation.getWorld().getName());
            dataConfig.set("jail-location.x", jailLocation.getX());
            dataConfig.set("jail-location.y", jailLocation.getY());
            dataConfig.set("jail-location.z", jailLocation.getZ());
            dataConfig.set("jail-location.yaw", jailLocation.getYaw());
            dataConfig.set("jail-location.pitch", jailLocation.getPitch());
        }
        
        // Clearing the section first removes released players from the file before the current map
        // is written back.
        dataConfig.set("jailed-players", null);
        
        for (Map.Entry<UUID, JailData> entry : jailedPlayers.entrySet()) {
            String path = "jailed-players." + entry.getKey().toString();
            JailData data = entry.getValue();
            
            dataConfig.set(path + ".previous-location.world", data.getPreviousLocation().getWorld().getName());
            dataConfig.set(path + ".previous-location.x", data.getPreviousLocation().getX());
            dataConfig.set(path + ".previous-location.y", data.getPreviousLocation().getY());
            dataConfig.set(path + ".previous-location.z", data.getPreviousLocation().getZ());
            dataConfig.set(path + ".previous-location.yaw", data.getPreviousLocation().getYaw());
            dataConfig.set(path + ".previous-location.pitch", data.getPreviousLocation().getPitch());
            
            dataConfig.set(path + ".release-time", data.getReleaseTime());
            dataConfig.set(path + ".reason", data.getReason());
        }
        
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void shutdown() {
        if (jailTask != null) {
            // The timer is cancelled first, so no further releases change the map once the final
            // state has been saved.
            jailTask.cancel();
        }
        saveData();
    }
    
    /**
     * Immutable record of one sentence. releaseTime is an epoch-millisecond deadline, not a
     * duration.
     */
    public static class JailData {
        private final Location previousLocation;
        private final long releaseTime;
        private final String reason;
        
        public JailData(Location previousLocation, long releaseTime, String reason) {
            this.previousLocation = previousLocation;
            this.releaseTime = releaseTime;
            this.reason = reason;
        }
        
        public Location getPreviousLocation() {
            return previousLocation;
        }
        
        public long getReleaseTime() {
            return releaseTime;
        }
        
        public String getReason() {
            return reason;
        }
    }
}
