/*
 * Each test starts the plugin compiled into target/classes on the Server class in a fresh plugins
 * folder, feeds it scripted console lines, and compares what was printed to System.out, often
 * character for character. The tests share two pieces of static state: the Data sets, cleared
 * before each test, and the server held by Bukkit, which each run replaces. A test that needs
 * settings must call config before run, because run enables the plugin and disables it again
 * before it returns.
 */
package de.talnoro.buildcommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.talnoro.buildcommand.data.Data;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

/** Runs the plugin on the stand-in server, fed console lines as its console is, and reads back what was printed. */
public class BuildCommandTest {

    /**
     * Steve joins with two permissions, so fly and mode act for him; Alex, who joins with none, is
     * refused.
     */
    private static final String STEVE = "join Steve buildcommand.fly buildcommand.builder\n";
    /**
     * A player gets the broadcast first and then the console gets it, so the welcome appears
     * twice.
     */
    private static final String WELCOME = "[to Steve] §aWelcome, Steve!\n§aWelcome, Steve!\n";
    /**
     * The server prints this, not the plugin, whenever onCommand returns false.
     */
    private static final String USAGE = "/build <ver|fly|mode>\n";
    /**
     * The metrics are taken while the plugin is enabled, before any join line is read, so players
     * is 0.
     */
    private static final String METRICS = "{pluginName=BuildCommand, id=0, pluginVersion=1.0, customCharts={players_and_servers={servers=1, players=0}}}\n";
    private static final String STARTED = METRICS + "§7Was successfully §astarted!\n";
    private static final String STOPPED = "§7Was successfully §cstopped!\n";

    /**
     * Each test gets a new folder, so a config.yml written by an earlier test never carries over.
     */
    private Path plugins;

    @Before
    public void newServerFolder() throws Exception {
        // These sets are static and outlive each server in the same JVM; without clearing them, a
        // player toggled in one test would start the next test already toggled.
        Data.build.clear();
        Data.fly.clear();
        // createTempDirectory gives a new name on each call; the folders are left under
        // target/servers after the tests finish.
        plugins = Files.createTempDirectory(Files.createDirectories(Path.of("target", "servers")), "plugins");
    }

    /**
     * The folder must be the name in plugin.yml, because JavaPlugin builds its data folder from
     * that name; keys missing from this file fall back to the bundled config.yml.
     */
    private Path config(String yaml) throws Exception {
        Path file = Files.createDirectories(plugins.resolve("BuildCommand")).resolve("config.yml");
        return Files.writeString(file, yaml);
    }

