// Stand-in for a Minecraft server: it loads plugin jars through their plugin.yml, ticks 20 times a
// second and takes what players and the console type, one line at a time on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final World world;
    private final CommandSender console;
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private record Task(long due, Runnable runnable) {
    }

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.world = new World("world", out);
        this.console = message -> out.println("console: " + message);
        Bukkit.server = this;
    }

    /** Reads plugin.yml through the loader, creates the main class it names, sets it up and enables it. */
    public void load(ClassLoader loader) throws Exception {
        FileConfiguration description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new FileConfiguration(in);
        }
        for (Object label : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(label.toString(), new PluginCommand(description.getString("commands." + label + ".usage", "")));
        }
        String name = description.getString("name", null);
        JavaPlugin plugin = loader.loadClass(description.getString("main", null)).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        // Unlike Bukkit's plugin logger, which puts the plugin's name in brackets before each
        // message, this anonymous logger adds no prefix.
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new StreamHandler(out, new SimpleFormatter()) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        });
        plugin.init(new File(folder, "plugins/" + name), logger);
        // Only onEnable is called; Bukkit calls a plugin's onLoad first, and this stub JavaPlugin
        // has no onLoad.
        plugin.onEnable();
    }

    /** Takes `NAME /LABEL ARGS…`, `perm NAME NODE`, `tab NAME /LABEL ARGS…` or a console's `LABEL ARGS…`. */
    public void line(String line) {
        String[] words = line.split(" ", -1);
        if (words[0].equals("perm")) {
            player(words[1]).grant(words[2]);
        } else if (words[0].equals("tab")) {
            run(player(words[1]), words, 2, true);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            run(player(words[0]), words, 1, false);
        } else {
            run(console, words, 0, false);
        }
    }

    private void run(CommandSender sender, String[] words, int at, boolean tab) {
        String label = words[at].startsWith("/") ? words[at].substring(1) : words[at];
        String[] args = Arrays.copyOfRange(words, at + 1, words.length);
        PluginCommand command = commands.get(label.toLowerCase(Locale.ENGLISH));
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (tab) {
            out.println("tab: " + String.join(", ", command.tabComplete(sender, label, args)));
        } else {
            command.execute(sender, label, args);
        }
    }

    private Player player(String name) {
        // A name not seen before becomes an online player at 0, 64, 0 in the one world with no
        // nodes, whereas on a real server only players who have joined exist.
        return players.computeIfAbsent(name, key -> new Player(key, new Location(world, 0, 64, 0), out));
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void runTaskLater(Runnable task, long delay) {
        tasks.add(new Task(currentTick + delay, task));
    }

    /** Advances one tick and runs the tasks that are due. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.due() <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.runnable().run());
    }

    /** Loads each plugin jar named, then handles typed lines between ticks until `stop` or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true,
                StandardCharsets.UTF_8));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.tick();
                nextTick += 50_000_000;
            } else if (line.equals("stop")) {
                return;
            } else {
                server.line(line);
            }
        }
    }
}
