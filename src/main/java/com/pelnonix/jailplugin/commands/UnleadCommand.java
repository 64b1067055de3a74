/*
 * Lets the sending player release someone he is leading; only players with jailplugin.lead may run
 * it.
 */
package com.pelnonix.jailplugin.commands;

import com.pelnonix.jailplugin.JailPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /unlead <игрок> - отпустить ведомого
 */
public class UnleadCommand extends BaseCommand {
    
    public UnleadCommand(JailPlugin plugin) {
        super(plugin, "jailplugin.lead", true, 1);
    }
    
    @Override
    protected void execute(CommandSender sender, Player target, String[] args) {
        // isLeading takes the sender, so a target led by someone else, or not led at all, gets
        // not-leading.
        if (!plugin.getLeadManager().isLeading((Player) sender, target)) {
            plugin.getMessageManager().send(sender, "not-leading", "player", target.getName());
        } else {
            // unlead needs only the led player.
            plugin.getLeadManager().unlead(target);
            plugin.getMessageManager().send(sender, "unlead-success", "player", target.getName());
            plugin.getMessageManager().send(target, "unlead-target");
        }
    }
}