    /**
     * Every stub prints to System.out, so the output is captured there; the finally block puts the
     * real stream back even when the plugin throws.
     */
    private String run(String console) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Server server = new Server(plugins.toFile());
            server.load(new File("target/classes"));
            server.run(new BufferedReader(new StringReader(console)));
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void startPrintsMetricsWritesConfigAndNotice() throws Exception {
        // Empty input ends the run at once, and enabling copies the bundled config.yml byte for
        // byte.
        assertEquals(STARTED + STOPPED, run(""));
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(plugins.resolve("BuildCommand/config.yml")));
    }

    @Test
    public void stopEndsTheConsole() throws Exception {
        // Lines after stop are never read, so /build ver prints nothing.
        assertEquals(STARTED + STOPPED, run("stop\n/build ver\n"));
    }

    @Test
    public void welcomeReplacesTheJoinMessage() throws Exception {
        assertEquals(STARTED + WELCOME + STOPPED, run(STEVE));
    }

    @Test
    public void welcomeDisabledKeepsTheJoinMessage() throws Exception {
        config("welcome:\n  enabled: false\n");
        // With the welcome off, the server's default join message is broadcast unchanged.
        assertEquals(STARTED + "[to Steve] Steve joined the game\nSteve joined the game\n" + STOPPED, run(STEVE));
    }

    @Test
    public void verShowsAuthorsAndVersion() throws Exception {
        // Data.prefix is read from the plugin rather than hard-coded.
        assertEquals(STARTED + WELCOME + "[to Steve] " + Data.prefix + " §6Created by §aAuthorOne §6and §aAuthorTwo\n"
                + "[to Steve] " + Data.prefix + " §6Version: 1.0\n" + STOPPED, run(STEVE + "Steve /build ver\n"));
    }

    @Test
    public void flyTogglesOnThenOff() throws Exception {
        // Each toggle sets flight before it reports, so the state line comes ahead of the message.
        assertEquals(STARTED + WELCOME + "[Steve] allow flight = true\n[to Steve] " + Data.prefix + " §aEnabled\n"
                + "[Steve] allow flight = false\n[to Steve] " + Data.prefix + " §cDisabled\n" + STOPPED, run(STEVE + "Steve /build fly\nSteve /build fly\n"));
    }

    @Test
    public void modeEntersCreativeAndLeavesWithFixedState() throws Exception {
        String out = run(STEVE + "Steve /build mode\nSteve /build mode\n");
        assertTrue(out.contains("[to Steve] " + Data.prefix + " §aEnabled\n[Steve] game mode = CREATIVE\n[Steve] inventory cleared\n"));
        // Leaving build mode sets constant values, not the ones Steve had before, and clears the
        // inventory before switching to ADVENTURE.
        assertTrue(out.contains("[Steve] allow flight = false\n[Steve] max health = 20.0\n[Steve] health = 20.0\n"
                + "[Steve] food level = 20\n[Steve] level = 2022\n[Steve] exp = 0.0\n[Steve] inventory cleared\n"
                + "[Steve] game mode = ADVENTURE\n[to Steve] " + Data.prefix + " §cDisabled\n"));
    }

    @Test
    public void unknownArgumentIsReported() throws Exception {
        // endsWith skips the start and welcome lines that come before.
        assertTrue(run(STEVE + "Steve /build foo\n").endsWith("[to Steve] " + Data.prefix + " §cThis argument not found!\n" + STOPPED));
    }

    @Test
    public void consoleGetsOnlyThePlayerNotice() throws Exception {
        // To the console, the prefix is followed directly by the text, without the space that
        // player messages have.
        assertEquals(STARTED + Data.prefix + "§cYou must be a player!\n" + STOPPED, run("/build ver\n"));
    }

    @Test
    public void otherArgumentCountsGetOnlyTheUsage() throws Exception {
        // Zero arguments and two arguments both make onCommand return false, so only the usage is
        // shown.
        assertEquals(STARTED + WELCOME + "[to Steve] " + USAGE + "[to Steve] " + USAGE + STOPPED, run(STEVE + "Steve /build\nSteve /build ver fly\n"));
    }

    @Test
    public void withoutPermissionFlyIsSilentAndModeRefuses() throws Exception {
        String out = run("join Alex\nAlex /build fly\nAlex /build mode\n");
        // Fly prints nothing for Alex, so the console copy of the welcome comes right before the
        // refusal from mode.
        assertTrue(out.endsWith("§aWelcome, Alex!\n[to Alex] " + Data.prefix + "§cYou don't have permissions!\n" + STOPPED));
    }

    @Test
    public void existingConfigIsKeptAndItsLanguageUsed() throws Exception {
        // Each row holds a language code, then the texts for start, ver, the console refusal and
        // stop.
        String[][] languages = {
            {"ru", "§7Был успешно §aзапущен!", "§6Создано от", "§cВы не игрок!", "§7Был успешно §cотключен!"},
            {"de", "§7Wurde erfolgreich §agestartet!", "§6Erstellt von", "§cDu musst ein Spieler sein!", "§7Wurde erfolgreich §cgestoppt!"},
        };
        for (String[] language : languages) {
            Path file = config("setting:\n  language: " + language[0] + "\n");
            String out = run(STEVE + "Steve /build ver\n/build ver\n");
            for (int i = 1; i < language.length; i++) {
                assertTrue(language[i], out.contains(language[i]));
            }
            // An existing config.yml is not overwritten by the bundled one.
            assertEquals("setting:\n  language: " + language[0] + "\n", Files.readString(file));
        }
        config("setting:\n  language: fr\n");
        // With an unknown code, start, stop, ver and the console refusal print nothing, so only
        // the metrics and the welcome lines remain.
        assertEquals(METRICS + WELCOME, run(STEVE + "Steve /build ver\n/build ver\n"));
    }

    @Test
    public void titleTypeSendsTitlesAndOtherTypesOnlyFallBackWhenEnabling() throws Exception {
        config("setting:\n  message-type: title\n");
        String out = run(STEVE + "Steve /build fly\nSteve /build fly\n");
        // With titles, both toggles send a title and print no chat line.
        assertTrue(out.contains("[title to Steve] §8» §e§lFly Mode §8« / §cDisabled\n"));
        assertTrue(out.contains("[title to Steve] §8» §e§lFly Mode §8« / §aEnabled\n"));
        config("setting:\n  message-type: other\n");
        out = run(STEVE + "Steve /build fly\nSteve /build fly\n");
        // Other types print a chat line only when flight is turned on; turning it off prints only
        // the state line.
        assertTrue(out.endsWith("[Steve] allow flight = true\n[to Steve] " + Data.prefix + " §aEnabled\n[Steve] allow flight = false\n" + STOPPED));
        assertFalse(out.contains("title to"));
    }
}
