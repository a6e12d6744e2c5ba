/*
 * Abstract player wrapper whose subclasses supply the name and the Player. On top of those it
 * offers online and permission checks, inventory helpers, and balance and point operations routed
 * through BLib.getAPI(). The money and point methods each throw PluginNotFoundException when the
 * matching hook is absent, so BLib must be enabled before any of them are called.
 */
package me.TelmeRen.blib.craft;

import me.TelmeRen.blib.BLib;
import me.TelmeRen.blib.exceptions.PluginNotFoundException;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import ru.tehkode.permissions.PermissionUser;

public abstract class CraftUser {
	
	public abstract void setName(String name);
	
	public abstract String getName();
	
	public abstract Player getPlayer();
	
	/**
	 * True only when a Player exists and is online; a null player gives false.
	 */
	public boolean isActive() {
		if (getPlayer() != null && getPlayer().isOnline()) return true;
		else return false;
	}
	
	/**
	 * Inactive users get false. Op, the "*" node or the exact node grants access; when
	 * PermissionsEx is hooked its user, looked up by name, is asked instead of Bukkit.
	 */
	public boolean hasPermission(String perm) {
		if (!isActive()) return false;
		if (!(getPlayer() instanceof Player)) return true;
		if (BLib.getAPI().isHookPex()) {
			PermissionUser pUser = BLib.getAPI().getPex().getUser(getName());
			if (!getPlayer().isOp() && !pUser.has("*") && !pUser.has(perm)) return false;
			else return true;
		} else {
			if (!getPlayer().isOp() && !getPlayer().hasPermission("*") && !getPlayer().hasPermission(perm)) return false;
			else return true;
		}
	}
	
	/**
	 * firstEmpty returns -1 when no slot is empty; partly filled stacks do not count as room.
	 */
	public boolean isInventoryFull() {
		if (getPlayer().getInventory().firstEmpty() == -1) return true;
		else return false;
	}
	
	public void giveItem(ItemStack item) {
		getPlayer().getInventory().addItem(item);
	}
	
	/**
	 * If the stack holds no more than amount, the matching item is removed from the inventory;
	 * otherwise the given ItemStack's own amount is lowered, e.g. 10 minus 3 leaves 7.
	 */
	public void takeItem(ItemStack item, int amount) {
		int current = item.getAmount();
		if (current <= amount) {
			getPlayer().getInventory().removeItem(item);
		} else {
			current -= amount;
			item.setAmount(current);
		}
	}
	
	public double getBalance() {
		// The same hook guard opens every economy method, so calls fail fast instead of reaching a
		// missing economy.
		if (!BLib.getAPI().isHookEconomy()) throw new PluginNotFoundException("You cannot use this feature because the requested plugin 'Vault' cannot be found.");
		return BLib.getAPI().getEconomy().getBalance(getName());
	}
	
	public void addBalance(double value) {
		if (!BLib.getAPI().isHookEconomy()) throw new PluginNotFoundException("You cannot use this feature because the requested plugin 'Vault' cannot be found.");
		BLib.getAPI().getEconomy().depositPlayer(getName(), value);
	}
	
	public void takeBalance(double value) {
		if (!BLib.getAPI().isHookEconomy()) throw new PluginNotFoundException("You cannot use this feature because the requested plugin 'Vault' cannot be found.");
		BLib.getAPI().getEconomy().withdrawPlayer(getName(), value);
	}
	
	/**
	 * Done as two calls: withdraw the whole current balance, then deposit value, e.g. 50 set to 20
	 * withdraws 50 and deposits 20.
	 */
	public void setBalance(double value) {
		if (!BLib.getAPI().isHookEconomy()) throw new PluginNotFoundException("You cannot use this feature because the requested plugin 'Vault' cannot be found.");
		BLib.getAPI().getEconomy().withdrawPlayer(getName(), BLib.getAPI().getEconomy().getBalance(getName()));
		BLib.getAPI().getEconomy().depositPlayer(getName(), value);
	}
	
	public void resetBalance() {
		if (!BLib.getAPI().isHookEconomy()) throw new PluginNotFoundException("You cannot use this feature because the requested plugin 'Vault' cannot be found.");
		// Withdraws exactly the current balance, bringing it to zero.
		BLib.getAPI().getEconomy().withdrawPlayer(getName(), BLib.getAPI().getEconomy().getBalance(getName()));
	}
	
	public int getPoint() {
		// Point methods address the PlayerPoints API by player name, like the economy methods.
		if (!BLib.getAPI().isHookPlayerPoints()) throw new PluginNotFoundException("You cannot use this feature because the requested plugin 'PlayerPoints' cannot be found.");
		return BLib.getAPI().getPlayerPoints().getAPI().look(getName());
	}
	
	public void addPoint(int value) {
		if (!BLib.getAPI().isHookPlayerPoints()) throw new PluginNotFoundException("You cannot use this feature because the requested plugin 'PlayerPoints' cannot be found.");
		BLib.getAPI().getPlayerPoints().getAPI().give(getName(), value);
	}
	
	public void takePoint(int value) {
		if (!BLib.getAPI().isHookPlayerPoints()) throw new PluginNotFoundException("You cannot use this feature because the requested plugin 'PlayerPoints' cannot be found.");
		BLib.getAPI().getPlayerPoints().getAPI().take(getName(), value);
	}
	
	public void setPoint(int value) {
		if (!BLib.getAPI().isHookPlayerPoints()) throw new PluginNotFoundException("You cannot use this feature because the requested plugin 'PlayerPoints' cannot be found.");
		BLib.getAPI().getPlayerPoints().getAPI().set(getName(), value);
	}
	
	public void resetPoint(int value) {
		if (!BLib.getAPI().isHookPlayerPoints()) throw new PluginNotFoundException("You cannot use this feature because the requested plugin 'PlayerPoints' cannot be found.");
		BLib.getAPI().getPlayerPoints().getAPI().reset(getName(),0);
	}
	
}
