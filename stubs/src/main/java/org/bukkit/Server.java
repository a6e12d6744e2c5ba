// Stand-in for Bukkit's Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
  ConsoleCommandSender getConsoleSender();

  String getVersion();

  PluginManager getPluginManager();

  BukkitScheduler getScheduler();

  ServicesManager getServicesManager();

  Collection<? extends Player> getOnlinePlayers();
}
