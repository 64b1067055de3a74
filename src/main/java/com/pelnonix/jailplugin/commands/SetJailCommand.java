/*
 * Stores the sending player's current location as the jail; it takes no arguments, so BaseCommand
 * passes a null target, and only players may run it.
 */
package com.pelnonix.jailplugin.commands;

import com.pelnonix.jailplugin.JailPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /setjail - тюрьма там, где стоит игрок
 */
public class SetJailCommand extends BaseCommand {
    
    public SetJailCommand(JailPlugin plugin) {
        super(plugin, "jailplugin.setjail", true, 0);
    }
    
    @Override
    protected void execute(CommandSender sender, Player target, String[] args) {
        plugin.getJailManager().setJailLocation(((Player) sender).getLocation());
        plugin.getMessageManager().send(sender, "jail-set");
    }
}
