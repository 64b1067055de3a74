/*
 * Jails an online player for a number of seconds with an optional reason, from a player or the
 * console. After BaseCommand's checks, execute refuses when no jail location is set, when the time
 * is not a positive whole number or when the target is already jailed, then calls JailManager.jail
 * and tells both sides.
 */
package com.pelnonix.jailplugin.commands;

import com.pelnonix.jailplugin.JailPlugin;
import com.pelnonix.jailplugin.managers.JailManager;
import com.pelnonix.jailplugin.managers.MessageManager;

import java.util.Arrays;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /jail <игрок> <секунды> [причина] - посадить в тюрьму, также из консоли
 */
public class JailCommand extends BaseCommand {
    
    public JailCommand(JailPlugin plugin) {
        super(plugin, "jailplugin.jail", false, 2);
    }
    
    @Override
    protected void execute(CommandSender sender, Player target, String[] args) {
        MessageManager messages = plugin.getMessageManager();
        JailManager jailManager = plugin.getJailManager();
        int seconds;
        try {
            // Text such as abc becomes 0, so the invalid-time branch reports it along with
            // negative numbers.
            seconds = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        
        if (!jailManager.isJailSet()) {
            messages.send(sender, "jail-not-set");
        } else if (seconds <= 0) {
            messages.send(sender, "invalid-time");
        } else if (jailManager.isJailed(target)) {
            messages.send(sender, "already-jailed", "player", target.getName());
        } else {
            // Причина - всё после срока
            String reason = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
            // Arguments Bob 1 griefing spawn give the reason "griefing spawn"; with only a name
            // and a time the reason is empty.
            jailManager.jail(target, seconds, reason);
            String time = String.valueOf(seconds);
            messages.send(sender, "jail-success", "player", target.getName(), "time", time, "reason", reason);
            messages.send(target, "jail-target", "time", time, "reason", reason);
        }
    }
}
