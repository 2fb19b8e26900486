/*
 * Runs the plugin end to end on the stub server: each test gets a new temporary folder, a Server
 * that prints into an in-memory buffer, and the plugin class that plugin.yml names, loaded from
 * the test class path. Tests send console lines through run and compare the text it returns, which
 * is only what was printed since the previous call. A line of the form "name: /command" runs as
 * that joined player, and a bare command runs as the console. Balances are read back from the
 * plugin's config under "<uuid>.credits" and skill levels from the ExperienceAPI stub, while
 * scheduled tasks only advance through server.tick.
 */
package me.API.Redeem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.gmail.nossr50.api.ExperienceAPI;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plugin from plugin.yml into the stand-in server in a temporary folder and drives it by
 * console lines, as an admin and players would.
 */
class CreditsTest {

    /**
     * JUnit gives each test method a fresh folder, so a config.yml written by one test is never
     * read by the next.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private Credits plugin;

    @BeforeEach
    void start() throws Exception {
        // The constructor also sets Bukkit.server, so this must run before load, since both the
        // plugin and the balance helper resolve players through the static Bukkit.getPlayer.
        server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        // load reads plugin.yml, registers its commands, creates the main class and calls
        // onEnable; the cast holds only while main names Credits.
        plugin = (Credits) server.load(getClass().getClassLoader());
    }

    // runs console lines and returns what was printed since the last call, colour codes left out
    private String run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        // Each section sign and the one character after it are dropped, so "§6{Redeem} Hi" comes
        // back as "{Redeem} Hi".
        String printed = out.toString(StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
        // Clearing the buffer is what limits the next call to fresh output.
        out.reset();
        return printed;
    }

    private int balance(String name) {
        // Throws if the name never joined, because getPlayer then gives null; a missing key reads
        // as 0.
        return plugin.getConfig().getInt(Bukkit.getPlayer(name).getUniqueId() + ".credits");
    }

    @Test
    void startWritesConfigAndAnswersCommands() throws Exception {
        // The folder name comes from the name in plugin.yml, as JavaPlugin.init builds
        // plugins/<name>.
        String config = Files.readString(Path.of(folder.getPath(), "plugins", "Redeem", "config.yml"));
        assertTrue(config.contains("Settings:"));
        assertTrue(run("rmhelp").contains("/redeem <skill> <amount> - spends credits"));
    }

    @Test
    void joinStoresZeroThenRemindsAfter100Ticks() throws Exception {
        assertEquals("", run("join Alice", "join Bob"));
        assertEquals(0, balance("Alice"));
        // the first join's save keeps the Settings in the file
        String config = Files.readString(Path.of(folder.getPath(), "plugins", "Redeem", "config.yml"));
        assertTrue(config.contains("prefix: '&6{Redeem}'"));

        run("addcredits Alice 5");
        assertEquals("", run("join Alice", "join Bob"));
        // The reminder falls due 100 ticks after the join at tick 0, so 99 ticks leave it pending
        // and the next one runs it; Bob, with 0 credits, gets none.
        server.tick(99);
        assertEquals("", run());
        server.tick(1);
        assertEquals("[Alice] {Redeem} You have 5 credits to spend.\n"
                + "[Alice] {Redeem} Use /redeem <skill> <amount> to turn them into skill levels.\n", run());
    }

    @Test
    void addCredits() {
        run("join Alice");
        assertEquals("{Redeem} Gave Alice 5 credits.\n[Alice] {Redeem} You received 5 credits.\n",
                run("addcredits Alice 5"));
        assertEquals(5, balance("Alice"));
    }

    @Test
    void addCreditsErrors() {
        run("join Alice");
        // Alice is not op here, so the node must not be default true for this refusal to appear.
        assertTrue(run("Alice: /addcredits Alice 5").contains("You do not have permission."));
        assertTrue(run("addcredits Alice").contains("Usage: /addcredits <player> <amount>"));
        assertTrue(run("addcredits Nobody 5").contains("That player is not online."));
        assertTrue(run("addcredits Alice five").contains("The amount must be a number."));
        assertTrue(run("addcredits Alice 0").contains("The amount must be more than 0."));
        assertTrue(run("addcredits Alice 5 5").contains("Too many arguments."));
        // None of the refused calls may have touched the stored balance.
        assertEquals(0, balance("Alice"));
    }

    @Test
    void takeCredits() {
        // Making Alice op is what lets her own /takecredits pass the permission check.
        run("join Alice", "op Alice", "addcredits Alice 5");
        assertTrue(run("Alice: /takecredits Alice 2").contains("Took 2 credits."));
        // After taking 2 of 5, 3 are left, so asking for 4 is refused.
        assertTrue(run("takecredits Alice 4").contains("The player has fewer than 4 credits."));
        assertEquals(3, balance("Alice"));
    }

    @Test
    void takeCreditsErrors() {
        run("join Alice", "addcredits Alice 5");
        assertTrue(run("Alice: /takecredits Alice 1").contains("You do not have permission."));
        assertTrue(run("takecredits Alice").contains("Usage: /takecredits <player> <amount>"));
        assertTrue(run("takecredits Nobody 1").contains("That player is not online."));
        assertTrue(run("takecredits Alice one").contains("The amount must be a number."));
        assertTrue(run("takecredits Alice -1").contains("The amount must be more than 0."));
        assertTrue(run("takecredits Alice 1 1").contains("Too many arguments."));
        assertEquals(5, balance("Alice"));
    }

    @Test
    void creditsOwnAndOthers() {
        run("join Alice", "join Bob", "addcredits Alice 5");
        assertEquals("[Alice] {Redeem} You have 5 credits.\n", run("Alice: /credits"));
        assertEquals("[Bob] {Redeem} Alice has 5 credits.\n", run("Bob: /credits Alice"));
        assertTrue(run("Bob: /credits Nobody").contains("That player is not online."));
        // A line with no "name: " prefix goes to the server itself, which is not a Player.
        assertTrue(run("credits Alice").contains("Only players can do that."));
    }

    @Test
    void redeemSpendsCreditsOnLevels() {
        // Levels live in a static map keyed by a UUID made from the name and outlive the test, so
        // Carol appears in this test only.
        run("join Carol", "addcredits Carol 5");
        assertEquals("[Carol] {Redeem} Added 2 levels to Mining.\n", run("Carol: /redeem Mining 2"));
        assertEquals(3, balance("Carol"));
        // The stub lowercases skill names, so "Mining" is stored under "mining".
        assertEquals(2, ExperienceAPI.getLevel(Bukkit.getPlayer("Carol"), "mining"));
    }

    @Test
    void redeemErrors() {
        // Dave appears in this test only, which keeps the 999 levels added below away from the
        // other tests.
        run("join Dave", "addcredits Dave 5");
        Player dave = Bukkit.getPlayer("Dave");
        assertTrue(run("redeem mining 1").contains("Only players can do that."));
        // The second line is the /mcstats output for Dave, an empty map because he has no levels
        // yet.
        assertEquals("[Dave] {Redeem} Usage: /redeem <skill> <amount>\n[Dave] skill levels: {}\n",
                run("Dave: /redeem mining"));
        assertTrue(run("Dave: /redeem cooking 1").contains("That is not a skill."));
        assertTrue(run("Dave: /redeem mining two").contains("The amount must be a number."));
        assertTrue(run("Dave: /redeem mining 6").contains("You have fewer than 6 credits."));
        assertTrue(run("Dave: /redeem mining -1").contains("The amount must be more than 0."));
        ExperienceAPI.addLevel(dave, "mining", 999);
        // The stub cap is 1000, and 999 + 2 = 1001 passes it.
        assertTrue(run("Dave: /redeem mining 2").contains("That would take mining over its level cap."));
        // A third argument produces no output at all.
        assertEquals("", run("Dave: /redeem mining 1 1"));
        assertEquals(5, balance("Dave"));
        // None of the refused redeems changed credits or levels.
        assertEquals(999, ExperienceAPI.getLevel(dave, "mining"));
    }

    @Test
    void rmversionListsVersion() {
        run("join Alice");
        assertEquals("[Alice] Redeem version 1.0\n", run("Alice: /rmversion"));
    }

    @Test
    void staticCallsForOtherPlugins() {
        // Joins directly rather than through a console line and returns the Player to pass to the
        // static calls.
        Player erin = server.join("Erin");
        Credits.addpoints(erin, 5);
        Credits.takepoints(erin, 2);
        assertEquals(3, Credits.creditPlayer(erin));
        // The static calls report 3 while the "<uuid>.credits" key still reads 0, so they keep a
        // count apart from that key.
        assertEquals(0, balance("Erin"));
    }
}
