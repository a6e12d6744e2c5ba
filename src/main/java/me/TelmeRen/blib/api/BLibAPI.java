/*
 * Implements the library's API for one plugin: chat helpers that turn & codes into colors and put
 * the prefix before each message, number checks built from a fixed table of patterns, hooks into
 * Vault, PlayerPoints and PermissionsEx, plain HTTP get, post and download, and unloading the
 * plugin. Every message goes through sendMessage, so setPrefix changes all later sends, including
 * the download progress lines. Title and action bar text is colored here and then handed to
 * ActionBar.
 */
package me.TelmeRen.blib.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import me.TelmeRen.blib.abstracts.AbstractAPI;
import me.TelmeRen.blib.reflection.ActionBar;
import net.milkbowl.vault.economy.Economy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class BLibAPI extends AbstractAPI {
	
	// Patterns by name; checkNumber takes the number types among them.
	private static final Map<String, String> REGEX = new HashMap<>();
	static {
		REGEX.put("int", "[-+]?\\d+");
		REGEX.put("long", "[-+]?\\d+");
		// A float needs a digit before or after the dot: "4.", "4.2" and ".5" match, but "." alone
		// does not.
		REGEX.put("float", "[-+]?(\\d+\\.?\\d*|\\.\\d+)");
		REGEX.put("double", "[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}
	
	private Plugin plugin;
	private String prefix = "";
	private ActionBar actionBar = new ActionBar();
	
	public BLibAPI(Plugin plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public Plugin getPlugin() {
		return plugin;
	}
	
	@Override
	public void setPrefix(String message) {
		prefix = message;
	}
	
	@Override
	public String getPrefix() {
		return prefix;
	}
	
	@Override
	public double formatDouble(double m) {
		// Rounds to two places: 3.14159 becomes 314.159, which rounds to 314, and dividing by
		// 100.0 gives 3.14.
		return Math.round(m * 100) / 100.0;
	}
	
	@Override
	public boolean checkNumber(String text, String type) {
		// The type is a key of the pattern table, so an unknown type never matches.
		return regexMatches(type, text);
	}
	
	@Override
	public String getRegex(String... key) {
		// Unknown keys are dropped and the rest are joined as alternatives, so "int" with "double"
		// gives the int pattern, a bar, then the double pattern; when no key is known the result
		// is empty.
		return Arrays.stream(key).map(REGEX::get).filter(Objects::nonNull).collect(Collectors.joining("|"));
	}
	
	@Override
	public boolean regexMatches(String key, String text) {
		String regex = getRegex(key);
		// An empty pattern would match only empty text, so it is refused first; String.matches
		// then needs the whole text to match, so "7a" fails.
		return !regex.isEmpty() && text.matches(regex);
	}
	
	@Override
	public String toColor(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	@Override
	public List<String> toColor(List<String> msg) {
		return msg.stream().map(this::toColor).collect(Collectors.toList());
	}
	
	@Override
	public void sendMessage(CommandSender who, String msg) {
		// The prefix is added before coloring, so & codes in the prefix are translated too.
		who.sendMessage(toColor(prefix + msg));
	}
	
	@Override
	public void sendPlayerMessage(String msg) {
		Bukkit.getServer().getOnlinePlayers().forEach(player -> sendMessage(player, msg));
	}
	
	@Override
	public void sendConsoleMessage(String msg) {
		sendMessage(Bukkit.getServer().getConsoleSender(), msg);
	}
	
	@Override
	public void broadcastMessage(String msg) {
		// Players get the message first and the console second, so each gets it once.
		sendPlayerMessage(msg);
		sendConsoleMessage(msg);
	}
	
	@Override
	public void sendTitle(Player p, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		// Both lines are colored here, so ActionBar receives text that is already final.
		actionBar.sendTitle(p, toColor(title), toColor(subtitle), fadeIn, stay, fadeOut);
	}
	
	@Override
	public void sendActionBar(Player p, String msg) {
		actionBar.sendActionBar(p, toColor(msg));
	}
	
	@Override
	public boolean isHooked(String name) {
		// Only enabled plugins count; a plugin that is loaded but disabled gives false.
		return Bukkit.getServer().getPluginManager().isPluginEnabled(name);
	}
	
	public boolean isHookEconomy() {
		// Vault must also have an Economy service registered; load gives null when no provider is
		// registered.
		return isHooked("Vault") && getEconomy() != null;
	}
	
	public boolean isHookPlayerPoints() {
		return isHooked("PlayerPoints");
	}
	
	public boolean isHookPex() {
		return isHooked("PermissionsEx");
	}
	
	public Economy getEconomy() {
		return Bukkit.getServer().getServicesManager().load(Economy.class);
	}
	
	public PlayerPoints getPlayerPoints() {
		// Gives null when no plugin of that name is loaded.
		return (PlayerPoints) Bukkit.getServer().getPluginManager().getPlugin("PlayerPoints");
	}
	
	public PermissionManager getPex() {
		return PermissionsEx.getPermissionManager();
	}
	
	@Override
	public boolean download(String url, File to, boolean showProgress) {
		try {
			URLConnection connection = new URL(url).openConnection();
			// The input stream opens first, so an HTTP error such as 404 throws before the target
			// file is created.
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(to)) {
				byte[] buffer = new byte[65536];
				long done = 0;
				// Reads up to 64 KiB per pass until the end of the stream, counting the bytes
				// written for the progress line.
				for (int read; (read = in.read(buffer)) != -1;) {
					out.write(buffer, 0, read);
					done += read;
					// One line per chunk read, such as "3/3 bytes" for a three-byte file;
					// getContentLengthLong gives -1 when the server sends no length.
					if (showProgress) sendConsoleMessage("&eDownloading " + to.getName() + ": &a" + done + "/" + connection.getContentLengthLong() + " bytes");
				}
			}
			return true;
		} catch (IOException err) {
			err.printStackTrace();
			// Any I/O failure, including an HTTP error status, is printed and reported as false.
			return false;
		}
	}
	
	@Override
	public String postRaw(String url, String response) {
		try {
			URLConnection connection = new URL(url).openConnection();
			// Output must be enabled before getOutputStream is called; for an HTTP URL this turns
			// the request into a POST.
			connection.setDoOutput(true);
			// The body stream is closed before the response is read.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(response.getBytes(StandardCharsets.UTF_8));
			}
			return read(connection.getInputStream());
		} catch (IOException err) {
			err.printStackTrace();
			return null;
		}
	}
	
	@Override
	public String getRaw(String url) {
		try {
			return read(new URL(url).openStream());
		} catch (IOException err) {
			err.printStackTrace();
			return null;
		}
	}
	
	private String read(InputStream in) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			// Lines are rejoined with \n, so a trailing newline is lost: "one\ntwo\n" reads as
			// "one\ntwo".
			return reader.lines().collect(Collectors.joining("\n"));
		}
	}
	
	@Override
	public void unload(boolean fully) {
		PluginManager manager = Bukkit.getServer().getPluginManager();
		// Disabling always happens; the steps below run only for a full unload.
		manager.disablePlugin(plugin);
		if (!fully) return;
		try {
			// Reflection reaches the manager's private plugins list so that the plugin is no
			// longer listed; if a field is not there, the exception is printed and the removal
			// stops at that point.
			Field plugins = manager.getClass().getDeclaredField("plugins");
			plugins.setAccessible(true);
			((List<?>) plugins.get(manager)).remove(plugin);
			// Removing by value drops every name in the lookup map that points at this plugin, so
			// getPlugin no longer finds it.
			Field lookupNames = manager.getClass().getDeclaredField("lookupNames");
			lookupNames.setAccessible(true);
			((Map<?, ?>) lookupNames.get(manager)).values().removeIf(plugin::equals);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
}
