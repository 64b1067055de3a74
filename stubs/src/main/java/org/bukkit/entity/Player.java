// Stand-in for Bukkit's Player, as a concrete class: it prints what the player would see.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class Player implements HumanEntity, CommandSender {
    private final String name;
    private final UUID uuid;
    private Location location;
    public boolean op;
    public final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();

    public Player(String name, Location location) {
        this.name = name;
        // Like an offline-mode server, the UUID comes from the name.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) == this;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Any permission follows op alone, where Bukkit checks the permission's set value and
        // default.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    /** A move by the player's own feet; the plug-in's moves are teleports. */
    public void move(Location to) {
        location = to.clone();
    }

    public boolean teleport(Location to) {
        move(to);
        System.out.println(name + " teleported to " + location);
        // Fires no teleport event and always returns true, where Bukkit calls PlayerTeleportEvent
        // and returns false if it is cancelled.
        return true;
    }

    /** Moves the player by the velocity at once. */
    public void setVelocity(Vector velocity) {
        location.add(velocity);
        System.out.println(name + " velocity " + velocity + ", now at " + location);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        System.out.println(name + " effect " + effect.getType() + " " + effect.getAmplifier() + " added");
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null) {
            System.out.println(name + " effect " + type + " removed");
        }
    }
}
