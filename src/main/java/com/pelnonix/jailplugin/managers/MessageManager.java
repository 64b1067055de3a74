package com.pelnonix.jailplugin.managers;

import com.pelnonix.jailplugin.JailPlugin;

import org.bukkit.command.CommandSender;

/**
 * Sends the texts under messages: in config.yml to a player or the console.
 */
public class MessageManager {
    
    private final JailPlugin plugin;
    
    public MessageManager(JailPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Placeholders come in pairs: send(sender, "jail-success", "player", "Bob", "time", "60") fills
     * {player} and {time}. A key missing from the config is sent as it is.
     */
    public void send(CommandSender sender, String key, String... placeholders) {
        String message = plugin.getConfig().getString("messages." + key, key);
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            message = message.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        sender.sendMessage(message);
    }
}
