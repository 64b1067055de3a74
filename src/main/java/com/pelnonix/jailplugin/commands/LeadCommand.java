/*
 * Starts leading a cuffed online player who stands near the sender, who must be a player with
 * jailplugin.lead. A target that is not cuffed is refused before the distance is checked, and
 * LeadManager.lead then pairs the two.
 */
package com.pelnonix.jailplugin.commands;

import com.pelnonix.jailplugin.JailPlugin;
import com.pelnonix.jailplugin.managers.MessageManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /lead <игрок> - вести связанного игрока рядом
 */
public class LeadCommand extends BaseCommand {
    
    public LeadCommand(JailPlugin plugin) {
        super(plugin, "jailplugin.lead", true, 1);
    }
    
    @Override
    protected void execute(CommandSender sender, Player target, String[] args) {
        MessageManager messages = plugin.getMessageManager();
        if (!plugin.getCuffManager().isCuffed(target)) {
            messages.send(sender, "not-cuffed", "player", target.getName());
        } else if (!isNear((Player) sender, target)) {
            messages.send(sender, "too-far", "player", target.getName());
        } else {
            // The sender becomes the leader and the target the one led.
            plugin.getLeadManager().lead((Player) sender, target);
            messages.send(sender, "lead-success", "player", target.getName());
            messages.send(target, "lead-target", "player", sender.getName());
        }
    }
}
