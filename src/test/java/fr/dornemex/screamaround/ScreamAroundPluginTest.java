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

    @TempDir
    File folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Server server;

    /** Starts the server; config lines, where given, stand in plugins/ScreamAround/config.yml first. */
    private String start(String... config) throws Exception {
        if (config.length > 0) {
            File file = new File(folder, "plugins/ScreamAround/config.yml");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), String.join("\n", config).getBytes(StandardCharsets.UTF_8));
        }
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

    @Test
    void startWritesTheConfigLogsAndRegistersTheCommand() throws Exception {
        assertTrue(start().contains("INFO: [ScreamAround]...loaded."));
        try (InputStream jarConfig = getClass().getResourceAsStream("/config.yml")) {
            assertEquals(new String(jarConfig.readAllBytes(), StandardCharsets.UTF_8),
                    Files.readString(new File(folder, "plugins/ScreamAround/config.yml").toPath()));
        }
        assertEquals("console: Only players can use this command.\ntab: wolf\n", type("scream", "tab Steve /scream wo"));
    }
}
