/*
 * Bukkit plugin entry class that builds the shared API object, logs its version, author, hooked
 * plugins and server version to the console, then prepares config.yml. Configuration loads lazily:
 * getConfig and saveConfig call saveDefaultConfig first whenever the loaded flag is still false.
 * On enable the config is loaded, merged with the bundled defaults by updateConfig, and, when
 * "auto-update" is true, an Updater thread is started. On disable the static API reference is
 * cleared, so getAPI returns null outside the enabled period.
 */
package me.TelmeRen.blib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import me.TelmeRen.blib.api.BLibAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class BLib extends JavaPlugin{
	
	/**
	 * Static so other classes such as Updater and CraftUser reach it through getAPI(); it is null
	 * before onEnable and after onDisable.
	 */
	private static BLibAPI api;
	private ConsoleCommandSender ccs = Bukkit.getServer().getConsoleSender();
	private FileConfiguration config;
	private File configF;
	private boolean loaded = false;
	/**
	 * Comma-separated names of hooked plugins, rebuilt in onEnable and reset on disable so a
	 * second enable does not repeat names.
	 */
	private String hooked = "";
	/**
	 * Uses '&' colour codes, which toColor turns into real colours before sending.
	 */
	private String PREFIX = "&8[&bBLib&8]&r ";
	
	private String toColor(String msg) {
		return ChatColor.translateAlternateColorCodes('&',msg);
	}
	
	public static BLibAPI getAPI() {
		return api;
	}
	
	@Override
	public void onEnable() {
		// Must be created before the hook checks below and before the Updater thread calls
		// getAPI().
		api = new BLibAPI(this);
		api.setPrefix(PREFIX);
		
		ccs.sendMessage(toColor(PREFIX + "&aPlugin version: &ev" + getDescription().getVersion()));
		ccs.sendMessage(toColor(PREFIX + "&aAuthor: &e" + getDescription().getAuthors().toString()));
		if (api.isHookEconomy()) {
			// The separator is added only after the first name, e.g. Vault plus PermissionsEx
			// gives "Vault, PermissionsEx".
			hooked += hooked.isEmpty() ? "Vault" : ", Vault";
		}
		if (api.isHookPlayerPoints()) {
			hooked += hooked.isEmpty() ? "PlayerPoints" : ", PlayerPoints";
		}
		if (api.isHookPex()) {
			hooked += hooked.isEmpty() ? "PermissionsEx" : ", PermissionsEx";
		}
		if (api.isHooked("PlaceholderAPI")) {
			hooked += hooked.isEmpty() ? "PlaceholderAPI" : ", PlaceholderAPI";
		}
		if (!hooked.isEmpty()) {
			ccs.sendMessage(toColor(PREFIX + "&aHooked into: &e" + hooked));
		}
		ccs.sendMessage(toColor(PREFIX + "&aServer version: &e" + getServer().getVersion()));
		ccs.sendMessage(toColor(PREFIX + "&aLoaded plugin successful!"));
		// saveDefaultConfig must run first because updateConfig reads the config field it fills.
		saveDefaultConfig();
		updateConfig();
		if (config.getBoolean("auto-update")) {
			// The check runs on its own thread so the network request does not hold up enabling.
			Updater updater = new Updater(this);
			updater.start();
		}
		
	}
	
	@Override
	public void onDisable() {
		ccs.sendMessage(toColor(PREFIX + "&cUnloaded plugin successful!"));
		api = null;
		ccs = null;
		hooked = "";
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams in finally; I/O
	 * errors are printed, not thrown.
	 */
	private void copy(InputStream is, File receiver) {
		FileOutputStream fos = null; 
        try {
            fos = new FileOutputStream(receiver);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
            	fos.write(buffer, 0, length);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                is.close();
                fos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
	}
	
	/**
	 * Writes the bundled /config.yml only when no file exists yet, then loads the file into a
	 * fresh YamlConfiguration; loaded becomes true even if loading failed.
	 */
	public void saveDefaultConfig() {
		File dataFolder = getDataFolder();
		if (dataFolder == null || !dataFolder.exists()) dataFolder.mkdirs();
		configF = new File(dataFolder, "config.yml");
		if(!configF.exists()) {
			InputStream input = getClass().getResourceAsStream("/config.yml");
			try {
				configF.createNewFile();
				copy(input, configF);
				config = new YamlConfiguration();
				config.load(configF);
			} catch(Exception err) {
				err.printStackTrace();
			}
			loaded = true;
		} else {
			config = new YamlConfiguration();
			try {
				config.load(configF);
			} catch(Exception err) {
				err.printStackTrace();
			}
			loaded = true;
		}
	}
	
	public void saveConfig() {
		if (!loaded) saveDefaultConfig();
		try {
			config.save(configF);
		} catch(Exception err) {
			err.printStackTrace();
		}
	}
	
	public FileConfiguration getConfig() {
	    if (!loaded) saveDefaultConfig();
	    return config;
	}
	
	private void updateConfig() {
		// A missing config-version reads as 0. Example: disk 1.0, bundled 1.1 means a merge; equal
		// or higher returns with the file untouched.
		double configVersion = config.getDouble("config-version");
		YamlConfiguration fileCfg = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/config.yml")));
		double version = fileCfg.getDouble("config-version");
		if (configVersion >= version) return;
		// Bundled config is newer: drop stale keys and add missing ones
		config.set("config-version", version);
		// getKeys(true) walks nested paths too, so keys absent from the bundled file are removed
		// at every depth.
		config.getKeys(true).forEach((key) -> {
			if (!fileCfg.contains(key)) {
				config.set(key, null);
			}
		});
		// Only missing keys get bundled values; existing user values are kept.
		fileCfg.getKeys(true).forEach((key) -> {
			if (!config.contains(key)) {
				config.set(key, fileCfg.get(key));
			}
		});
		saveConfig();
	}
}
