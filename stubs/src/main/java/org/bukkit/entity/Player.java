// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Extends only CommandSender here, unlike Bukkit, where Player also extends HumanEntity.
 */
public interface Player extends CommandSender {
	PlayerInventory getInventory();

	ItemStack getItemInHand();

	boolean performCommand(String command);
}
