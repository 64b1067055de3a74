/*
 * Removes the cuffs from an online player, from a player or the console, under the same
 * jailplugin.cuff permission as cuffing; unlike cuffing, no distance check applies.
 */
package com.pelnonix.jailplugin.commands;

import com.pelnonix.jailplugin.JailPlugin;
import com.pelnonix.jailplugin.managers.MessageManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /uncuff <игрок> - снять наручники, также из консоли
 */
public class UncuffCommand extends BaseCommand {
    
    public UncuffCommand(JailPlugin plugin) {
        super(plugin, "jailplugin.cuff", false, 1);
    }
    
    @Override
    protected void execute(CommandSender sender, Player target, String[] args) {
        MessageManager messages = plugin.getMessageManager();
        // Checked first, so giving the command twice reports not-cuffed the second time.
        if (!plugin.getCuffManager().isCuffed(target)) {
            messages.send(sender, "not-cuffed", "player", target.getName());
        } else {
            // Снятие наручников также прекращает ведение
            plugin.getCuffManager().uncuff(target);
            messages.send(sender, "uncuff-success", "player", target.getName());
            messages.send(target, "uncuff-target");
        }
    }
}
