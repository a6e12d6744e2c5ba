/*
 * Makes a chain factory whose sync steps go to the Bukkit scheduler's runTask for the given
 * plugin, so they run on the main server thread.
 */
package me.TelmeRen.blib.taskchain;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Runs sync tasks on the server's main thread.
 */
public class BukkitTaskChainFactory extends TaskChainFactory {

    private BukkitTaskChainFactory(Plugin plugin) {
        super(task -> Bukkit.getScheduler().runTask(plugin, task));
    }

    public static TaskChainFactory create(Plugin plugin) {
        return new BukkitTaskChainFactory(plugin);
    }
}
