/*
 * Sets up the game plugin. On enable it writes the default config if none exists, hands the plugin
 * to the GameManager singleton, binds each chat command to one executor object and registers three
 * event listeners; on disable it only logs. Each executor is created once here, so state kept in
 * its fields (per-player cooldowns, a countdown flag) is shared by every sender until the plugin
 * is disabled.
 */
package secret.secrethunter;

import org.bukkit.plugin.java.JavaPlugin;

import secret.secrethunter.commands.AccuseCommand;
import secret.secrethunter.commands.AlertCommand;
import secret.secrethunter.commands.EmergencyCommand;
import secret.secrethunter.commands.HuntReloadCommand;
import secret.secrethunter.commands.LostCommand;
import secret.secrethunter.commands.OnMyWayCommand;
import secret.secrethunter.commands.ResetGameCommand;
import secret.secrethunter.commands.ResetHuntWorldCommand;
import secret.secrethunter.commands.StartHuntCommand;
import secret.secrethunter.listeners.DragonDeathListener;
import secret.secrethunter.listeners.PlayerDeathListener;
import secret.secrethunter.listeners.PortalListener;
import secret.secrethunter.managers.GameManager;

public final class Secrethunter extends JavaPlugin {

    /**
     * The config is saved first, so executors that later read it, such as the detective setting,
     * find a file on disk.
     */
    @Override
    public void onEnable() {
        // Log startup message
        getLogger().info("Secret Hunter plugin has been enabled!");
        
        // Initialize config
        saveDefaultConfig();
        
        // Set plugin instance in GameManager
        GameManager.getInstance().setPlugin(this);
        
        // Register commands
        getCommand("starthunt").setExecutor(new StartHuntCommand(this));
        // Every name given to getCommand must be declared in the plugin descriptor, since an
        // undeclared name returns null and the setExecutor call on it would throw.
        getCommand("resethunt").setExecutor(new ResetGameCommand(this));
        getCommand("resethuntworld").setExecutor(new ResetHuntWorldCommand(this));
        getCommand("alert").setExecutor(new AlertCommand());
        getCommand("lost").setExecutor(new LostCommand());
        getCommand("emergency").setExecutor(new EmergencyCommand(this));
        getCommand("omw").setExecutor(new OnMyWayCommand());
        getCommand("accuse").setExecutor(new AccuseCommand());
        getCommand("huntreload").setExecutor(new HuntReloadCommand(this));
        
        // Register event listeners
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(this), this);
        getServer().getPluginManager().registerEvents(new DragonDeathListener(), this);
        getServer().getPluginManager().registerEvents(new PortalListener(this), this);
    }

    @Override
    public void onDisable() {
        // Log shutdown message
        getLogger().info("Secret Hunter plugin has been disabled!");
    }
}
