// Stand-in for a Bukkit server: loads a plugin from its plugin.yml and runs typed console lines.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.bukkit.Server;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager, CommandSender {
	private final JavaPlugin plugin;
	private final Set<String> commands;
	private final Map<Method, Listener> handlers = new HashMap<Method, Listener>();
	private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();
	private final Map<String, StandInSign> signs = new HashMap<String, StandInSign>();

	public static void main(String[] args) throws Exception {
		URL jar = new File(args[0]).toURI().toURL();
		StandInServer server = new StandInServer(new File("plugins"),
				new URLClassLoader(new URL[] { jar }, StandInServer.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.equals("stop"))
			server.run(line);
		server.run("stop");
	}

	public StandInServer(File pluginsFolder, ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		commands = description.getCommands().keySet();
		plugin.onEnable();
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public boolean hasPermission(String name) {
		return true;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * The owner is ignored and methods are not checked to take one event argument, as Bukkit
	 * checks.
	 */
	public void registerEvents(Listener listener, Plugin owner) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.put(method, listener);
	}

	private void fire(Object event) {
		// Handlers run in hash order, ignoring priority, which Bukkit uses for ordering.
		for (Map.Entry<Method, Listener> handler : handlers.entrySet())
			if (handler.getKey().getParameterTypes()[0].isInstance(event))
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
	}

	private void dispatch(CommandSender sender, String name, String line) {
		String[] words = line.split(" ");
		for (String command : commands)
			if (command.equalsIgnoreCase(words[0])) {
				// The result is ignored, so false never brings Bukkit's plugin.yml usage reply.
				plugin.onCommand(sender, new Command(command), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		// Unknown commands are printed as ran instead of getting Bukkit's unknown-command reply.
		System.out.println(name + " ran: " + line);
	}

	public StandInPlayer player(String name) {
		return players.computeIfAbsent(name, StandInPlayer::new);
	}

	public void run(String line) {
		String[] words = line.split(" ", 3);
		if (words[0].endsWith(":")) {
			StandInPlayer player = player(words[0].substring(0, words[0].length() - 1));
			if (words[1].startsWith("/")) {
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player,
						line.substring(words[0].length() + 1));
				fire(event);
				if (!event.isCancelled())
					player.performCommand(event.getMessage().substring(1));
			} else if (words[1].equals("hold"))
				player.held = Integer.parseInt(words[2]);
			else
				fire(new PlayerInteractEvent(player, words[1].equals("left") ? Action.LEFT_CLICK_BLOCK
						: Action.RIGHT_CLICK_BLOCK, signs.get(words[2])));
		} else if (words[0].equals("op") || words[0].equals("deop"))
			player(words[1]).op = words[0].equals("op");
		else if (words[0].equals("perm"))
			player(words[1]).permissions.add(words[2]);
		else if (words[0].equals("sign"))
			signs.put(words[1], new StandInSign(words[1], Arrays.copyOf((words[2] + "|||").split("\\|", -1), 4)));
		else if (words[0].equals("stop"))
			plugin.onDisable();
		else
			dispatch(this, "console", line);
	}

	public class StandInPlayer implements Player, PlayerInventory {
		private final String name;
		private final List<String> permissions = new ArrayList<String>();
		private final List<ItemStack> slots = new ArrayList<ItemStack>();
		private boolean op;
		private int held;

		StandInPlayer(String name) {
			this.name = name;
		}

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}

		public boolean hasPermission(String node) {
			// Ops pass every check, and plugin.yml permission defaults are never applied, unlike
			// Bukkit.
			return op || permissions.contains(node);
		}

		public PlayerInventory getInventory() {
			return this;
		}

		public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
			slots.addAll(Arrays.asList(items));
			return new HashMap<Integer, ItemStack>();
		}

		public ItemStack getItemInHand() {
			return held < slots.size() ? slots.get(held) : null;
		}

		public boolean performCommand(String command) {
			dispatch(this, name, command);
			return true;
		}
	}

	static class StandInSign implements Block, Sign {
		private final String number;
		private final String[] lines;

		StandInSign(String number, String[] lines) {
			this.number = number;
			this.lines = lines;
		}

		public Sign getState() {
			return this;
		}

		public String[] getLines() {
			return lines;
		}

		public String getLine(int index) {
			return lines[index];
		}

		public void setLine(int index, String line) {
			lines[index] = line;
		}

		public boolean update() {
			// Prints the lines instead of changing a block in a world.
			System.out.println("sign " + number + ": " + String.join("|", lines));
			return true;
		}
	}

	public static class Meta implements ItemMeta {
		private String displayName;
		private List<String> lore;

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String name) {
			displayName = name;
		}

		public void setLore(List<String> lore) {
			this.lore = lore;
		}
	}
}
