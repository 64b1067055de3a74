/*
 * Enforces the restrictions on cuffed players by cancelling command, drop, inventory-open and
 * block-click events for anyone in CuffManager's set. It also restores slowness and sends a
 * reminder when a cuffed player joins. On quit it removes every lead link the player is part of,
 * as the led player or as the leader. Cuff state itself is left alone on quit, so it carries over
 * to the next join.
 */
package com.pelnonix.jailplugin.listeners;

import com.pelnonix.jailplugin.JailPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CuffListener implements Listener {
    
    private final JailPlugin plugin;
    
    public CuffListener(JailPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Блокируем команды для связанных игроков
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getCuffManager().isCuffed(player)) {
            // The raw message includes the slash and arguments, for example "/msg Bob hi".
            // isCommandBlocked looks only at its first word.
            String command = event.getMessage();
            
            // Registered at HIGHEST priority, so this runs after handlers at lower priorities and
            // its cancellation overrides theirs.
            if (plugin.getCuffManager().isCommandBlocked(command)) {
                event.setCancelled(true);
                plugin.getMessageManager().send(player, "cuff-command-blocked");
            }
        }
    }
    
    /**
     * Применяем эффект медлительности при входе
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // This only acts for players in the cuffed set and reapplies the slowness effect that
        // cuff() gave them.
        plugin.getCuffManager().applyEffectOnJoin(player);
        
        if (plugin.getCuffManager().isCuffed(player)) {
            plugin.getMessageManager().send(player, "cuff-target");
        }
    }
    
    /**
     * Обрабатываем выход игрока
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        // Если игрока вёл кто-то - снимаем ведение
        plugin.getLeadManager().unlead(player);
        
        // Если игрок вёл кого-то - прекращаем
        plugin.getLeadManager().unleadByLeader(player);
        
        // Наручники остаются при выходе
    }
    
    /**
     * Блокируем выбрасывание предметов для связанных
     */
    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getCuffManager().isCuffed(player)) {
            event.setCancelled(true);
        }
    }
    
    /**
     * Блокируем открытие инвентаря для связанных
     */
    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        // InventoryOpenEvent reports a HumanEntity, so the cast is guarded by this check.
        if (!(event.getPlayer() instanceof Player)) return;
        
        Player player = (Player) event.getPlayer();
        
        if (plugin.getCuffManager().isCuffed(player)) {
            event.setCancelled(true);
        }
    }
    
    /**
     * Блокируем использование блоков (двери, сундуки и т.д.)
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        
        // Only clicks on a block are cancelled. Clicks in the air have no clicked block and still
        // go through.
        if (plugin.getCuffManager().isCuffed(player) && event.getClickedBlock() != null) {
            event.setCancelled(true);
        }
    }
}
