/*
 * Runs the plugin end to end through StandInServer and checks what it prints to System.out. Before
 * each test, start builds a fresh server on a temporary plugins folder, creates the shortcut h for
 * tp spawn and makes Steve an op, so most expected strings assume both. run feeds console and
 * player lines and returns all output since its last call, so each assertion sees only its own
 * lines. Sign tests call wandAndSign first to place and register sign 1.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

public class MainTest {
	/**
	 * Header the list command prints; tests append entries such as H after it.
	 */
	static final String LIST = Main.prefix + " List of all Shortcuts:\n";
	/**
	 * List entry for the shortcut made in start, with its name in yellow.
	 */
	static final String H = ChatColor.YELLOW + "h" + ChatColor.RESET + " - tp spawn\n";
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	/**
	 * Gathers all standard output; run empties it after each read.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;
	private String enabled;

	@Before
	public void start() throws Exception {
		// Must come before the server is built so the enable messages land in out; autoflush
		// pushes each println through before it is read.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new StandInServer(plugins.getRoot(), getClass().getClassLoader());
		// Kept for the enable tests; the shortcut and Steve's op status carry into every other
		// test.
		enabled = run("ishortcuts set h tp spawn", "op Steve");
	}

	private String run(String... lines) {
		for (String line : lines)
			server.run(line);
		// Decoded as UTF-8 to match the PrintStream, since ChatColor codes contain a non-ASCII
		// section sign.
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		out.reset();
		return text;
	}

	private String wandAndSign() {
		// Steve gets the wand in slot 0, sign 1 is placed with an empty fourth line, and his left
		// click with the wand registers it.
		return run("Steve: /ishortcuts wand", "sign 1 [iShortcuts]|h 5|ishortcuts list|", "Steve: left 1");
	}

	@Test
	public void enablesAndDisables() {
		assertTrue(enabled.startsWith("Enabling iShortcuts\niShortcuts v1.0 made by Jordan Sample\niShortcuts enabled.\n"));
		assertEquals("iShortcuts disabled.\n", run("stop"));
	}

	@Test
	public void showsHelp() {
		// Bare ishortcuts gives the header and four usage lines; \Q...\E makes the prefix match
		// literally.
		assertTrue(run("ishortcuts").matches("\\Q" + Main.prefix + "\\E Help:\n(/ishortcuts .*\n){4}"));
	}

	@Test
	public void showsHelpPages() {
		// help alone lists three lines, one fewer than bare ishortcuts.
		assertTrue(run("ishortcuts help").matches("\\Q" + Main.prefix + "\\E Help:\n(/ishortcuts .*\n){3}"));
		assertTrue(run("ishortcuts help signs").matches("\\Q" + Main.prefix + "\\E Sign Help:\n(.*\n){4}"));
	}

	@Test
	public void createsShortcut() throws Exception {
		assertTrue(enabled.endsWith(Main.prefix + " h will now redirect to tp spawn\n"));
		String config = new String(Files.readAllBytes(new File(plugins.getRoot(), "iShortcuts/config.yml").toPath()));
		// Loading with SnakeYAML and comparing Map.toString checks the saved count and numbered
		// entry without depending on YAML layout.
		assertEquals("{amount=1, shortcuts={1={shortcut=h, command=tp spawn}}}", new Yaml().load(config).toString());
	}

	@Test
	public void listsShortcutsAfterRestart() throws Exception {
		run("stop");
		// A new server on the same folder must read h back from config.yml.
		server = new StandInServer(plugins.getRoot(), getClass().getClassLoader());
		assertTrue(run("ishortcuts list").endsWith(LIST + H));
	}

	@Test
	public void givesWand() {
		assertEquals("[Steve] " + ChatColor.GREEN + "You received the wand!\n", run("Steve: /ishortcuts wand"));
		assertEquals(ChatColor.GOLD + "iShortcut Wand", server.player("Steve").getItemInHand().getItemMeta().getDisplayName());
		// The console is not a player, so it is refused a wand.
		assertTrue(run("ishortcuts wand").endsWith("You must be a player in order to perform this command\n"));
	}

	@Test
	public void registersSign() {
		// Registering rewrites the first line to Main.signPrefix, and update prints the whole
		// sign.
		assertTrue(wandAndSign().endsWith("sign 1: " + Main.signPrefix + "|h 5|ishortcuts list|\n"));
	}

	@Test
	public void unregistersSign() {
		wandAndSign();
		// A right click with the wand turns the first line back into the red plain tag.
		assertEquals("sign 1: " + ChatColor.RED + "[iShortcuts]|h 5|ishortcuts list|\n", run("Steve: right 1"));
	}

	@Test
	public void usesRegisteredSign() {
		wandAndSign();
		// Holding empty slot 1 makes the click use the sign: line two h 5 becomes tp spawn 5, and
		// line three's list goes to Steve.
		assertEquals("Steve ran: tp spawn 5\n[Steve] " + LIST + "[Steve] " + H, run("Steve: hold 1", "Steve: left 1"));
	}

	@Test
	public void refusesUnregisteredSign() {
		// Steve holds nothing here, and sign 2 still has the plain tag rather than
		// Main.signPrefix.
		assertEquals("[Steve] " + Main.prefix + " Sign not registered\n", run("sign 2 [iShortcuts]|h||", "Steve: left 2"));
	}

	@Test
	public void runsTypedShortcut() {
		// The first typed word h is replaced by tp spawn, and the rest of the line is kept.
		assertEquals("Steve ran: tp spawn Steve\n", run("Steve: /h Steve"));
	}

	@Test
	public void deniesWithoutPermission() {
		wandAndSign();
		String denied = "[Bob] " + Main.permFail + "\n";
		// Bob has no permissions, so setting, typing a shortcut and clicking the sign are each
		// denied.
		assertEquals(denied + denied + denied, run("Bob: /ishortcuts set a b", "Bob: /h", "Bob: left 1"));
		// With only ishortcuts.use.sign, Bob's click gives one denial followed by the list output.
		assertEquals(denied + "[Bob] " + LIST + "[Bob] " + H, run("perm Bob ishortcuts.use.sign", "Bob: left 1"));
		// After deop, Steve is denied the right click even though he still holds the wand.
		assertEquals("[Steve] " + Main.permFail + "\n", run("deop Steve", "Steve: right 1"));
	}

	@Test
	public void keepsRulesOfSet() {
		// set with only a name prints usage.
		assertTrue(run("ishortcuts set x").startsWith("Usage:\n"));
		run("ishortcuts set H warp home");
		// Only H remains after the header, so setting H replaced h while keeping the new spelling.
		assertTrue(run("ishortcuts list").endsWith(LIST + ChatColor.YELLOW + "H" + ChatColor.RESET + " - warp home\n"));
	}

	@Test
	public void swapsOnlyFirstWord() {
		// The first line is already Main.signPrefix, so the sign counts as registered without the
		// wand.
		run("sign 3 " + Main.signPrefix + "|foo h|h h|");
		// Only a line's first word is swapped: foo h stays, h h becomes tp spawn h, and typed /foo
		// h is left alone.
		assertEquals("Steve ran: foo h\nSteve ran: tp spawn h\nSteve ran: foo h\n", run("Steve: left 3", "Steve: /foo h"));
	}
}
