// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
	/**
	 * Far fewer colors than Bukkit's ChatColor.
	 */
	GOLD('6'), RESET('r'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), GREEN('a');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
