// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a command from plugin.yml, run by the
// plugin's executor and completed by its tab completer.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Where the executor returns false, the sender gets the usage with <command> replaced by the label. */
    public void execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit: no permission check, and an empty usage is still sent.
        if (!executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
