// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInServer;

public class ItemStack {
	private ItemMeta meta = new StandInServer.Meta();

	/**
	 * The material is discarded; Bukkit keeps it.
	 */
	public ItemStack(Material type) {
	}

	public ItemMeta getItemMeta() {
		return meta;
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta;
		return true;
	}
}
