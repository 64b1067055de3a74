/*
 * Plugin entry point that ties LuckPerms, four managers, seven command executors and three event
 * listeners together and hands them out through getters and a static instance. onEnable saves the
 * default config and then looks up a LuckPerms service registration. If there is none, it disables
 * itself and returns before any manager is built, so every getter except getInstance returns null
 * in that state. Managers are built with messages first, then cuffs, jail and lead, and commands
 * and listeners are registered only after all four exist. onDisable stops the jail and lead timers
 * and writes jail data.
 */
package com.pelnonix.jailplugin;

import com.pelnonix.jailplugin.commands.CuffCommand;
import com.pelnonix.jailplugin.commands.JailCommand;
import com.pelnonix.jailplugin.commands.LeadCommand;
import com.pelnonix.jailplugin.commands.SetJailCommand;
import com.pelnonix.jailplugin.commands.UncuffCommand;
import com.pelnonix.jailplugin.commands.UnjailCommand;
import com.pelnonix.jailplugin.commands.UnleadCommand;
import com.pelnonix.jailplugin.listeners.CuffListener;
import com.pelnonix.jailplugin.listeners.JailListener;
import com.pelnonix.jailplugin.listeners.LeadListener;
import com.pelnonix.jailplugin.managers.CuffManager;
import com.pelnonix.jailplugin.managers.JailManager;
import com.pelnonix.jailplugin.managers.LeadManager;
import com.pelnonix.jailplugin.managers.MessageManager;

import net.luckperms.api.LuckPerms;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class JailPlugin extends JavaPlugin {
    
    /**
     * Assigned as the first step of onEnable, so it is set even when the LuckPerms check later
     * disables the plugin.
     */
    private static JailPlugin instance;
    private LuckPerms luckPerms;
    private CuffManager cuffManager;
    private JailManager jailManager;
    private LeadManager leadManager;
    private MessageManager messageManager;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // Сохраняем дефолтный конфиг
        saveDefaultConfig();
        
        // Проверяем наличие LuckPerms
        if (!setupLuckPerms()) {
            getLogger().severe("LuckPerms не найден! Плагин отключён.");
            // Returning right after disabling keeps the managers null, which onDisable relies on
            // to skip shutdown.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        // Инициализируем менеджеры
        messageManager = new MessageManager(this);
        // CuffManager reads cuffed.yml in its constructor, JailManager starts its release timer in
        // its constructor, and LeadManager reads its lead settings once when it is built.
        cuffManager = new CuffManager(this);
        jailManager = new JailManager(this);
        leadManager = new LeadManager(this);
        
        // Регистрируем команды
        registerCommands();
        
        // Регистрируем слушатели
        registerListeners();
        
        getLogger().info("JailPlugin успешно загружен!");
    }
    
    @Override
    public void onDisable() {
        // A null jailManager means onEnable stopped at the LuckPerms check. leadManager is
        // assigned right after jailManager, so it is expected to be set too. Cuff data is not
        // saved here because CuffManager writes its file on every change.
        if (jailManager != null) {
            jailManager.shutdown();
            leadManager.shutdown();
        }
        getLogger().info("JailPlugin отключён!");
    }
    
    private boolean setupLuckPerms() {
        // getRegistration returns null when no plugin has registered a LuckPerms service.
        RegisteredServiceProvider<LuckPerms> provider = Bukkit.getServicesManager().getRegistration(LuckPerms.class);
        if (provider != null) {
            luckPerms = provider.getProvider();
            return true;
        }
        return false;
    }
    
    private void registerCommands() {
        // Each name must be declared in plugin.yml, because getCommand returns null for an unknown
        // command and setExecutor would then throw.
        getCommand("cuff").setExecutor(new CuffCommand(this));
        getCommand("uncuff").setExecutor(new UncuffCommand(this));
        getCommand("jail").setExecutor(new JailCommand(this));
        getCommand("unjail").setExecutor(new UnjailCommand(this));
        getCommand("setjail").setExecutor(new SetJailCommand(this));
        getCommand("lead").setExecutor(new LeadCommand(this));
        getCommand("unlead").setExecutor(new UnleadCommand(this));
    }
    
    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new CuffListener(this), this);
        getServer().getPluginManager().registerEvents(new JailListener(this), this);
        getServer().getPluginManager().registerEvents(new LeadListener(this), this);
    }
    
    public static JailPlugin getInstance() {
        return instance;
    }
    
    public LuckPerms getLuckPerms() {
        return luckPerms;
    }
    
    public CuffManager getCuffManager() {
        return cuffManager;
    }
    
    public JailManager getJailManager() {
        return jailManager;
    }
    
    public LeadManager getLeadManager() {
        return leadManager;
    }
    
    public MessageManager getMessageManager() {
        return messageManager;
    }
}
