/*
 * Implements a Bukkit plugin with one "scream" command that plays a configured sound at the
 * player's location, shows them a title and then locks them out of further screams for a timed
 * cooldown. onEnable reads every setting from the config into fields once and builds the help
 * book, so later config edits only apply after a re-enable. Each scream passes through
 * onScreamCommand for permission and keyword checks, then through playerScream, which owns the
 * cooldown set. A delayed scheduler task clears each cooldown. onTabComplete suggests the sound
 * keywords and "loud".
 */
package fr.dornemex.screamaround;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ScreamAroundPlugin extends JavaPlugin implements TabCompleter {

    private String MESSAGE_NO_PERMISSION;
    private String SCREAMAROUND_CHAT_PREFIX;
    private String MESSAGE_COOLDOWN_ON;
    private String MESSAGE_COOLDOWN_END;
    private String MESSAGE_USAGE;

    private boolean USE_PERMISSIONS;

    private String PERMISSION;
    private String PERMISSION_ADMIN;
    private String PERMISSION_WOLF;
    private String PERMISSION_SHEEP;
    private String PERMISSION_ROAR;
    private String PERMISSION_POLAR;
    private String PERMISSION_LOUD;

    private int COOLDOWN_IN_MINUTES;
    private int SERVER_TICKS_PER_SECOND;

    private String TITLE;
    private String SUBTITLE;
    private String SUBTITLE_LOUD;
    private int FADEIN_TICKS;
    private int SHOW_TICKS;
    private int FADEOUT_TICKS;

    private float VOLUME_DEFAULT;
    private float PITCH_DEFAULT;
    private Sound SOUND_DEFAULT;
    private Sound SOUND_SHEEP;
    private Sound SOUND_WOLF_BIG;
    private Sound SOUND_ROAR;
    private Sound SOUND_POLARBEAR;

    /**
     * Holds the UUIDs of players still on cooldown. playerScreamCooldown adds an entry and the
     * delayed task removes it; a UUID never appears twice because it is a set.
     */
    private final Set<UUID> screamCooldown = new HashSet<>();
    private ItemStack screamAroundHelpBook;

    @Override
    public void onEnable() {
        // Writes the bundled default config to disk if none exists, so the reads that follow find
        // the keys; each getter also carries its own fallback.
        saveDefaultConfig();
        loadConfigVariables();
        // The book is built once and the same ItemStack is reused for every "help" request.
        this.screamAroundHelpBook = createHelpBook();
        getLogger().info("[ScreamAround]...loaded.");
        // The command must be declared in the plugin descriptor, or getCommand returns null here.
        getCommand("scream").setExecutor(this::onScreamCommand);
        getCommand("scream").setTabCompleter(this);
    }

    private void loadConfigVariables() {
        this.MESSAGE_NO_PERMISSION = getConfig().getString("messages.no_permission", "You do not have permission.");
        this.SCREAMAROUND_CHAT_PREFIX = getConfig().getString("chat_prefix", "§c§k000§r[§6Scream§c Around§r]");
        this.MESSAGE_COOLDOWN_ON = getConfig().getString("messages.cooldown_on", "There is a cooldown on your Screamings. You will be notified on its end.");
        this.MESSAGE_COOLDOWN_END = getConfig().getString("messages.cooldown_end", "Your cooldown is over.");
        this.MESSAGE_USAGE = getConfig().getString("messages.usage", "/scream help to read about the commands.");

        this.USE_PERMISSIONS = getConfig().getBoolean("use_permissions", true);
        this.PERMISSION = getConfig().getString("permissions.use", "screamaround.use");
        this.PERMISSION_ADMIN = getConfig().getString("permissions.admin", "screamaround.me");
        this.PERMISSION_WOLF = getConfig().getString("permissions.wolf", "screamaround.wolf");
        this.PERMISSION_SHEEP = getConfig().getString("permissions.sheep", "screamaround.sheep");
        this.PERMISSION_ROAR = getConfig().getString("permissions.roar", "screamaround.roar");
        this.PERMISSION_POLAR = getConfig().getString("permissions.polar", "screamaround.polar");
        this.PERMISSION_LOUD = getConfig().getString("permissions.loud", "screamaround.loud");

        // Together with the next line this sets the cooldown length in ticks; playerScreamCooldown
        // multiplies the two.
        this.COOLDOWN_IN_MINUTES = getConfig().getInt("cooldown_minutes", 2);
        this.SERVER_TICKS_PER_SECOND = getConfig().getInt("server_ticks_per_second", 20);

        this.TITLE = getConfig().getString("titles.main", "§6SCREAMING");
        this.SUBTITLE = getConfig().getString("titles.subtitle", "§cOUT");
        this.SUBTITLE_LOUD = getConfig().getString("titles.subtitle_loud", "§cOUT & LOUD!!");

        this.FADEIN_TICKS = getConfig().getInt("timings.fade_in_ticks", 40);
        this.SHOW_TICKS = getConfig().getInt("timings.show_ticks", 120);
        this.FADEOUT_TICKS = getConfig().getInt("timings.fade_out_ticks", 40);

        // YAML numbers come back as double, so they are narrowed to float for World.playSound.
        this.VOLUME_DEFAULT = (float) getConfig().getDouble("sound.volume_default", 0.7);
        this.PITCH_DEFAULT = (float) getConfig().getDouble("sound.pitch_default", 0.5);

        this.SOUND_DEFAULT = getSoundFromConfig("sound.default", "ENTITY_VILLAGER_YES");
        this.SOUND_SHEEP = getSoundFromConfig("sound.sheep", "ENTITY_SHEEP_AMBIENT");
        this.SOUND_WOLF_BIG = getSoundFromConfig("sound.wolf", "ENTITY_WOLF_BIG_GROWL");
        this.SOUND_ROAR = getSoundFromConfig("sound.roar", "ENTITY_RAVAGER_ROAR");
        this.SOUND_POLARBEAR = getSoundFromConfig("sound.polar", "ENTITY_POLAR_BEAR_WARNING");
    }

    /**
     * Looks the configured name up as a Sound enum constant, so the value must match the constant
     * name exactly, case included. Any unknown name logs a warning and falls back to the villager
     * sound, so a typo never leaves a sound field null.
     */
    private Sound getSoundFromConfig(String path, String defaultName) {
        String soundName = getConfig().getString(path, defaultName);
        try {
            return Sound.valueOf(soundName);
        } catch (IllegalArgumentException e) {
            getLogger().warning("Invalid sound name: " + soundName + ", defaulting to ENTITY_VILLAGER_YES");
            return Sound.ENTITY_VILLAGER_YES;
        }
    }

    private ItemStack createHelpBook() {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) book.getItemMeta();
        // If no meta is available the book is returned without pages or title, and opening it
        // shows an empty book.
        if (meta == null)
            return book;
        meta.setAuthor("screamdev@spigotmc");
        meta.setTitle("Scream Around wiki");
        meta.setPages(Arrays.asList("""
                        \u2724 PAGES INDEX \u2724
                                
                        §c2§r...how to scream
                        §c3§r...growl like a wolf
                        §c4§r...list of screams
                        §c5§r...scream louder
                        §c6§r...admin rights""",
                """
                        §4SCREAM
                                
                        §c/scream§r
                                
                        You need a .use permission for that.""",
                """
                        §4WOLF SCREAM
                                
                        /§cscream wolf§r
                        or
                                
                        You need a .wolf permission for that.""",
                """
                        §4ALL SCREAMS
                                
                        /§cscream sheep§r
                                
                        §rother command keywords:
                        §c
                        roar polar polaire""",
                """
                        §4SCREAM LOUDER
                                
                        §r
                        §c/scream loud
                        §ror
                        §c/scream wolf loud
                                
                        .loud§r permission.""",
                """
                        §4ADMINS
                                
                        §c.me§r permission will grant admin rights.
                                
                        Louder volume and any sound command."""));
        book.setItemMeta(meta);
        return book;
    }

    /**
     * Turns '&'-style colour codes into the form the client renders. Only the message is
     * translated, so the chat prefix must already use the section-sign form.
     */
    private String translateColorCodes(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    private void messagePlayer(Player player, String message) {
        player.sendMessage(SCREAMAROUND_CHAT_PREFIX + translateColorCodes(message));
    }

    /**
     * Runs on the scheduler after the cooldown ends. The player may have gone offline, giving
     * null, so the message is skipped but the UUID is still removed and the cooldown clears.
     */
    private void playerScreamCooldownRemove(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            messagePlayer(player, MESSAGE_COOLDOWN_END);
        }
        screamCooldown.remove(uuid);
        getLogger().info("[ScreamAround]...player cooldown is over.");
    }

    private void playerScreamCooldown(Player player) {
        UUID uuid = player.getUniqueId();
        screamCooldown.add(uuid);
        // With the defaults this is 2 * 60 * 20 = 2400 ticks. A config of zero minutes gives a
        // delay of 0, so the task runs on the next tick.
        int ticks = COOLDOWN_IN_MINUTES * 60 * SERVER_TICKS_PER_SECOND;
        new BukkitRunnable() {
            @Override
            public void run() {
                playerScreamCooldownRemove(uuid);
            }
        }.runTaskLater(this, ticks);
    }

    private void playerTitle(Player player, boolean loud) {
        String subtitle = loud ? SUBTITLE_LOUD : SUBTITLE;
        player.sendTitle(TITLE, subtitle, FADEIN_TICKS, SHOW_TICKS, FADEOUT_TICKS);
    }

    /**
     * Cooldown is checked first, so a player on cooldown gets only the message: no title, no sound
     * and no timer reset.
     */
    private void playerScream(World world, Location location, Player player, Sound sound, boolean loud) {
        if (screamCooldown.contains(player.getUniqueId())) {
            messagePlayer(player, MESSAGE_COOLDOWN_ON);  // Cooldown active
            return;
        }
        // Loud screams use the full volume of 1.0; others use the configured default (0.7 unless
        // changed). Pitch is the same either way.
        float volume = loud ? 1.0f : VOLUME_DEFAULT;
        // The cooldown is started before the sound plays, so each successful scream schedules
        // exactly one removal task.
        playerScreamCooldown(player);
        playerTitle(player, loud);
        world.playSound(location, sound, SoundCategory.MASTER, volume, PITCH_DEFAULT);
    }

    private boolean onScreamCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }
        World world = player.getWorld();
        Location location = player.getLocation();
        UUID uniqueId = player.getUniqueId();
        // Any null here is answered with the no-permission message and nothing is played.
        if (world == null || location == null || uniqueId == null) {
            messagePlayer(player, MESSAGE_NO_PERMISSION);
            return true;
        }
        boolean loud = false;

        // Convert command arguments to lowercase
        List<String> lowerArgs = new ArrayList<>();
        // Lowercasing with Locale.ENGLISH makes keyword matching case-insensitive and keeps it
        // independent of the server's default locale. For example, "WOLF" becomes "wolf" and still
        // matches.
        for (String arg : args) {
            lowerArgs.add(arg.toLowerCase(Locale.ENGLISH));
        }
        // Keywords are searched anywhere in the argument list, so "loud wolf" and "wolf loud" both
        // resolve to a loud wolf scream.
        if (lowerArgs.contains("loud") || lowerArgs.contains("fort")) {
            // The permission checks only bite when USE_PERMISSIONS (use_permissions in the config) is
            // true.
            if (!player.hasPermission(PERMISSION_ADMIN) && !player.hasPermission(PERMISSION_LOUD) && USE_PERMISSIONS) {
                messagePlayer(player, MESSAGE_NO_PERMISSION);
                return true;
            }
            loud = true;
        }
        // This branch takes the bare command and "loud" or "fort" as the only argument: the default
        // sound, loud or not.
        if (args.length == 0 || (args.length == 1 && loud)) {
            if (!player.hasPermission(PERMISSION_ADMIN) && !player.hasPermission(PERMISSION) && USE_PERMISSIONS) {
                messagePlayer(player, MESSAGE_NO_PERMISSION);
                return true;
            }
            playerScream(world, location, player, SOUND_DEFAULT, loud);
            return true;
        }
        // The sound checks run in a fixed order, wolf, sheep, roar, polar, so "/scream sheep wolf"
        // plays the wolf sound. Only the matched sound's own permission (or admin) is needed here,
        // not the use permission.
        if (lowerArgs.contains("wolf")) {
            if (!player.hasPermission(PERMISSION_WOLF) && !player.hasPermission(PERMISSION_ADMIN) && USE_PERMISSIONS) {
                messagePlayer(player, MESSAGE_NO_PERMISSION);
                return true;
            }
            playerScream(world, location, player, SOUND_WOLF_BIG, loud);
            return true;
        }
        if (lowerArgs.contains("sheep")) {
            if (!player.hasPermission(PERMISSION_SHEEP) && !player.hasPermission(PERMISSION_ADMIN) && USE_PERMISSIONS) {
                messagePlayer(player, MESSAGE_NO_PERMISSION);
                return true;
            }
            playerScream(world, location, player, SOUND_SHEEP, loud);
            return true;
        }
        if (lowerArgs.contains("roar")) {
            if (!player.hasPermission(PERMISSION_ROAR) && !player.hasPermission(PERMISSION_ADMIN) && USE_PERMISSIONS) {
                messagePlayer(player, MESSAGE_NO_PERMISSION);
                return true;
            }
            playerScream(world, location, player, SOUND_ROAR, loud);
            return true;
        }
        if (lowerArgs.contains("polar") || lowerArgs.contains("polaire")) {
            if (!player.hasPermission(PERMISSION_POLAR) && !player.hasPermission(PERMISSION_ADMIN) && USE_PERMISSIONS) {
                messagePlayer(player, MESSAGE_NO_PERMISSION);
                return true;
            }
            playerScream(world, location, player, SOUND_POLARBEAR, loud);
            return true;
        }

        // Help is checked after every sound keyword, so "/scream wolf help" plays the wolf sound
        // instead of opening the book. Help needs no permission.
        if (lowerArgs.contains("help")) {
            player.openBook(screamAroundHelpBook);
            return true;
        }
        // Returning false makes Bukkit send the usage text declared for the command in the plugin
        // descriptor. The configured usage message is not sent here.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        List<String> commands = Arrays.asList("wolf", "sheep", "roar", "polar");
        List<String> loudKeywords = Arrays.asList("loud");
        // If only one argument, suggest commands or "loud"
        if (args.length == 1) {
            String input = args[0].toLowerCase(Locale.ENGLISH);

            for (String cmd : commands) {
                if (cmd.startsWith(input)) {
                    completions.add(cmd);
                }
            }
            for (String loud : loudKeywords) {
                if (loud.startsWith(input)) {
                    completions.add(loud);
                }
            }
        }
        // If two arguments, suggest combinations
        else if (args.length == 2) {
            String input = args[0].toLowerCase(Locale.ENGLISH);
            String secondInput = args[1].toLowerCase(Locale.ENGLISH);

            // If the first argument is a command, suggest 'loud' after it
            if (commands.contains(input)) {
                for (String loud : loudKeywords) {
                    if (loud.startsWith(secondInput)) {
                        completions.add(loud);
                    }
                }
            }
            // If the first argument is "loud," suggest commands after it
            else if (loudKeywords.contains(input)) {
                for (String cmd : commands) {
                    if (cmd.startsWith(secondInput)) {
                        completions.add(cmd);
                    }
                }
            }
        }
        // With three or more arguments, or a first argument that is not a keyword, the list stays
        // empty and nothing is suggested.
        return completions;
    }

}
