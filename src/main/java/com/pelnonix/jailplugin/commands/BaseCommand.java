package com.pelnonix.jailplugin.commands;

import com.pelnonix.jailplugin.JailPlugin;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Общие проверки команд: право, только игрок, число аргументов, игрок онлайн
 */
abstract class BaseCommand implements CommandExecutor {
    
    protected final JailPlugin plugin;
    private final String permission;
    private final boolean playerOnly;
    private final int minArgs;
    
    BaseCommand(JailPlugin plugin, String permission, boolean playerOnly, int minArgs) {
        this.plugin = plugin;
        this.permission = permission;
        this.playerOnly = playerOnly;
        this.minArgs = minArgs;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(permission)) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }
        if (playerOnly && !(sender instanceof Player)) {
            plugin.getMessageManager().send(sender, "player-only");
            return true;
        }
        // Too few arguments: false makes the server show the usage from plugin.yml.
        if (args.length < minArgs) {
            return false;
        }
        
        // The first argument, when there is one, names an online player.
        Player target = minArgs > 0 ? Bukkit.getPlayerExact(args[0]) : null;
        if (minArgs > 0 && target == null) {
            plugin.getMessageManager().send(sender, "player-not-found", "player", args[0]);
        } else {
            execute(sender, target, args);
        }
        return true;
    }
    
    /**
     * Runs once the checks pass; target is the online player named first, or null without arguments.
     */
    protected abstract void execute(CommandSender sender, Player target, String[] args);
    
    /**
     * The same world and within cuff.distance.
     */
    protected boolean isNear(Player player, Player target) {
        return target.getWorld().equals(player.getWorld())
            && target.getLocation().distance(player.getLocation()) <= plugin.getCuffManager().getCuffDistance();
    }
}
