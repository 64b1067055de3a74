/*
 * Lets a player with jailplugin.lead start or stop leading a cuffed player by right-clicking him,
 * without the distance check the lead command makes. Clicks on non-players, off-hand clicks, and
 * clicks by players without the permission or on uncuffed targets pass through untouched;
 * otherwise the event is cancelled and the lead is toggled through LeadManager.
 */
package com.pelnonix.jailplugin.listeners;

import com.pelnonix.jailplugin.JailPlugin;
import com.pelnonix.jailplugin.managers.LeadManager;
import com.pelnonix.jailplugin.managers.MessageManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

public class LeadListener implements Listener {
    
    private final JailPlugin plugin;
    
    public LeadListener(JailPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Правый клик по связанному игроку - взять на поводок или отпустить
     */
    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        // The event fires once for each hand; only the main hand counts.
        if (event.getHand() != EquipmentSlot.HAND || !(event.getRightClicked() instanceof Player)) return;
        
        Player player = event.getPlayer();
        Player target = (Player) event.getRightClicked();
        if (!player.hasPermission("jailplugin.lead") || !plugin.getCuffManager().isCuffed(target)) return;
        
        // Cancelled only past the checks, so ordinary clicks on other players keep their normal
        // effect.
        event.setCancelled(true);
        LeadManager leadManager = plugin.getLeadManager();
        MessageManager messages = plugin.getMessageManager();
        
        // A second click by the same leader releases; if another player leads the target,
        // isLeading is false and lead is called.
        if (leadManager.isLeading(player, target)) {
            leadManager.unlead(target);
            messages.send(player, "unlead-success", "player", target.getName());
            messages.send(target, "unlead-target");
        } else {
            leadManager.lead(player, target);
            messages.send(player, "lead-success", "player", target.getName());
            messages.send(target, "lead-target", "player", player.getName());
        }
    }
}
