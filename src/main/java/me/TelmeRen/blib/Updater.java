/*
 * Background thread that checks for and downloads a newer plugin jar. It fetches "<name>.txt" from
 * the configured update-url, compares that version with the running one part by part, and when the
 * remote is higher downloads "<name>.jar" over the jar file beside the data folder. It needs BLib
 * enabled, since it reads the API and config through BLib.
 */
package me.TelmeRen.blib;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.Plugin;

public class Updater extends Thread{
	
	private Plugin plugin;
	private ConsoleCommandSender ccs;
	
	public Updater(Plugin plugin) {
		this.plugin = plugin;
		this.ccs = Bukkit.getServer().getConsoleSender();
	}
	
	private File getJarFile() {
		// Target is <plugins folder>/<plugin name>.jar, the data folder's parent.
		return new File(plugin.getDataFolder().getParentFile(),plugin.getDescription().getName() + ".jar");
	}
	
	private String getRawLink(String name) {
		// The name is appended straight to update-url with no separator added.
		return BLib.getPlugin(BLib.class).getConfig().getString("update-url") + name;
	}
	
	private String toColor(String msg) {
		return ChatColor.translateAlternateColorCodes('&',msg);
	}
	
	@Override
	public void run() {
		String plName = plugin.getDescription().getName();
		String PREFIX = "&8[&b" + plName + "&8]&r ";
		String checkVersion = getRawLink(plName + ".txt");
		String response = BLib.getAPI().getRaw(checkVersion);
		// Strips 'v' and '"' in any case, then splits on dots, e.g. "v1.2" gives ["1","2"].
		String[] resVersion = response.replaceAll("(?ium)(v|\")", "").split("\\.");
		String[] curVersion = plugin.getDescription().getVersion().replaceAll("(?ium)(v|\")", "").split("\\.");
		// Compared part by part; a missing part counts as 0.
		int diff = 0;
		// Stops at the first unequal part; a missing part counts as 0. Example: current 1.2 vs
		// remote 1.2.1 compares 1=1, 2=2, 0<1, giving diff -1 and a download.
		for (int i = 0; diff == 0 && i < Math.max(resVersion.length, curVersion.length); i++) {
			diff = Integer.compare(i < curVersion.length ? Integer.parseInt(curVersion[i]) : 0, i < resVersion.length ? Integer.parseInt(resVersion[i]) : 0);
		}
		if (diff < 0) {
			String downloadLink = getRawLink(plName + ".jar");
			ccs.sendMessage(toColor(PREFIX + "&eNew version of the plugin has been found! Downloading..."));
			// The "debug" setting is passed as the showProgress flag.
			if (BLib.getAPI().download(downloadLink,getJarFile(),BLib.getPlugin(BLib.class).getConfig().getBoolean("debug"))) {
				ccs.sendMessage(toColor(PREFIX + "&aDownloaded successful! You must restart the server, or unload and load the plugin again to take effect!"));
			} else {
				ccs.sendMessage(toColor(PREFIX + "&cDownload failed! Please contact author for help!"));
			}
		} else {
			ccs.sendMessage(toColor(PREFIX + "&aNo new version found! You're using the lastest version!"));
		}
	}
	
}
