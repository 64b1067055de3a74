/*
 * Keeps an in-memory map from each led player to their leader, which is never written to disk, and
 * runs a task every 10 ticks that enforces the link. On each run, a pair with either side offline
 * is dropped silently, and a pair in different worlds is broken with messages to both. A pair
 * farther apart than max-distance is either teleported together or broken, depending on config,
 * and a pair farther apart than follow-distance plus one block gets a pull by velocity. The config
 * values are read once when the manager is built.
 */
package com.pelnonix.jailplugin.managers;

import com.pelnonix.jailplugin.JailPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class LeadManager {
    
    private final JailPlugin plugin;
    /**
     * The led player is the key, so each target has at most one leader, while one leader can
     * appear as the value for several targets.
     */
    private final Map<UUID, UUID> leadingMap; // ведомый -> ведущий
    private BukkitTask followTask;
    
    public LeadManager(JailPlugin plugin) {
        this.plugin = plugin;
        this.leadingMap = new HashMap<>();
        startFollowTask();
    }
    
    public boolean isBeingLed(Player player) {
        return leadingMap.containsKey(player.getUniqueId());
    }
    
    public boolean isBeingLed(UUID uuid) {
        return leadingMap.containsKey(uuid);
    }
    
    /**
     * This is true only for this exact pair, not for a leader who is leading someone else.
     */
    public boolean isLeading(Player leader, Player target) {
        UUID ledBy = leadingMap.get(target.getUniqueId());
        return ledBy != null && ledBy.equals(leader.getUniqueId());
    }
    
    public Player getLeader(Player player) {
        UUID leaderUuid = leadingMap.get(player.getUniqueId());
        if (leaderUuid != null) {
            // getPlayer returns null while the leader is offline, even if the link is still in the
            // map.
            return Bukkit.getPlayer(leaderUuid);
        }
        return null;
    }
    
    public void lead(Player leader, Player target) {
        // Leading a target who is already led replaces the previous leader.
        leadingMap.put(target.getUniqueId(), leader.getUniqueId());
    }
    
    public void unlead(Player target) {
        leadingMap.remove(target.getUniqueId());
    }
    
    public void unleadByLeader(Player leader) {
        // Removes every entry whose leader is this player.
        leadingMap.entrySet().removeIf(entry -> entry.getValue().equals(leader.getUniqueId()));
    }
    
    private void startFollowTask() {
        // These settings are captured once, so config changes do not reach the running task.
        double maxDistance = plugin.getConfig().getDouble("lead.max-distance", 10.0);
        double followDistance = plugin.getConfig().getDouble("lead.follow-distance", 2.0);
        boolean teleportOnExceed = plugin.getConfig().getBoolean("lead.teleport-on-exceed", true);
        
        followTask = new BukkitRunnable() {
            @Override
            public void run() {
                // The loop iterates over a copy because removals and breakLead change leadingMap
                // during the loop.
                for (Map.Entry<UUID, UUID> entry : new HashMap<>(leadingMap).entrySet()) {
                    Player target = Bukkit.getPlayer(entry.getKey());
                    Player leader = Bukkit.getPlayer(entry.getValue());
                    
                    if (target == null || leader == null || !target.isOnline() || !leader.isOnline()) {
                        leadingMap.remove(entry.getKey());
                        continue;
                    }
                    
                    // Проверяем что игроки в одном мире
                    if (!target.getWorld().equals(leader.getWorld())) {
                        breakLead(target, leader);
                        continue;
                    }
                    
                    // This distance is only valid after the world check above, because
                    // Location.distance throws for locations in different worlds.
                    double distance = target.getLocation().distance(leader.getLocation());
                    
                    // With the defaults of max 10 and follow 2, a distance of 12 teleports or
                    // breaks the lead, 5 pulls the target, and 2.5 does nothing, since the band up
                    // to 3 blocks is left alone.
                    if (distance > maxDistance) {
                        if (teleportOnExceed) {
                            // Телепортируем связанного чуть позади ведущего
                            teleportBehindLeader(target, leader, followDistance);
                        } else {
                            // Разрываем связь
                            breakLead(target, leader);
                        }
                    } else if (distance > followDistance + 1.0) {
                        // Тянем связанного к ведущему
                        pullTowardsLeader(target, leader, followDistance);
                    }
                }
            }
        }.runTaskTimer(plugin, 10L, 10L); // Каждые 0.5 секунды
    }
    
    private void teleportBehindLeader(Player target, Player leader, double distance) {
        Location leaderLoc = leader.getLocation();
        // getDirection is a unit vector built from yaw and pitch, so multiplying it by -distance
        // points that many blocks opposite the leader's facing.
        Vector direction = leaderLoc.getDirection().multiply(-distance);
        
        Location behind = leaderLoc.clone().add(direction);
        // Y is reset to the leader's height so the pitch does not place the target above or below
        // the leader. The horizontal offset still shrinks as the leader looks up or down.
        behind.setY(leaderLoc.getY());
        // The target keeps its own pitch but faces the same way as the leader.
        behind.setPitch(target.getLocation().getPitch());
        behind.setYaw(leaderLoc.getYaw());
        
        target.teleport(behind);
    }
    
    private void pullTowardsLeader(Player target, Player leader, double followDistance) {
        Location targetLoc = target.getLocation();
        Location leaderLoc = leader.getLocation();
        
        // normalize never sees a zero vector here, because this method is only reached when the
        // distance is more than followDistance + 1.
        Vector direction = leaderLoc.toVector().subtract(targetLoc.toVector()).normalize();
        
        // Плавное тяжение
        double currentDistance = targetLoc.distance(leaderLoc);
        // The pull grows with the slack and has a cap. A distance of 4 with follow 2 gives 0.2,
        // and a distance of 6 would give 0.4, which is capped to 0.3. The direction includes
        // height, so the pull can also lift the target.
        double pullStrength = Math.min(0.3, (currentDistance - followDistance) * 0.1);
        
        target.setVelocity(direction.multiply(pullStrength));
    }
    
    private void breakLead(Player target, Player leader) {
        // Unlike the offline case, a broken lead notifies both players through message keys.
        leadingMap.remove(target.getUniqueId());
        plugin.getMessageManager().send(leader, "lead-broken");
        plugin.getMessageManager().send(target, "lead-broken-target");
    }
    
    public void shutdown() {
        // The map is neither cleared nor saved, so lead links exist only while the plugin is
        // running.
        if (followTask != null) {
            followTask.cancel();
        }
    }
}
