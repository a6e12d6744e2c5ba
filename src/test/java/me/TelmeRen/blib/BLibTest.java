/*
 * Tests the library end to end against a test server. start redirects standard output into a
 * buffer and returns the library's API, so assertions read the printed text. A local HTTP server
 * serves pages from a map for the update and HTTP tests. stop runs after each test: it stops the
 * server, puts the real standard output back and stops the HTTP server.
 */
package me.TelmeRen.blib;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import me.TelmeRen.blib.api.BLibAPI;
import me.TelmeRen.blib.craft.CraftUser;
import me.TelmeRen.blib.exceptions.*;
import me.TelmeRen.blib.minecraft.XItem;
import me.TelmeRen.blib.reflection.Version;
import me.TelmeRen.blib.task.Schedule;
import me.TelmeRen.blib.taskchain.*;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.scheduler.BukkitTask;
import org.junit.After;
import org.junit.Test;

import com.cryptomorin.xseries.XMaterial;
import com.sun.net.httpserver.HttpServer;

import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

// Each test starts the stand-in server with its plugins, as its main does, and reads what it prints.
public class BLibTest {
	
	/**
	 * Plugins are named by main class, and BLib by its build output folder, whose config.yml is
	 * the default that the config test compares against.
	 */
	private static final String VAULT = "net.milkbowl.vault.Vault", POINTS = "org.black_ixx.playerpoints.PlayerPoints", PEX = "ru.tehkode.permissions.bukkit.PermissionsEx", BLIB = "target/classes";
	private final PrintStream console = System.out;
	/**
	 * A fresh buffer for each test instance that is never cleared, so after the first output the
	 * tests check with endsWith or contains.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final File config = new File("plugins/BLib/config.yml");
	private final Map<String, byte[]> pages = new HashMap<>();
	private HttpServer http;
	private CraftServer server;
	
	private BLibAPI start(String... plugins) throws Exception {
		// Restarting stops the old server first, so a test can start twice, as config and
		// autoUpdate do.
		if (server != null) server.stop();
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(out, true));
		server = CraftServer.start(plugins);
		return BLib.getAPI();
	}
	
	@After
	public void stop() throws Exception {
		if (server != null) server.stop();
		server = null;
		System.setOut(console);
		if (http != null) http.stop(0);
	}
	
	private void waitFor(String text) throws Exception {
		// Polls every 50 ms for up to 100 tries, about five seconds, while background work prints;
		// on failure the assert message shows the whole output.
		for (int i = 0; i < 100 && !out.toString().contains(text); i++) Thread.sleep(50);
		assertTrue(out.toString(), out.toString().contains(text));
	}
	
	// Serves the pages on 127.0.0.1 and answers a post with its body.
	private String serve() throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build the URL.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// A POST echoes its own body; any other request gets the page mapped to its path, or a
			// 404 when none is mapped.
			byte[] body = exchange.getRequestMethod().equals("POST") ? exchange.getRequestBody().readAllBytes() : pages.get(exchange.getRequestURI().getPath());
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}
	
	// A user as the plugins that use BLib write it.
	private CraftUser user(Player player) {
		// Only the name and the player are supplied; everything else the tests call on a user is
		// CraftUser's own.
		return new CraftUser() {
			public void setName(String name) {
			}
			
			public String getName() {
				return "Steve";
			}
			
			public Player getPlayer() {
				return player;
			}
		};
	}
	
	private <T> T get(CompletableFuture<T> future) throws Exception {
		// Waits at most five seconds, so a chain that never finishes fails the test instead of
		// hanging it.
		return future.get(5, TimeUnit.SECONDS);
	}
	
	@Test
	public void startAndStop() throws Exception {
		start(VAULT, POINTS, PEX, BLIB);
		// The plugin's prefix with its & codes already turned into § codes.
		String prefix = "§8[§bBLib§8]§r §a";
		assertEquals(prefix + "Plugin version: §ev1.0\n" + prefix + "Author: §e[TelmeRen]\n" + prefix + "Hooked into: §eVault, PlayerPoints, PermissionsEx\n"
				+ prefix + "Server version: §eCraftBukkit stand-in (MC: 1.16.5)\n" + prefix + "Loaded plugin successful!\n", out.toString());
		// Stopping the server disables BLib, which prints the unload line in red.
		stop();
		assertTrue(out.toString().endsWith("§cUnloaded plugin successful!\n"));
	}
	
	@Test
	public void config() throws Exception {
		// With no config present, the default from the build folder is copied as it is.
		config.delete();
		start(BLIB);
		assertEquals(Files.readAllLines(new File(BLIB, "config.yml").toPath()), Files.readAllLines(config.toPath()));
		// An old version number: the update must raise it to 1.0, drop keys the default lacks, add
		// the default's keys and keep update-url's value.
		Files.write(config.toPath(), "config-version: 0.5\nold-key: 1\nupdate-url: kept\n".getBytes());
		start(BLIB);
		YamlConfiguration updated = new YamlConfiguration();
		updated.load(config);
		assertEquals(1.0, updated.getDouble("config-version"), 0);
		assertTrue(!updated.contains("old-key") && updated.contains("debug"));
		assertEquals("kept", updated.getString("update-url"));
	}
	
	@Test
	public void autoUpdate() throws Exception {
		File jar = new File("plugins/BLib.jar");
		jar.delete();
		// serve runs first, so update-url points at the local server; remote version 9.9 is newer,
		// so the jar is downloaded.
		Files.write(config.toPath(), ("config-version: 1.0\nauto-update: true\ndebug: true\nupdate-url: " + serve()).getBytes());
		pages.put("/BLib.txt", "9.9\n".getBytes());
		pages.put("/BLib.jar", new byte[] {1, 2, 3});
		start(BLIB);
		waitFor("Downloaded successful!");
		// Debug is on and the body's length is sent, so progress reads 3/3.
		assertTrue(out.toString().contains("Downloading BLib.jar: §a3/3 bytes"));
		assertArrayEquals(pages.get("/BLib.jar"), Files.readAllBytes(jar.toPath()));
		jar.delete();
		// A lower remote version must leave the jar absent.
		pages.put("/BLib.txt", "0.11".getBytes());
		start(BLIB);
		waitFor("No new version found!");
		assertFalse(jar.exists());
	}
	
	@Test
	public void messages() throws Exception {
		BLibAPI api = start(BLIB);
		api.setPrefix("&7[T] ");
		// Only an & followed by a code character changes, and the list keeps its order.
		assertEquals(Arrays.asList("§aa", "b§l"), api.toColor(Arrays.asList("&aa", "b&l")));
		api.sendMessage(server.join("Steve"), "&bone");
		api.sendPlayerMessage("two");
		api.sendConsoleMessage("three");
		api.broadcastMessage("four");
		// The prefix's own &7 is colored in every line; lines printed for a player carry the name
		// in brackets and console lines do not. broadcastMessage prints the player line before the
		// console line.
		assertTrue(out.toString().endsWith("[Steve] §7[T] §bone\n[Steve] §7[T] two\n§7[T] three\n[Steve] §7[T] four\n§7[T] four\n"));
	}
	
	@Test
	public void numbersAndPatterns() throws Exception {
		BLibAPI api = start(BLIB);
		// 3.14159 gives 314.159, which rounds to 314 and then divides to 3.14.
		assertEquals(3.14, api.formatDouble(3.14159), 0);
		assertTrue(api.checkNumber("42", "int") && api.checkNumber("4.2", "double"));
		// The int pattern allows no dot, and empty text matches no pattern.
		assertFalse(api.checkNumber("4.2", "int") || api.checkNumber("", "int"));
		String either = api.getRegex("int", "double");
		// -7 fits the int alternative, and .5 fits only the double one.
		assertTrue("-7".matches(either) && ".5".matches(either));
		// An unknown key gives an empty pattern, which regexMatches refuses even for empty text.
		assertFalse("7a".matches(either) || api.regexMatches("unknown", ""));
	}
	
	@Test
	public void hooks() throws Exception {
		BLibAPI api = start(VAULT, POINTS, PEX, BLIB);
		// Vault registers itself as the Economy service, so getEconomy returns the Vault plugin
		// object itself.
		assertTrue(api.isHooked("Vault") && api.isHookEconomy() && api.isHookPlayerPoints() && api.isHookPex());
		// A plugin that is not loaded is not hooked.
		assertFalse(api.isHooked("PlaceholderAPI"));
		assertSame(server.getPlugin("Vault"), api.getEconomy());
		assertSame(server.getPlugin("PlayerPoints"), api.getPlayerPoints());
		assertNotNull(api.getPex());
	}
	
	@Test
	public void http() throws Exception {
		BLibAPI api = start(BLIB);
		String url = serve();
		pages.put("/page", "one\ntwo\n".getBytes());
		// The trailing newline of the page is dropped.
		assertEquals("one\ntwo", api.getRaw(url + "page"));
		// The server echoes the posted body.
		assertEquals("ping", api.postRaw(url, "ping"));
		assertTrue(api.download(url + "page", new File("target/page"), false));
		assertArrayEquals(pages.get("/page"), Files.readAllBytes(new File("target/page").toPath()));
	}
	
	@Test
	public void httpFailures() throws Exception {
		BLibAPI api = start(BLIB);
		String url = serve();
		assertNull(api.getRaw(url + "missing"));
		// No server is expected on port 1, so the connection fails and null comes back.
		assertNull(api.postRaw("http://127.0.0.1:1/", "ping"));
		// A 404 throws before the file is opened, even with progress turned on.
		assertFalse(api.download(url + "missing", new File("target/missing"), true));
	}
	
	@Test
	public void titles() throws Exception {
		BLibAPI api = start(BLIB);
		CraftPlayer steve = server.join("Steve");
		api.sendTitle(steve, "&eHello", "World", 10, 40, 10);
		api.sendActionBar(steve, "bar");
		// The times packet comes first, then title and subtitle, with colors already turned into §
		// codes.
		assertTrue(out.toString().endsWith("[Steve] TIMES 10 40 10\n[Steve] TITLE §eHello\n[Steve] SUBTITLE World\n[Steve] ACTIONBAR bar\n"));
		// The server package segment v1_16_R3 is cut at its last underscore to v1_16, which is
		// newer than v1_12 but not newer than itself.
		assertTrue(Version.isNewestThan(Version.v1_12) && !Version.isNewestThan(Version.v1_16));
	}
	
	@Test
	public void unload() throws Exception {
		BLibAPI api = start(BLIB);
		// A plain unload disables BLib, which prints the unload line and clears the API, but the
		// plugin stays listed.
		api.unload(false);
		assertTrue(out.toString().endsWith("Unloaded plugin successful!\n"));
		assertTrue(BLib.getAPI() == null && !server.getPlugin("BLib").isEnabled());
		// A full unload also removes BLib from the manager's list and name map.
		api.unload(true);
		assertNull(server.getPlugin("BLib"));
	}
	
	@Test
	public void permission() throws Exception {
		start(PEX, BLIB);
		CraftPlayer player = server.join("Steve");
		CraftUser steve = user(player);
		player.permissions.add("fly");
		// With PermissionsEx hooked, a permission set only on the player does not count, but being
		// op does.
		assertFalse(steve.hasPermission("fly"));
		player.op = true;
		assertTrue(steve.hasPermission("fly"));
		player.op = false;
		PermissionUser pexUser = PermissionsEx.getPermissionManager().getUser("Steve");
		pexUser.addPermission("fly");
		// A PermissionsEx permission counts, and * grants any node.
		assertTrue(steve.hasPermission("fly") && !steve.hasPermission("build"));
		pexUser.addPermission("*");
		assertTrue(steve.hasPermission("build"));
		// A user with no player has no permission at all.
		assertFalse(user(null).hasPermission("fly"));
	}
	
	@Test
	public void moneyAndPoints() throws Exception {
		start(VAULT, POINTS, BLIB);
		CraftUser steve = user(server.join("Steve"));
		// 50.5 minus 10 leaves 40.5.
		steve.addBalance(50.5);
		steve.takeBalance(10);
		assertEquals(40.5, steve.getBalance(), 0);
		steve.setBalance(7);
		assertEquals(7, steve.getBalance(), 0);
		steve.resetBalance();
		assertEquals(0, steve.getBalance(), 0);
		// 7 minus 2 leaves 5.
		steve.addPoint(7);
		steve.takePoint(2);
		assertEquals(5, steve.getPoint());
		steve.setPoint(9);
		assertEquals(9, steve.getPoint());
		// resetPoint's argument becomes the new total, so 0 empties it.
		steve.resetPoint(0);
		assertEquals(0, steve.getPoint());
	}
	
	@Test
	public void withoutHookedPlugins() throws Exception {
		BLibAPI api = start(BLIB);
		assertFalse(out.toString().contains("Hooked into"));
		// Without those plugins every hook check is false and no "Hooked into" line is printed.
		assertFalse(api.isHookEconomy() || api.isHookPlayerPoints() || api.isHookPex());
		CraftPlayer player = server.join("Steve");
		CraftUser steve = user(player);
		assertFalse(steve.hasPermission("fly"));
		player.permissions.add("fly");
		// Without PermissionsEx, the player's own permission counts.
		assertTrue(steve.hasPermission("fly"));
		// Balance needs Vault and points need PlayerPoints, so both calls must throw
		// PluginNotFoundException.
		for (Runnable call : new Runnable[] {steve::getBalance, () -> steve.addPoint(1)}) {
			try {
				call.run();
				fail();
			} catch (PluginNotFoundException e) {
				assertTrue(e.getMessage().startsWith("You cannot use this feature because the requested plugin '"));
			}
		}
	}
	
	@Test
	public void inventory() throws Exception {
		start(BLIB);
		CraftUser steve = user(server.join("Steve"));
		ItemStack stone = new ItemStack(Material.STONE, 3);
		steve.giveItem(stone);
		// The same stack object is placed in the first slot.
		assertSame(stone, steve.getPlayer().getInventory().getItem(0));
		assertFalse(steve.isInventoryFull());
		// 35 more stacks fill the 36 main slots.
		for (int i = 1; i < 36; i++) steve.giveItem(new ItemStack(Material.DIRT));
		assertTrue(steve.isInventoryFull());
		// Taking reduces the stack in place: 3 minus 1 is 2, then taking 2 empties the slot.
		steve.takeItem(stone, 1);
		assertEquals(2, stone.getAmount());
		steve.takeItem(stone, 2);
		assertNull(steve.getPlayer().getInventory().getItem(0));
	}
	
	@Test
	public void items() throws Exception {
		start(BLIB);
		XItem sword = new XItem(XMaterial.DIAMOND_SWORD);
		sword.getItemMeta().addItemFlags(ItemFlag.HIDE_ENCHANTS);
		// Changing the meta from getItemMeta does not reach the item stack until updateMeta writes
		// it back.
		assertFalse(sword.getItemStack().getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS));
		sword.updateMeta(meta -> {});
		assertTrue(sword.getItemStack().getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS));
		sword.toGlow();
		sword.updateMeta(meta -> {});
		// After toGlow, the item has Unbreaking at level 10 with attributes hidden.
		assertEquals(10, sword.getItemStack().getEnchantmentLevel(Enchantment.DURABILITY));
		assertTrue(sword.getItemStack().getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES));
		try {
			// XItem rejects an emerald with ItemTypeNotFoundException.
			new XItem(XMaterial.EMERALD);
			fail();
		} catch (ItemTypeNotFoundException e) {
		}
	}
	
	@Test
	public void namedTasks() throws Exception {
		start(BLIB);
		Schedule schedule = new Schedule(server.getPlugin("BLib"));
		AtomicInteger ticks = new AtomicInteger();
		// Both timers run every tick from the start and share one counter.
		BukkitTask tick = server.runTaskTimer(null, ticks::incrementAndGet, 0, 1);
		schedule.newTask("tick", tick);
		schedule.newTask("other", server.runTaskTimer(null, ticks::incrementAndGet, 0, 1));
		assertTrue(schedule.isRunning("tick") && schedule.getTask("tick") == tick);
		schedule.cancelTask("tick");
		// Cancelling an unknown name is allowed.
		schedule.cancelTask("unknown");
		assertFalse(schedule.isRunning("tick"));
		schedule.cancelAllTasks();
		assertTrue(schedule.getTasks().isEmpty());
		// After cancelAllTasks the counter must stop, so it stays the same over 200 ms.
		int count = ticks.get();
		Thread.sleep(200);
		assertEquals(count, ticks.get());
	}
	
	@Test
	public void chains() throws Exception {
		start(BLIB);
		CompletableFuture<Thread> mainThread = new CompletableFuture<>();
		// Records the main thread from a scheduled task.
		server.runTask(null, () -> mainThread.complete(Thread.currentThread()));
		List<Object> seen = new CopyOnWriteArrayList<>();
		CompletableFuture<Boolean> done = new CompletableFuture<>();
		// The async step records its thread and returns 20, since add gives true; the sync step
		// records the main thread and adds 21.
		new Schedule(server.getPlugin("BLib")).getChain().async(none -> seen.add(Thread.currentThread()) ? 20 : 0).sync(number -> {
			seen.add(Thread.currentThread());
			return seen.add(number + 1);
		}).execute(done::complete, null);
		assertTrue(get(done));
		// The async step ran off the main thread.
		assertNotEquals(get(mainThread), seen.get(0));
		assertEquals(Arrays.asList(seen.get(0), get(mainThread), 21), seen);
	}
	
	@Test
	public void sharedAbortedAndFailedChains() throws Exception {
		start(BLIB);
		TaskChainFactory factory = BukkitTaskChainFactory.create(server.getPlugin("BLib"));
		List<Object> seen = new CopyOnWriteArrayList<>();
		TaskChain<Object> first = factory.newSharedChain("queue");
		TaskChain<Object> second = factory.newSharedChain("queue");
		CompletableFuture<Boolean> done = new CompletableFuture<>();
		// The second chain is executed first, yet the check below expects 1 before 2, the order in
		// which the chains were made on the shared name.
		second.async(none -> seen.add(2)).execute(done::complete, null);
		first.async(none -> seen.add(1)).execute();
		assertTrue(get(done));
		
		CompletableFuture<Boolean> aborted = new CompletableFuture<>();
		// The first step returns null, so onAbort gets "a", 2 and 3, the last step never runs and
		// done gets false.
		factory.newChain().sync(none -> null).abortIfNull(new TaskChainAbortAction<String, Integer, Integer>() {
			@Override
			public void onAbort(TaskChain<?> chain, String arg1, Integer arg2, Integer arg3) {
				seen.addAll(Arrays.asList(arg1, arg2, arg3));
			}
		}, "a", 2, 3).sync(none -> seen.add("ran on")).execute(aborted::complete, null);
		assertFalse(get(aborted));
		assertEquals(Arrays.asList(1, 2, "a", 2, 3), seen);
		
		RuntimeException boom = new IllegalStateException();
		CompletableFuture<Exception> handled = new CompletableFuture<>();
		CompletableFuture<Boolean> failed = new CompletableFuture<>();
		// The thrown exception goes to the error handler instead of the log, and done gets false.
		factory.newChain().async(none -> {
			throw boom;
		}).execute(failed::complete, (error, task) -> handled.complete(error));
		assertFalse(get(failed));
		assertSame(boom, get(handled));
	}
}
