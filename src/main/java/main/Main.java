/*
 * Bukkit plugin that lets players define shortcut words which expand into longer commands, both
 * when typed and when read off signs. Shortcuts live in the plugin config as an "amount" counter
 * plus 1-based entries "shortcuts.<n>.shortcut" and "shortcuts.<n>.command", and every lookup
 * scans entries 1 through amount. A named gold axe acts as a wand: left-clicking a sign with it
 * marks the sign as registered, and right-clicking marks it as unregistered. Clicking a registered
 * sign without the wand runs its lower lines through the same shortcut expansion as typed
 * commands.
 */
package main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Its display name is set in onEnable and is the only property compared when deciding whether
	 * a held item is the wand.
	 */
	ItemStack wand = new ItemStack(Material.GOLD_AXE);
	public static String prefix = ChatColor.GOLD + "[iShortcuts]"
			+ ChatColor.RESET;
	public static String signPrefix = ChatColor.GOLD + "[iShortcuts]";
	public static String permFail = ChatColor.GOLD + "[iShortcuts]"
			+ ChatColor.RED + " You don't have access to this action/command";
	public static FileConfiguration cfg;

	public void onEnable() {
		System.out.println("Enabling iShortcuts");
		ItemMeta tempMeta = this.wand.getItemMeta();
		tempMeta.setDisplayName(ChatColor.GOLD + "iShortcut Wand");
		List<String> tempList = new ArrayList<String>();
		tempList.add(ChatColor.LIGHT_PURPLE + "Left click to register sign.");
		tempList.add(ChatColor.LIGHT_PURPLE + "Right click to unregister sign.");
		tempMeta.setLore(tempList);
		this.wand.setItemMeta(tempMeta);

		// Shared statically so every handler reads the same config; saving right away writes the
		// file to disk if it is missing.
		cfg = getConfig();
		saveConfig();

		// Without this registration neither event handler below would ever be called.
		getServer().getPluginManager().registerEvents(this, this);
		System.out.println("iShortcuts v" + getDescription().getVersion()
				+ " made by Jordan Sample");
		System.out.println("iShortcuts enabled.");
	}

	public void onDisable() {
		System.out.println("iShortcuts disabled.");
	}

	/**
	 * Always returns true, so Bukkit never prints the command's own usage text, even for unknown
	 * subcommands.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (cmd.getName().equalsIgnoreCase("iShortcuts")) {
			if (args.length <= 0) {
				sender.sendMessage(prefix + " Help:");
				sender.sendMessage("/ishortcuts help signs - Help for the creation of signs");
				sender.sendMessage("/ishortcuts set [shortcut] [command] - Creates a shortcut");
				sender.sendMessage("/ishortcuts list - Lists all shortcuts");
				sender.sendMessage("/ishortcuts wand - Gives you the wand to register signs");
				return true;
			}
			if (args[0].equalsIgnoreCase("list")) {
				sender.sendMessage(prefix + " List of all Shortcuts:");

				int cuts = cfg.getInt("amount");
				for (int i = 1; i <= cuts; i++) {
					String shortcut = cfg.getString("shortcuts." + i
							+ ".shortcut");
					String command = cfg.getString("shortcuts." + i
							+ ".command");

					sender.sendMessage(ChatColor.YELLOW + shortcut
							+ ChatColor.RESET + " - " + command);
				}
			}
			if (args[0].equalsIgnoreCase("set")) {
				if (sender.hasPermission("ishortcuts.create")) {
					if (args.length >= 3) {
						String shortcut = "";
						// Joins every word after the shortcut name into the target command; for
						// example "set h home bed" stores shortcut "h" with command "home bed".
						for (int i = 2; i < args.length; i++) {
							if (i == args.length - 1)
								shortcut += args[i];
							else
								shortcut += args[i] + " ";
						}
						addShortcut(args[1], shortcut);
						sender.sendMessage(prefix + " " + args[1]
								+ " will now redirect to " + shortcut);
					} else {
						sender.sendMessage("Usage:");
						sender.sendMessage("/ishortcuts set [Shortcut] [Command]");
					}
				} else {
					sender.sendMessage(permFail);
				}
			}
			if (args[0].equalsIgnoreCase("help")) {
				if (args.length < 2 || !args[1].equalsIgnoreCase("signs")) {
					sender.sendMessage(prefix + " Help:");
					sender.sendMessage("/ishortcuts help signs - Help for the creation of signs");
					sender.sendMessage("/ishortcuts set [shortcut] [command] - Creates a shortcut");
					sender.sendMessage("/ishortcuts wand - Gives you the wand to register signs");
				} else {
					sender.sendMessage(prefix + " Sign Help:");
					sender.sendMessage("First Line must be [iShortcuts]");
					sender.sendMessage("The player who left/right clicks the sign will perform the command in Line 2, 3 and 4");
					sender.sendMessage("To make a sign work you have to type /ishortcut wand and left click the sign");
					sender.sendMessage("To unregister a sign simple right click with the wand");
				}
			}
			if (args[0].equalsIgnoreCase("wand")) {
				if (sender instanceof Player) {
					// A player without this permission gets no wand and no message.
					if (sender.hasPermission("ishortcuts.create.sign")) {
						Player p = (Player) sender;
						p.getInventory().addItem(this.wand);
						p.sendMessage(ChatColor.GREEN
								+ "You received the wand!");
					}
				} else
					sender.sendMessage(ChatColor.RED
							+ "You must be a player in order to perform this command");
			}
		}
		return true;
	}

	/**
	 * A name that matches an existing entry, ignoring case, overwrites that entry in place;
	 * otherwise the counter grows and the new entry takes the next slot. For example, with amount
	 * 2 and no match, the entry is written to slot 3 and amount becomes 3.
	 */
	private void addShortcut(String shortcut, String command) {
		int cuts = cfg.getInt("amount");
		int number = cuts + 1;
		boolean overwrite = false;
		for (int i = 1; i <= cuts; i++) {
			String cut = cfg.getString("shortcuts." + i + ".shortcut");
			if (shortcut.equalsIgnoreCase(cut)) {
				setShortcut(i, shortcut, command);
				overwrite = true;
			}
		}
		if (!overwrite) {
			cfg.set("amount", number);
			setShortcut(number, shortcut, command);
		}
		System.out.println("New Shortcut: " + shortcut + " now redirects to "
				+ command);
		saveConfig();
	}

	private void setShortcut(int id, String shortcut, String command) {
		cfg.set("shortcuts." + id + ".shortcut", shortcut);
		cfg.set("shortcuts." + id + ".command", command);

		saveConfig();
	}

	/**
	 * Expands the first word if it matches a shortcut and then runs the result as the player. Sign
	 * lines carry no leading slash, so a line "h bed" with shortcut h mapped to "home" runs "home
	 * bed". Empty lines are skipped, which leaves blank sign lines harmless.
	 */
	private void performShortcutCommand(Player p, String msg) {
		if (msg == null || msg.isEmpty())
			return;

		boolean worked = false;
		String newCommand = "";

		String[] args = msg.split(" ");
		int cuts = cfg.getInt("amount");
		for (int i = 1; i <= cuts; i++) {
			String shortcut = cfg.getString("shortcuts." + i + ".shortcut");
			String command = cfg.getString("shortcuts." + i + ".command");

			if (args[0].equalsIgnoreCase(shortcut)) {
				if (!p.hasPermission("ishortcuts.use")) {
					p.sendMessage(permFail);
					return;
				}
				args[0] = command;
				for (int l = 0; l < args.length; l++) {
					if (l == args.length - 1)
						newCommand += args[l];
					else
						newCommand += args[l] + " ";

				}
				worked = true;
				// Only the first matching entry is used.
				break;
			}

		}
		if (worked)
			p.performCommand(newCommand);
		else
			p.performCommand(msg);
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();

		if ((e.getAction() == Action.LEFT_CLICK_BLOCK)
				&& (e.getClickedBlock().getState() instanceof Sign)) {
			Sign s = (Sign) e.getClickedBlock().getState();
			try {
				if (this.wand.getItemMeta().getDisplayName()
						.equals(p.getItemInHand().getItemMeta().getDisplayName())) {
					if (p.hasPermission("ishortcuts.create.sign")) {
						if (s.getLines().length >= 1) {
							s.setLine(0, signPrefix);
							s.update();
						}
					} else
						p.sendMessage(permFail);
					e.setCancelled(true);
					return;
				}
			} catch (Exception ignored) {
				// held item has no meta
			}
		}

		if ((e.getAction() == Action.RIGHT_CLICK_BLOCK)
				&& (e.getClickedBlock().getState() instanceof Sign)) {
			Sign s = (Sign) e.getClickedBlock().getState();
			try {
				if (this.wand.getItemMeta().getDisplayName()
						.equals(p.getItemInHand().getItemMeta().getDisplayName())) {
					if (p.hasPermission("ishortcuts.create.sign")) {
						if (s.getLines().length >= 1) {
							// Unregistering writes a red prefix, which no longer matches
							// signPrefix but is still recognised below so the player sees "Sign
							// not registered".
							s.setLine(0, ChatColor.RED + "[iShortcuts]");
							s.update();
						}
						e.setCancelled(true);
						return;
					}
					// Without permission the event is not cancelled and handling continues; the
					// wand check below then stops the sign's commands from running.
					p.sendMessage(permFail);
				}
			} catch (Exception ignored) {
				// held item has no meta
			}
		}

		if (((e.getAction() == Action.LEFT_CLICK_BLOCK) || (e.getAction() == Action.RIGHT_CLICK_BLOCK))
				&& (e.getClickedBlock().getState() instanceof Sign)) {
			Sign s = (Sign) e.getClickedBlock().getState();
			if (s.getLines().length >= 1) {
				if (s.getLine(0).equalsIgnoreCase(signPrefix)) {
					boolean ran = false;
					try {
						if (!this.wand.getItemMeta().getDisplayName()
								.equals(p.getItemInHand().getItemMeta().getDisplayName())) {
							if (p.hasPermission("ishortcuts.use.sign")) {
								ran = true;
								// Index 0 holds the prefix, so only the lines after it are treated
								// as commands, each one expanded and run in turn.
								for (int i = 1; i < s.getLines().length; i++)
									performShortcutCommand(p, s.getLine(i));
								e.setCancelled(true);
							} else {
								p.sendMessage(permFail);
							}
						}

					} catch (Exception ex) {
						// When the wand comparison itself threw, for example because the hand
						// holds an item without meta, the player cannot be holding the wand, so
						// the sign still runs if permitted.
						if (ran)
							throw ex;
						if (p.hasPermission("ishortcuts.use.sign")) {
							for (int i = 1; i < s.getLines().length; i++)
								performShortcutCommand(p, s.getLine(i));
						} else {
							p.sendMessage(permFail);
						}
					}
				} else if ((s.getLine(0).equalsIgnoreCase(ChatColor.RED
						+ "[iShortcuts]"))
						|| (s.getLine(0).equalsIgnoreCase("[iShortcuts]"))) {
					p.sendMessage(prefix + " Sign not registered");
					e.setCancelled(true);
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		// The message keeps its leading slash, so the first word is compared against "/" plus each
		// stored shortcut; "/h bed" becomes "/home bed" before the server dispatches it.
		String[] args = e.getMessage().split(" ");

		int cuts = cfg.getInt("amount");
		for (int i = 1; i <= cuts; i++) {
			String shortcut = cfg.getString("shortcuts." + i + ".shortcut");
			String command = cfg.getString("shortcuts." + i + ".command");

			if (args[0].equalsIgnoreCase("/" + shortcut)) {
				if (p.hasPermission("ishortcuts.use")) {
					String newCommand = "";
					args[0] = command;
					for (int l = 0; l < args.length; l++) {
						if (l == args.length - 1)
							newCommand += args[l];
						else
							newCommand += args[l] + " ";

					}
					e.setMessage("/" + newCommand);
				} else {
					p.sendMessage(permFail);
					// Cancelling stops both the shortcut and the original text from running for a
					// player without permission.
					e.setCancelled(true);
				}
			}
		}
	}
}
