/*
 * Contract for a task helper: a source of TaskChains plus a registry of Bukkit tasks keyed by
 * name, which Schedule implements.
 */
package me.TelmeRen.blib.task;

import java.util.Map;

import me.TelmeRen.blib.taskchain.TaskChain;

import org.bukkit.scheduler.BukkitTask;

public interface Task {
  
  <T> TaskChain<T> getChain();
  
  void createChain();
  
  Map<String, BukkitTask> getTasks();
  boolean isRunning(String taskName);
  BukkitTask getTask(String taskName);
  void newTask(String taskName, BukkitTask task);
  void cancelTask(String taskName);
  void cancelAllTasks();
  
}
