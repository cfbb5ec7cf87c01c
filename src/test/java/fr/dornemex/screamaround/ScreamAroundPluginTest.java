package fr.dornemex.screamaround;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin in the stand-in server, loaded through plugin.yml, and reads what the server prints. */
class ScreamAroundPluginTest {

    private static final String P = "§c§k000§r[§6Scream§c Around§r]";

    /**
     * JUnit gives each test its own empty folder, so config.yml exists there only if start writes
     * it or the plugin saves the jar's copy.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Server server;

    /** Starts the server; config lines, where given, stand in plugins/ScreamAround/config.yml first. */
    private String start(String... config) throws Exception {
        // The file is written before the server exists, so saveDefaultConfig finds it and keeps
        // it, and getConfig reads these lines instead of the jar's.
        if (config.length > 0) {
            File file = new File(folder, "plugins/ScreamAround/config.yml");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), String.join("\n", config).getBytes(StandardCharsets.UTF_8));
        }
        // The text is written and read back as UTF-8, so § compares as typed. Building the server
        // also makes it Bukkit's static server, replacing the one before.
        server = new Server(folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Hands the server the lines and returns what it printed for them. */
    private String type(String... lines) {
        printed.reset();
        for (String line : lines) {
            server.line(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private String tick(int count) {
        printed.reset();
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void startWritesTheConfigAndLogsLoaded() throws Exception {
        assertTrue(start().contains("INFO: [ScreamAround]...loaded."));
        try (InputStream jarConfig = getClass().getResourceAsStream("/config.yml")) {
            assertEquals(new String(jarConfig.readAllBytes(), StandardCharsets.UTF_8),
                    Files.readString(new File(folder, "plugins/ScreamAround/config.yml").toPath()));
        }
    }

    @Test
    void screamShowsTheTitleAndPlaysTheDefaultSound() throws Exception {
        start();
        assertEquals("title to Steve: §6SCREAMING / §cOUT 40, 120, 40\n"
                + "sound in world: ENTITY_VILLAGER_YES MASTER at 0.0, 64.0, 0.0 volume 0.7 pitch 0.5\n",
                type("perm Steve screamaround.use", "Steve /scream"));
    }

    @Test
    void animalScreamsNeedTheirNodeOrMeAndTheFirstKeywordWins() throws Exception {
        start();
        type("perm Steve screamaround.wolf", "perm Bob screamaround.wolf", "perm Ann screamaround.polar",
                "perm Alex screamaround.me");
        // Steve holds only the wolf node, and SHEEP Wolf still plays the wolf growl, with the
        // keywords in any case.
        assertTrue(type("Steve /scream SHEEP Wolf").contains(" ENTITY_WOLF_BIG_GROWL MASTER"));
        // Bob holds the same wolf node yet is refused for sheep, so wolf does not cover the other
        // sounds.
        assertEquals("to Bob: " + P + "You do not have permission.\n", type("Bob /scream sheep"));
        assertTrue(type("Ann /scream polaire").contains(" ENTITY_POLAR_BEAR_WARNING MASTER"));
        assertTrue(type("Alex /scream roar").contains(" ENTITY_RAVAGER_ROAR MASTER"));
    }

    @Test
    void loudAloneOrWithASoundPlaysAtFullVolumeAndItsNodeComesFirst() throws Exception {
        start();
        type("perm Steve screamaround.loud", "perm Steve screamaround.use", "perm Bob screamaround.loud",
                "perm Bob screamaround.wolf", "perm Ann screamaround.wolf");
        // loud alone keeps the default sound but raises the volume from 0.7 to 1.0 and lengthens
        // the subtitle.
        assertEquals("title to Steve: §6SCREAMING / §cOUT & LOUD!! 40, 120, 40\n"
                + "sound in world: ENTITY_VILLAGER_YES MASTER at 0.0, 64.0, 0.0 volume 1.0 pitch 0.5\n",
                type("Steve /scream loud"));
        assertTrue(type("Bob /scream wolf FORT").contains("WOLF_BIG_GROWL MASTER at 0.0, 64.0, 0.0 volume 1.0"));
        // Ann holds wolf but not loud, and the whole scream is refused rather than played at the
        // default volume.
        assertEquals("to Ann: " + P + "You do not have permission.\n", type("Ann /scream wolf loud"));
    }

    @Test
    void helpOpensTheBookWithoutNodeUnlessASoundIsNamed() throws Exception {
        start();
        String book = type("Steve /scream help");
        assertTrue(book.startsWith("book to Steve: \"Scream Around wiki\" by screamdev@spigotmc, 6 pages\n"));
        // The "Â" check catches § read in the wrong charset, as when its UTF-8 bytes are decoded
        // as Latin-1.
        assertTrue(book.contains("page 6: §4ADMINS") && !book.contains("Â"));
        type("perm Bob screamaround.wolf");
        // Once a sound keyword comes with help, the scream plays, and it needs that sound's node.
        assertTrue(type("Bob /scream wolf help").contains(" ENTITY_WOLF_BIG_GROWL MASTER"));
    }

    @Test
    void withoutTheNodeNothingPlaysUnlessPermissionsAreOff() throws Exception {
        start();
        assertEquals("to Steve: " + P + "You do not have permission.\n", type("Steve /scream"));
        // This second start overwrites the saved config and replaces the server, so Steve screams
        // with no node under use_permissions: false.
        start("use_permissions: false");
        assertTrue(type("Steve /scream wolf loud").contains(" ENTITY_WOLF_BIG_GROWL MASTER"));
    }

    @Test
    void cooldownAnswersScreamsWithoutRestartingAndEndsAfterItsTicks() throws Exception {
        start();
        type("perm Steve screamaround.use", "Steve /scream");
        tick(1000);
        assertEquals("to Steve: " + P + "There is a cooldown on your Screamings. You will be notified on its end.\n",
                type("Steve /scream"));
        // Nothing prints up to tick 2399, and the end comes at 1000 + 1399 + 1 = 2400 ticks after
        // the first scream, so the scream after tick 1000 did not restart the count.
        assertEquals("", tick(1399));
        String end = tick(1);
        assertTrue(end.startsWith("to Steve: " + P + "Your cooldown is over.\n"));
        assertTrue(end.contains("INFO: [ScreamAround]...player cooldown is over."));
        assertTrue(type("Steve /scream").contains(" ENTITY_VILLAGER_YES MASTER"));
    }

    @Test
    void settingsComeFromTheConfigFile() throws Exception {
        String log = start("chat_prefix: '&6S '", "messages:", "  no_permission: '&cNo &Lway'", "sound:",
                "  volume_default: 0.3", "  default: ENTITY_SHEEP_AMBIENT", "  wolf: NOPE");
        // wolf: NOPE is not a sound, so loading warns and wolf falls back to ENTITY_VILLAGER_YES,
        // as Ann's scream shows, not to the configured default.
        assertTrue(log.contains("WARNING: Invalid sound name: NOPE, defaulting to ENTITY_VILLAGER_YES"));
        // The message's &c and &L become §c and §l, while the &6 in the prefix stays as typed.
        assertEquals("to Steve: &6S §cNo §lway\n", type("Steve /scream"));
        type("perm Bob screamaround.me");
        assertTrue(type("Bob /scream").contains(" ENTITY_SHEEP_AMBIENT MASTER at 0.0, 64.0, 0.0 volume 0.3"));
        type("perm Ann screamaround.me");
        assertTrue(type("Ann /scream wolf").contains(" ENTITY_VILLAGER_YES MASTER"));
    }

    @Test
    void tabCompletionOffersTheKeywordsThatFit() throws Exception {
        start();
        // The first line's trailing space is kept: the server splits with limit -1, so an empty
        // last argument reaches the completer and all five keywords match it.
        assertEquals("tab: wolf, sheep, roar, polar, loud\ntab: wolf\ntab: loud\ntab: sheep\n",
                type("tab Steve /scream ", "tab Steve /scream wo", "tab Steve /scream wolf l", "tab Steve /scream loud s"));
    }

    @Test
    void consoleIsToldOnlyPlayersMayScream() throws Exception {
        start();
        // A line whose second word does not start with / goes to the console, so this one-word
        // line is the console running scream.
        assertEquals("console: Only players can use this command.\n", type("scream"));
    }

    @Test
    void unknownArgumentsGetTheUsageLine() throws Exception {
        start();
        assertEquals("to Steve: /scream [wolf|sheep|roar|polar] [loud] or /scream help\n", type("Steve /scream dance"));
    }
}
