// Stand-in for Bukkit's org.bukkit.command.Command: a command that a sender runs by a label.
package org.bukkit.command;

public abstract class Command {

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
