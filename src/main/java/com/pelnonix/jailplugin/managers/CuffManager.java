/*
 * Keeps the set of cuffed player UUIDs and mirrors it to cuffed.yml in the plugin data folder. The
 * file is read once in the constructor and rewritten in full after every cuff and uncuff. Cuffing
 * adds a long slowness effect. Uncuffing removes slowness and also drops any lead on the player
 * through LeadManager. The class also answers config-driven questions for listeners and commands:
 * whether a typed command is blocked and how far cuffing reaches.
 */
package com.pelnonix.jailplugin.managers;

import com.pelnonix.jailplugin.JailPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CuffManager {
    
    private final JailPlugin plugin;
    /**
     * Keyed by UUID so that membership holds for offline players and is what gets written to disk.
     */
    private final Set<UUID> cuffedPlayers;
    private File dataFile;
    private FileConfiguration dataConfig;
    
    public CuffManager(JailPlugin plugin) {
        this.plugin = plugin;
        this.cuffedPlayers = new HashSet<>();
        loadData();
    }
    
    public boolean isCuffed(Player player) {
        return cuffedPlayers.contains(player.getUniqueId());
    }
    
    public boolean isCuffed(UUID uuid) {
        return cuffedPlayers.contains(uuid);
    }
    
    /**
     * Cuffing a player who is already cuffed leaves the set unchanged but reapplies the effect and
     * rewrites the file.
     */
    public void cuff(Player player) {
        cuffedPlayers.add(player.getUniqueId());
        applySlowEffect(player);
        saveData();
    }
    
    public void uncuff(Player player) {
        cuffedPlayers.remove(player.getUniqueId());
        // removePotionEffect clears every slowness effect on the player, not only the one added by
        // cuffing.
        removeSlowEffect(player);
        saveData();
        
        // Также убираем ведение если игрок был на поводке
        plugin.getLeadManager().unlead(player);
    }
    
    private void applySlowEffect(Player player) {
        double speedModifier = plugin.getConfig().getDouble("cuff.speed-modifier", 0.5);
        // The modifier maps to an amplifier, with the cast truncating the result. The default 0.5
        // gives (1-0.5)*4 = 2, 0.3 gives 2.8 which becomes 2, 0.0 gives 4 and 1.0 gives 0.
        int amplifier = (int) ((1.0 - speedModifier) * 4);
        
        // A duration of Integer.MAX_VALUE keeps the effect in place until it is removed. The flags
        // are not ambient, no particles and show icon.
        player.addPotionEffect(new PotionEffect(
            PotionEffectType.SLOWNESS,
            Integer.MAX_VALUE,
            amplifier,
            false,
            false,
            true
        ));
    }
    
    private void removeSlowEffect(Player player) {
        player.removePotionEffect(PotionEffectType.SLOWNESS);
    }
    
    public boolean isCommandBlocked(String command) {
        // When cuff.block-commands is false, every command is allowed. When it is true and the
        // allowed list is empty, every command is blocked.
        if (!plugin.getConfig().getBoolean("cuff.block-commands", true)) {
            return false;
        }
        
        // Only the lowercased first word is compared. "/Msg Bob hi" becomes "/msg", which matches
        // an allowed entry of either "msg" or "/msg".
        String cmd = command.toLowerCase().split(" ")[0];
        
        // Разрешённые команды могут быть указаны как со слэшем, так и без
        for (String allowed : plugin.getConfig().getStringList("cuff.allowed-commands")) {
            if (cmd.equalsIgnoreCase(allowed) || cmd.equalsIgnoreCase("/" + allowed)) {
                return false;
            }
        }
        
        return true;
    }
    
    public double getCuffDistance() {
        return plugin.getConfig().getDouble("cuff.distance", 5.0);
    }
    
    public Set<UUID> getCuffedPlayers() {
        // Returns a copy, so callers cannot change the cuffed set.
        return new HashSet<>(cuffedPlayers);
    }
    
    public void applyEffectOnJoin(Player player) {
        if (isCuffed(player)) {
            applySlowEffect(player);
        }
    }
    
    private void loadData() {
        dataFile = new File(plugin.getDataFolder(), "cuffed.yml");
        // If the folder or file cannot be created, only a stack trace is printed and loading still
        // goes ahead.
        if (!dataFile.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        
        if (dataConfig.contains("cuffed-players")) {
            List<String> uuidStrings = dataConfig.getStringList("cuffed-players");
            for (String uuidString : uuidStrings) {
                // A malformed UUID string is printed and skipped, and the remaining entries still
                // load.
                try {
                    UUID uuid = UUID.fromString(uuidString);
                    cuffedPlayers.add(uuid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public void saveData() {
        // The whole list replaces the stored value. Its order follows HashSet iteration.
        List<String> uuidStrings = cuffedPlayers.stream()
            .map(UUID::toString)
            .collect(Collectors.toList());
        
        dataConfig.set("cuffed-players", uuidStrings);
        
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
