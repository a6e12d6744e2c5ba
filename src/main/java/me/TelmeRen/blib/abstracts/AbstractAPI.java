/*
 * Declares the operations of the library's API: plugin access, a message prefix, number and regex
 * checks, colour translation, messages to players, console and broadcast, titles and action bars,
 * hook checks, HTTP get, post and download, and unloading. It holds no state and implements
 * nothing, so all behaviour comes from a subclass.
 */
package me.TelmeRen.blib.abstracts;

import java.io.File;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public abstract class AbstractAPI {
	
	public abstract Plugin getPlugin();
	
	public abstract void setPrefix(String message);
	
	public abstract String getPrefix();
	
	public abstract double formatDouble(double m);
	
	public abstract boolean checkNumber(String text, String type);
	
	public abstract String getRegex(String... key);
	
	public abstract boolean regexMatches(String key, String text);
	
	public abstract String toColor(String msg);
	
	public abstract List<String> toColor(List<String> msg);
	
	public abstract void sendMessage(CommandSender who, String msg);
	
	public abstract void sendPlayerMessage(String msg);
	
	public abstract void sendConsoleMessage(String msg);
	
	public abstract void broadcastMessage(String msg);
	
	public abstract void sendTitle(Player p, String title, String subtitle,int fadeIn, int stay, int fadeOut);
	
	public abstract void sendActionBar(Player p, String msg);
	
	public abstract boolean isHooked(String name);
	
	public abstract boolean download(String url, File to, boolean showProgress);
	
	public abstract String postRaw(String url, String response);
	
	public abstract String getRaw(String url);
	
	public abstract void unload(boolean fully);
	
}
