/*
 * Cuffs an online player near the sender. BaseCommand has already checked the jailplugin.cuff
 * permission, that the sender is a player and that one name was given, so execute only rules out
 * the sender himself, a target already cuffed and one out of reach before calling
 * CuffManager.cuff.
 */
package com.pelnonix.jailplugin.commands;

import com.pelnonix.jailplugin.JailPlugin;
import com.pelnonix.jailplugin.managers.CuffManager;
import com.pelnonix.jailplugin.managers.MessageManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /cuff <игрок> - надеть наручники на игрока рядом
 */
public class CuffCommand extends BaseCommand {
    
    public CuffCommand(JailPlugin plugin) {
        super(plugin, "jailplugin.cuff", true, 1);
    }
    
    @Override
    protected void execute(CommandSender sender, Player target, String[] args) {
        MessageManager messages = plugin.getMessageManager();
        CuffManager cuffManager = plugin.getCuffManager();
        // A reference comparison: when a player names himself, getPlayerExact hands back the very
        // object that sent the command.
        if (target == sender) {
            messages.send(sender, "cuff-self");
        } else if (cuffManager.isCuffed(target)) {
            messages.send(sender, "already-cuffed", "player", target.getName());
        } else if (!isNear((Player) sender, target)) {
            messages.send(sender, "too-far", "player", target.getName());
        } else {
            cuffManager.cuff(target);
            messages.send(sender, "cuff-success", "player", target.getName());
            messages.send(target, "cuff-target");
        }
    }
}
