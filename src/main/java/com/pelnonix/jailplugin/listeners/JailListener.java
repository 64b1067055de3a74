/*
 * Handles two player events for jailed players: on joining, the player is told his remaining time
 * and reason from JailManager, and on respawning, his respawn point is moved to the jail.
 */
package com.pelnonix.jailplugin.listeners;

import com.pelnonix.jailplugin.JailPlugin;
import com.pelnonix.jailplugin.managers.JailManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class JailListener implements Listener {
    
    private final JailPlugin plugin;
    
    public JailListener(JailPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Напоминаем заключённому срок и причину при входе
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        JailManager jailManager = plugin.getJailManager();
        
        if (jailManager.isJailed(player)) {
            // The time placeholder is the plain number from getRemainingTime, with no unit added
            // here.
            plugin.getMessageManager().send(player, "jail-info",
                "time", String.valueOf(jailManager.getRemainingTime(player)),
                "reason", jailManager.getJailReason(player));
        }
    }
    
    /**
     * Заключённый возрождается в тюрьме
     */
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        JailManager jailManager = plugin.getJailManager();
        
        // With no jail set the respawn point stays as the server chose it, even for a jailed
        // player.
        if (jailManager.isJailed(event.getPlayer()) && jailManager.isJailSet()) {
            event.setRespawnLocation(jailManager.getJailLocation());
        }
    }
}
