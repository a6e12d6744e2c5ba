/*
 * Holds a plugin-scoped TaskChainFactory and a name-to-BukkitTask registry so tasks can be looked
 * up and cancelled by name. The constructor builds the factory at once, so getChain works straight
 * away; calling createChain again replaces it for later chains. A name counts as running only
 * while its entry is present in the map.
 */
package me.TelmeRen.blib.task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.TelmeRen.blib.taskchain.BukkitTaskChainFactory;
import me.TelmeRen.blib.taskchain.TaskChain;
import me.TelmeRen.blib.taskchain.TaskChainFactory;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class Schedule implements Task {
  
  private Plugin plugin;
  private TaskChainFactory factory;
  
  public Schedule(Plugin plugin) {
    this.plugin = plugin;
    createChain();
  }
  
  @Override
  public <T> TaskChain<T> getChain() {
    return factory.newChain();
  }
  
  @Override
  public void createChain() {
    factory = BukkitTaskChainFactory.create(plugin);
  }
  
  /**
   * Only cancelTask and cancelAllTasks remove entries, so a task that ends by itself stays listed
   * until cancelled.
   */
  private Map<String, BukkitTask> tasks = Collections.synchronizedMap(new HashMap<>());

  @Override
  public Map<String, BukkitTask> getTasks() {
    return tasks;
  }

  @Override
  public boolean isRunning(String taskName) {
    return tasks.containsKey(taskName);
  }

  @Override
  public BukkitTask getTask(String taskName) {
    return tasks.get(taskName);
  }

  @Override
  public void newTask(String taskName, BukkitTask task) {
    // A duplicate name replaces the earlier entry without cancelling that task.
    tasks.put(taskName, task);
  }

  @Override
  public void cancelTask(String taskName) {
    // An unknown name is ignored.
    if (isRunning(taskName)) {
      BukkitTask task = getTask(taskName);
      
      Bukkit.getScheduler().cancelTask(task.getTaskId());
      
      tasks.remove(taskName);
    }
  }

  @Override
  public void cancelAllTasks() {
    // Iterate over a snapshot of the keys, since entries are removed inside the loop.
    for (Object key : tasks.keySet().toArray()) {
      String taskName = key.toString();
      BukkitTask task = getTask(taskName);
      
      Bukkit.getScheduler().cancelTask(task.getTaskId());
      
      tasks.remove(taskName);
    }
  }
  
}
