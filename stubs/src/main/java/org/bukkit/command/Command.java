// Stand-in for Bukkit's org.bukkit.command.Command: the type a command is handed to its executor as.
package org.bukkit.command;

public abstract class Command {
}
