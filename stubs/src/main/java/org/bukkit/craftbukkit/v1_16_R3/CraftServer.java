/*
 * Stand-in for the Minecraft server (CraftBukkit 1.16.5). Arguments: plugin jars or folders, or stand-in plugin
 * classes, enabled in that order on one main thread; "stop" or the end of input disables them in reverse order.
 */
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import net.minecraft.server.v1_16_R3.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

public class CraftServer implements Server, PluginManager, BukkitScheduler, ServicesManager, ConsoleCommandSender {
  private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
  private final Map<String, Plugin> lookupNames = new ConcurrentHashMap<>();
  private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
  private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
  private final List<Future<?>> tasks = new ArrayList<>();
  private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();

  public static void main(String[] args) throws Exception {
    CraftServer server = start(args);
    Scanner console = new Scanner(System.in);
    while (console.hasNextLine() && !console.nextLine().trim().equals("stop")) ;
    server.stop();
    System.exit(0);
  }

  public static CraftServer start(String... args) throws Exception {
    CraftServer server = new CraftServer();
    Bukkit.setServer(server);
    server.onMainThread(() -> {
      for (String arg : args) server.load(arg);
      server.plugins.forEach(plugin -> server.setEnabled(plugin, true));
      return null;
    });
    return server;
  }

  public void stop() throws Exception {
    onMainThread(() -> {
      for (int i = plugins.size() - 1; i >= 0; i--) disablePlugin(plugins.get(i));
      return null;
    });
    mainThread.shutdownNow();
  }

  public CraftPlayer join(String name) {
    CraftPlayer player = new CraftPlayer(name);
    players.add(player);
    return player;
  }

  private void onMainThread(Callable<?> task) throws Exception {
    mainThread.submit(task).get();
  }

  private void load(String arg) throws Exception {
    File file = new File(arg);
    ClassLoader loader = getClass().getClassLoader();
    String yml = "name: " + arg.substring(arg.lastIndexOf('.') + 1) + "\nmain: " + arg;
    InputStream description = new ByteArrayInputStream(yml.getBytes());
    if (file.exists()) {
      URLClassLoader own = new URLClassLoader(new URL[] {file.toURI().toURL()}, loader);
      description = own.findResource("plugin.yml").openStream();
      loader = own;
    }
    PluginDescriptionFile desc = new PluginDescriptionFile(description);
    JavaPlugin plugin = (JavaPlugin) Class.forName(desc.getMain(), true, loader).newInstance();
    plugin.init(desc);
    plugins.add(plugin);
    lookupNames.put(desc.getName(), plugin);
  }

  private void setEnabled(Plugin plugin, boolean enabled) {
    try {
      ((JavaPlugin) plugin).setEnabled(enabled);
    } catch (Throwable error) {
      error.printStackTrace();
    }
  }

  public Plugin getPlugin(String name) {
    return lookupNames.get(name);
  }

  public boolean isPluginEnabled(String name) {
    Plugin plugin = getPlugin(name);
    return plugin != null && plugin.isEnabled();
  }

  /**
   * Only the enabled state changes; Bukkit's disablePlugin also cancels the plugin's tasks and
   * unregisters its services.
   */
  public void disablePlugin(Plugin plugin) {
    setEnabled(plugin, false);
  }

  /**
   * Plugin and priority are ignored, and a new provider replaces the old one; Bukkit keeps all of
   * them, and its load gives the highest-priority provider.
   */
  public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
    services.put(service, provider);
  }

  public <T> T load(Class<T> service) {
    return service.cast(services.get(service));
  }

  /**
   * The plugin argument goes unused here and in runTaskTimer; Bukkit throws when a disabled plugin
   * schedules a task.
   */
  public BukkitTask runTask(Plugin plugin, Runnable task) {
    return schedule(mainThread.submit(task));
  }

  public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
    return schedule(mainThread.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS));
  }

  private synchronized BukkitTask schedule(Future<?> future) {
    int id = tasks.size();
    tasks.add(future);
    return () -> id;
  }

  public synchronized void cancelTask(int taskId) {
    tasks.get(taskId).cancel(false);
  }

  public void sendMessage(String message) {
    System.out.println(message);
  }

  public ConsoleCommandSender getConsoleSender() {
    return this;
  }

  public String getVersion() {
    return "CraftBukkit stand-in (MC: 1.16.5)";
  }

  public PluginManager getPluginManager() {
    return this;
  }

  public BukkitScheduler getScheduler() {
    return this;
  }

  public ServicesManager getServicesManager() {
    return this;
  }

  public List<CraftPlayer> getOnlinePlayers() {
    return players;
  }

  // A joined player: what it is sent shows on standard output.
  public static class CraftPlayer implements Player, PlayerInventory {
    private final String name;
    private final EntityPlayer handle;
    private final ItemStack[] items = new ItemStack[36];
    public final Set<String> permissions = ConcurrentHashMap.newKeySet();
    public boolean op;

    CraftPlayer(String name) {
      this.name = name;
      handle = new EntityPlayer(name);
    }

    public EntityPlayer getHandle() {
      return handle;
    }

    public void sendMessage(String message) {
      System.out.println("[" + name + "] " + message);
    }

    public boolean isOnline() {
      return true;
    }

    public boolean isOp() {
      return op;
    }

    /**
     * Op status is ignored here; on the server an op also holds every permission whose default is
     * op.
     */
    public boolean hasPermission(String permission) {
      return permissions.contains(permission);
    }

    public PlayerInventory getInventory() {
      return this;
    }

    public int firstEmpty() {
      return Arrays.asList(items).indexOf(null);
    }

    public ItemStack getItem(int index) {
      return items[index];
    }

    /**
     * Each stack takes an empty slot of its own; Bukkit first merges stacks into matching ones.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
      HashMap<Integer, ItemStack> left = new HashMap<>();
      for (int i = 0; i < add.length; i++) {
        int slot = firstEmpty();
        if (slot < 0) left.put(i, add[i]);
        else items[slot] = add[i];
      }
      return left;
    }

    /**
     * Stacks are removed by identity, not by amount, and the map returned is always empty; Bukkit
     * returns what it could not remove.
     */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
      List<ItemStack> slots = Arrays.asList(items);
      for (ItemStack item : remove) {
        if (slots.contains(item)) slots.set(slots.indexOf(item), null);
      }
      return new HashMap<>();
    }
  }
}
