/*
 * Frees a jailed online player before the sentence ends, from a player or the console, under
 * jailplugin.jail; a target who is not jailed gets not-jailed, and JailManager.unjail does the
 * release.
 */
package com.pelnonix.jailplugin.commands;

import com.pelnonix.jailplugin.JailPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /unjail <игрок> - освободить раньше срока, также из консоли
 */
public class UnjailCommand extends BaseCommand {
    
    public UnjailCommand(JailPlugin plugin) {
        super(plugin, "jailplugin.jail", false, 1);
    }
    
    @Override
    protected void execute(CommandSender sender, Player target, String[] args) {
        // Checked first, so a second /unjail only reports not-jailed.
        if (!plugin.getJailManager().isJailed(target)) {
            plugin.getMessageManager().send(sender, "not-jailed", "player", target.getName());
        } else {
            plugin.getJailManager().unjail(target);
            plugin.getMessageManager().send(sender, "unjail-success", "player", target.getName());
            plugin.getMessageManager().send(target, "jail-released");
        }
    }
}
